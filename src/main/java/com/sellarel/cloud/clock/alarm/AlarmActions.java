/*
 * Manages the alarm clocks for the screens and also runs them without a screen. Instance methods
 * go through one AlarmStore. Every save, delete or switch change writes the store, picks the
 * soonest enabled clock, sets the system alarm for it, records its id in StoreIdProvider and
 * notifies observers. The static launch reloads the clocks from storage, rings the recorded clock
 * if it is still on and schedules the next one. sendAction removes the ringing notification. Only
 * one system alarm exists at a time, since every schedule uses the same broadcast PendingIntent.
 */
package com.sellarel.cloud.clock.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.clock.AlarmReceiver;
import com.sellarel.cloud.clock.TransitActivity;
import com.sellarel.cloud.clock.model.AlarmStore;
import com.sellarel.cloud.clock.util.StoreIdProvider;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

import java.util.Calendar;
import java.util.List;
import java.util.Observable;

/**
 * Keeps the alarm clocks (an AlarmStore) and the one alarm set with the AlarmManager: after every
 * change the AlarmManager is set for the next time an enabled clock rings, and observers (the
 * list) are told. The static actions run the alarm without a screen: "action_launch_service"
 * sets the alarm again (after a restart), "action_launch_alarm" rings the current clock with a
 * notification whose tap ("action_stop_alarm", through TransitActivity) stops it.
 */
public class AlarmActions extends Observable implements AlarmSelectionListener {

    public static final String ACTION_LAUNCH_SERVICE = "action_launch_service";
    public static final String ACTION_LAUNCH_ALARM = "action_launch_alarm";
    public static final String ACTION_STOP_ALARM = "action_stop_alarm";
    /**
     * Property name fired through PropertyCenter after an alarm has rung.
     */
    public static final String PROPERTY_CLOCK = "property_clock";

    /**
     * A fixed id, so the notification that ring posts is the one sendAction cancels.
     */
    private static final int NOTIFICATION_ID = 0xC10C;
    /**
     * Notification channel used from Android 8.0 (API 26) on; ring creates it before each
     * notification.
     */
    private static final String CHANNEL_ID = "alarm_clock";

    /**
     * Empty until loadData, or until a first get, write or delete loads it.
     */
    private AlarmStore store = new AlarmStore();

    public AlarmStore getStore() {
        return store;
    }

    public Clock getClock(int storeId) {
        return store.get(storeId);
    }

    /** Reads the stored clocks and tells the observers. */
    public void loadData() {
        store.load();
        changed();
    }

    /** Stores a new or changed clock and sets the alarm anew. */
    public void saveClock(Clock clock) {
        store.write(clock);
        // store.read() is non-null here because write loads the list first. The whole list is
        // passed so the earliest enabled clock is picked anew.
        schedule(CloudApplication.getInstance(), store.read());
        changed();
    }

    public void deleteClock(Clock clock) {
        store.delete(clock);
        schedule(CloudApplication.getInstance(), store.read());
        changed();
    }

    @Override
    public void onAlarmSelected(Clock clock, boolean enabled) {
        // The clock is changed in place and then saved, which reschedules. Turning off the soonest
        // clock moves the alarm to the next enabled one, or cancels it when none is left.
        clock.setEnabled(enabled);
        saveClock(clock);
    }

    public void release() {
        // Removes every observer, so a screen that made its own manager stops receiving changes.
        deleteObservers();
    }

    private void changed() {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    /** Runs an action of the alarm: sets the alarms again, or rings the current clock. */
    public static void launch(Context context, String action) {
        // A fresh store read from preferences, since this runs from the alarm broadcast without
        // the screens' manager.
        AlarmStore store = new AlarmStore();
        List<Clock> clocks = store.load();
        if (ACTION_LAUNCH_ALARM.equals(action)) {
            // The id was saved by the last schedule, so a clock deleted or switched off since then
            // does not ring.
            Clock clock = store.get(StoreIdProvider.getCurrentStoreId());
            if (clock != null && clock.isEnabled()) {
                ring(context, clock);
            }
            // Rescheduled after ringing. The rung clock's time is now at or before now, so
            // nextRingTime moves it to tomorrow and the alarm goes to the soonest enabled clock.
            schedule(context, clocks);
            PropertyCenter.getInstance().firePropertyChange(PROPERTY_CLOCK);
        } else if (ACTION_LAUNCH_SERVICE.equals(action)) {
            // Only reschedules and never rings; it puts the alarm back when the system no longer
            // holds it, e.g. after a restart.
            schedule(context, clocks);
        }
    }

    /** Sends an action to the ringing alarm: "action_stop_alarm" stops it. */
    public static void sendAction(Context context, String action) {
        // Any other action is ignored.
        if (ACTION_STOP_ALARM.equals(action)) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    /** The next time the clock rings after now: today at its time, or tomorrow once that passed. */
    public static long nextRingTime(Clock clock, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, clock.getHour());
        calendar.set(Calendar.MINUTE, clock.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Times at or before now move on a day. A 07:30 clock at exactly 07:30:00.000 gives
        // tomorrow 07:30, while at 07:29 it gives today 07:30. Calendar.add carries over month and
        // year ends.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /** Sets the AlarmManager for the enabled clock that rings first, or cancels it when none is on. */
    private static void schedule(Context context, List<Clock> clocks) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same receiver intent give the same PendingIntent every time, so
        // each set replaces the previous alarm rather than adding one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long now = System.currentTimeMillis();
        Clock next = null;
        long nextTime = 0;
        for (Clock clock : clocks) {
            // Computed for every clock, but only enabled ones compete, and on a tie the earlier
            // clock in the list wins. E.g. at 08:00 with enabled clocks 07:00 and 09:00, 07:00
            // gives tomorrow and 09:00 today, so 09:00 is picked.
            long time = nextRingTime(clock, now);
            if (clock.isEnabled() && (next == null || time < nextTime)) {
                next = clock;
                nextTime = time;
            }
        }
        if (next == null) {
            alarmManager.cancel(operation);
            // -1 marks that no clock is set, so an alarm broadcast then rings nothing.
            StoreIdProvider.setCurrentStoreId(-1);
            return;
        }
        StoreIdProvider.setCurrentStoreId(next.getId());
        // From KitKat (API 19) on, set may deliver late, so setExact keeps the ring on the minute.
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, operation);
        }
    }

    /** Shows the ringing notification: the alarm sound repeats until it is tapped or cleared. */
    private static void ring(Context context, Clock clock) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarmclock), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent stop = new Intent(context, TransitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing or empty label falls back to the app's clock name, as in the list rows.
        String label = clock.getLabel() == null || clock.getLabel().isEmpty()
                ? context.getString(R.string.alarmclock) : clock.getLabel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.binding_ic_clock)
                .setContentTitle(label)
                .setContentText(clock.getTimeText() + "  " + context.getString(R.string.clock_tap_to_stop))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(PendingIntent.getActivity(context, 0, stop, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_INSISTENT;
        // Posting with the same id replaces a notification still showing from an earlier ring.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
