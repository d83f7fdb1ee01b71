/*
 * Opens the tapped clock in AlarmEditActivity. First it puts the list's AlarmActions into
 * TemporaryData under the class-name key the editor reads, so the edit goes through the list's own
 * manager.
 */
package com.sellarel.cloud.clock;

import android.view.View;
import android.widget.AdapterView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.alarm.AlarmActions;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

/**
 * A tap on an alarm row opens it in the editor, which gets the list's manager like "add" does.
 */
class AlarmItemClickListener implements AdapterView.OnItemClickListener {

    private final AlarmListActivity activity;

    AlarmItemClickListener(AlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are Clock objects; only the row's clock id passes to the editor.
        Clock clock = (Clock) parent.getItemAtPosition(position);
        TemporaryData.save(AlarmActions.class.getName(), activity.clockManager);
        AlarmEditActivity.start(activity, clock.getId());
    }
}
