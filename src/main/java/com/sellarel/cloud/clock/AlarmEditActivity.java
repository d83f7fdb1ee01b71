/*
 * Edits one alarm clock. preLoadData finds the clock and its starting time, initUI shows the time
 * and label and lets a time dialog change them, and save writes the clock through AlarmActions and
 * closes the screen. The manager comes from TemporaryData when the list put it there. Otherwise
 * the screen makes, loads and later releases its own.
 */
package com.sellarel.cloud.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.alarm.AlarmActions;
import com.sellarel.cloud.widget.TimeSelectDialog;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

import java.util.Calendar;

/**
 * Sets a clock's time and label and saves it: a new clock (switched on) or the one whose id the
 * intent names. The list hands over its AlarmActions through TemporaryData, so the list shows
 * the change at once.
 */
public class AlarmEditActivity extends BaseActivity {

    /**
     * Id 0 means a new clock; stored ids start at 1, so getClock(0) finds none.
     */
    private static final String EXTRA_CLOCK_ID = "clock_id";

    private AlarmActions clockManager;
    /**
     * True only for a manager made here; onDestroy releases just that one, since a shared manager
     * belongs to the list.
     */
    private boolean ownManager;
    private Clock clock;
    private int hour;
    private int minute;
    private TextView timeView;
    private EditText labelView;

    /** Opens the editor for a new clock. */
    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int clockId) {
        context.startActivity(new Intent(context, AlarmEditActivity.class).putExtra(EXTRA_CLOCK_ID, clockId));
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        Object manager = TemporaryData.get(AlarmActions.class.getName());
        if (manager instanceof AlarmActions) {
            clockManager = (AlarmActions) manager;
        } else {
            clockManager = new AlarmActions();
            clockManager.loadData();
            ownManager = true;
        }
        // An unknown or zero id leaves clock null, and the time then starts at the current hour
        // and minute.
        clock = clockManager.getClock(getIntent().getIntExtra(EXTRA_CLOCK_ID, 0));
        if (clock == null) {
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        } else {
            hour = clock.getHour();
            minute = clock.getMinute();
        }
    }

    /**
     * Relies on preLoadData having already set clock, hour and minute before the views are filled.
     */
    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_alarm_edit);
        timeView = (TextView) findViewById(R.id.clock_edit_time);
        labelView = (EditText) findViewById(R.id.clock_edit_label);
        if (clock != null) {
            labelView.setText(clock.getLabel());
        }
        showTime();
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelectDialog.show(AlarmEditActivity.this, new int[]{hour, minute}, new TaskCallback() {
                    @Override
                    public void onComplete(int code, Object data) {
                        // The dialog reports the time as hour × 100 + minute, so code 730 gives
                        // hour 7 and minute 30.
                        hour = code / 100;
                        minute = code % 100;
                        showTime();
                    }
                });
            }
        });
        findViewById(R.id.clock_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showTime() {
        // Zero-pads both parts, e.g. 7 and 5 show as "07:05".
        timeView.setText(String.format("%02d:%02d", hour, minute));
    }

    private void save() {
        Clock saved = clock != null ? clock : new Clock();
        // Only a new clock is switched on here, and an edited clock keeps its state. The new
        // clock's id stays 0, so the store assigns one.
        if (clock == null) {
            saved.setEnabled(true);
        }
        saved.setHour(hour);
        saved.setMinute(minute);
        // Trimmed, so a label of only spaces is stored empty and the rows then show the default
        // clock name.
        saved.setLabel(labelView.getText().toString().trim());
        // saveClock also resets the system alarm and notifies the manager's observers, so a shared
        // list refreshes before this screen closes.
        clockManager.saveClock(saved);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownManager) {
            clockManager.release();
        }
    }
}
