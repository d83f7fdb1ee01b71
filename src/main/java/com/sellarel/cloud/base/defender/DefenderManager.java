/*
 * Holds the device id that counts as this app's push registration and carries pushes into the app.
 * refreshDevice reads the platform's ANDROID_ID. deliver turns message pushes into a MessageInfo
 * event plus one badge step, and handOver parks a tapped push in TemporaryData for the main
 * screen. PushRouter decides which pushes count as messages.
 */
package com.sellarel.cloud.base.defender;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.doctor.badge.BadgeUpdater;
import com.sellarel.doctor.bean.message.MessageInfo;
import com.sellarel.mcloud.defender.CloudPush;

import org.greenrobot.eventbus.EventBus;

/**
 * STAND-IN for the push service ("defender"). Push delivery is a device service that this build
 * does not have: nothing registers at a push server and no push arrives by itself. This class keeps
 * the app's side of it working:
 * <ul>
 * <li>{@link #refreshDevice()} takes the device's id, as a registration would;</li>
 * <li>{@link #deliver(CloudPush)} does what the push receiver does when a push arrives: a message
 * push is posted on the EventBus as a {@link MessageInfo}, on which the message list and the open
 * message reload, and counts on the app icon's badge;</li>
 * <li>{@link #handOver(CloudPush)} does what a tap on the push's notification does: it leaves the
 * push for the main screen, which routes it with {@link PushRouter}.</li>
 * </ul>
 */
public class DefenderManager {

    private static final String TAG = "DefenderManager";

    /**
     * Created lazily in getInstance under the class lock, so the process has one instance.
     */
    private static DefenderManager instance;

    /**
     * Null until refreshDevice reads an id; isRegistered is true only after that.
     */
    private String deviceId;

    private DefenderManager() {
    }

    public static synchronized DefenderManager getInstance() {
        if (instance == null) {
            instance = new DefenderManager();
        }
        return instance;
    }

    /**
     * Registers this device again (called once storage may be written). The stand-in only takes
     * the device's id; there is no push server to tell.
     */
    public void refreshDevice() {
        Context context = CloudApplication.getInstance();
        // Without an application context the previous id is kept (null on the first call), and the
        // log line still reports that id.
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Log.i(TAG, "push stand-in: device " + deviceId + " registered locally");
    }

    public boolean isRegistered() {
        return deviceId != null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * An arriving push. Message pushes are posted as a MessageInfo parsed from the push's content
     * and add one to the icon badge.
     */
    public void deliver(CloudPush push) {
        if (push == null) {
            return;
        }
        // Only pushes that PushRouter routes as messages, which carry a messageid, are posted.
        // Login-expired and unknown pushes are dropped here.
        if (PushRouter.route(push) == PushRouter.ROUTE_MESSAGE) {
            EventBus.getDefault().post(MessageInfo.parse(push.getJsonContent()));
            BadgeUpdater.incrementAndUpdate(CloudApplication.getInstance());
        }
    }

    /**
     * A tapped notification: the push waits under CloudPush's class name until the main screen
     * takes it (on create or on a new intent).
     */
    public static void handOver(CloudPush push) {
        // Saving again before the main screen reads the push replaces the earlier one, and reading
        // takes it out, so each parked push is handled once.
        TemporaryData.save(CloudPush.class.getName(), push);
    }
}
