/*
 * Handles a tap on a member row by taking no action of its own and returning false.
 */
package com.sellarel.cloud.subscribe.patch;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on a member row: the admin view has no member action, so it is left unhandled. */
class ChildClickListener implements ExpandableListView.OnChildClickListener {

    private final SubscribeAdminActivity activity;

    ChildClickListener(SubscribeAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unconsumed, so ExpandableListView goes on with its
        // default child-click handling.
        return false;
    }
}
