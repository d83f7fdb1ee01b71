/*
 * Follows one alarm through its whole life in a single test, since each step needs the alarm left
 * by the step before. Scheduling is checked through Robolectric's shadow alarm manager, and each
 * trigger time is compared with nextTime. The test fires the alarm, replays the notification's
 * content intent into TransitActivity, restores the schedule with a boot broadcast and cancels it
 * with the row switch. pickTime drives the time dialog, and row lays out the first list row and
 * reads its texts.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.clock.AlarmEditActivity;
import com.sellarel.cloud.clock.AlarmListActivity;
import com.sellarel.cloud.clock.TransitActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Alarms: a clock is added, changed, rings at its time and is stopped, is set again after
 * a restart, and is switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTestSupport {

    @Test
    public void alarmIsAddedChangedRungStoppedRestoredAndSwitchedOff() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class,
                new Intent(main, AlarmListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.lv_clock);
        // The list must start empty; otherwise row and the single-schedule checks below would read
        // the wrong alarm.
        assertEquals(0, rows.getCount());

        list.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_function_1).performClick();
        AlarmEditActivity add = followStartedActivity(list, AlarmEditActivity.class);
        pickTime(add, 7, 30);
        ((EditText) add.findViewById(R.id.clock_edit_label)).setText("Take medicine");
        add.findViewById(R.id.clock_edit_save).performClick();
        // Saving finishes the editor at once, so no waitFor is needed here.
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("07:30", "Take medicine"), row(rows));
        // The trigger is compared exactly with nextTime, so the app must schedule the next
        // occurrence at zero seconds and milliseconds.
        assertEquals(nextTime(7, 30), alarms().peekNextScheduledAlarm().triggerAtTime);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AlarmEditActivity change = followStartedActivity(list, AlarmEditActivity.class);
        assertEquals("07:30", ((TextView) change.findViewById(R.id.clock_edit_time)).getText().toString());
        pickTime(change, 21, 5);
        change.findViewById(R.id.clock_edit_save).performClick();
        assertEquals(Arrays.asList("21:05", "Take medicine"), row(rows));
        // Changing the time must replace the scheduled alarm, not add a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(nextTime(21, 5), alarm.triggerAtTime);

        // it rings at the set time; the notification's tap goes through TransitActivity and stops it
        alarms().fireAlarm(alarm);
        // fireAlarm sends the alarm's PendingIntent; idling the main looper runs the receiver so
        // that the notification exists before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification ringing = notifications.getAllNotifications().get(0);
        assertEquals("Take medicine", ringing.extras.getString(Notification.EXTRA_TITLE));
        // Building TransitActivity from the notification's saved intent stands in for the user's
        // tap. The notification count must then be zero.
        Robolectric.buildActivity(TransitActivity.class,
                shadowOf(ringing.contentIntent).getSavedIntent()).setup();
        assertEquals(0, notifications.size());

        // after a restart (no alarm set any more) the boot broadcast sets it again
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling with the same PendingIntent leaves nothing scheduled, as after a reboot; the
        // null check proves it.
        alarmManager.cancel(alarms().peekNextScheduledAlarm().operation);
        assertNull(alarms().peekNextScheduledAlarm());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is only queued until the main looper is idled, so the restored schedule
        // can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nextTime(21, 5), alarms().peekNextScheduledAlarm().triggerAtTime);

        // The switch starts checked. Clicking it must cancel the schedule, and a newly built list
        // must show it unchecked, so the off state is stored and not kept only in the view.
        CompoundButton onOff = rows.getChildAt(0).findViewById(R.id.clock_item_switch);
        assertTrue(onOff.isChecked());
        onOff.performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        AlarmListActivity reopened = Robolectric.buildActivity(AlarmListActivity.class,
                new Intent(main, AlarmListActivity.class)).setup().get();
        ListView reopenedRows = reopened.findViewById(R.id.lv_clock);
        // Called only to populate the reopened list, so that getChildAt(0) is not null.
        row(reopenedRows);
        assertFalse(((CompoundButton) reopenedRows.getChildAt(0).findViewById(R.id.clock_item_switch)).isChecked());
    }

    /**
     * Opens the time dialog by tapping the time field, sets the time on the latest dialog and
     * confirms with the positive button, so the editor's time listener runs as it would for a
     * user. It relies on that tap showing a TimePickerDialog as the latest dialog.
     */
    private static void pickTime(AlarmEditActivity editor, int hour, int minute) {
        editor.findViewById(R.id.clock_edit_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts of the list's first row, as shown. */
    private static List<String> row(ListView rows) {
        // populateItems creates the adapter's rows in the ListView without a real layout pass;
        // without it getChildAt(0) would be null.
        shadowOf(rows).populateItems();
        return texts(rows.getChildAt(0));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns today at hour:minute with seconds and milliseconds zeroed, moved one day ahead if
     * that is not later than now. At 08:00, nextTime(7, 30) gives 07:30 tomorrow and nextTime(21,
     * 5) gives 21:05 today; a time exactly equal to now also moves, because of the <=.
     */
    private static long nextTime(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        long now = at.getTimeInMillis();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= now) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }
}
