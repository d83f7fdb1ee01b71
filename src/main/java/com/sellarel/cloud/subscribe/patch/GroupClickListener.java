/*
 * Consumes every tap on a letter group row, so the user cannot collapse or expand a group by
 * tapping it.
 */
package com.sellarel.cloud.subscribe.patch;

import android.view.View;
import android.widget.ExpandableListView;

/** The letter groups stay expanded: a tap on a group row is consumed. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    private final SubscribeAdminActivity activity;

    GroupClickListener(SubscribeAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // True tells ExpandableListView the click is handled, so it skips its own expand or
        // collapse toggle.
        return true;
    }
}
