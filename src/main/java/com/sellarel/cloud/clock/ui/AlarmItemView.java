/*
 * Binds one Clock to a row's time, label and switch, and passes switch changes to an
 * AlarmSelectionListener together with that row's clock.
 */
package com.sellarel.cloud.clock.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sellarel.cloud.clock.alarm.AlarmSelectionListener;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

/**
 * Holds the views of one alarm row: its time, its label and its on/off switch.
 */
public class AlarmItemView {

    private final Context context;
    private final TextView time;
    private final TextView label;
    private final CompoundButton onOff;

    public AlarmItemView(View root, Context context) {
        this.context = context;
        time = (TextView) root.findViewById(R.id.clock_item_time);
        label = (TextView) root.findViewById(R.id.clock_item_label);
        onOff = (CompoundButton) root.findViewById(R.id.clock_item_switch);
    }

    /** Shows the clock; turning the switch goes to the listener. */
    public void fillFromItem(Object item, final AlarmSelectionListener listener) {
        // The item must be a Clock; anything else throws a ClassCastException.
        final Clock clock = (Clock) item;
        time.setText(clock.getTimeText());
        // A null or empty label shows the app's default clock name.
        label.setText(clock.getLabel() == null || clock.getLabel().isEmpty()
                ? context.getString(R.string.alarmclock) : clock.getLabel());
        // The old listener is removed before setChecked, so showing a reused row's state reports
        // no change for the previously shown clock or for this one.
        onOff.setOnCheckedChangeListener(null);
        onOff.setChecked(clock.isEnabled());
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a null listener, turning the switch has no effect on the stored clock.
                if (listener != null) {
                    listener.onAlarmSelected(clock, isChecked);
                }
            }
        });
    }
}
