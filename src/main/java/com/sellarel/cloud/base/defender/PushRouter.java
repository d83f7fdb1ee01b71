/*
 * Maps a push's type string, and for message types whether a message id is present, to one of
 * three int routes used by DefenderManager and the main screen.
 */
package com.sellarel.cloud.base.defender;

import android.text.TextUtils;

import com.sellarel.mcloud.defender.CloudPush;

/**
 * Tells what a tapped push leads to. The main screen acts on {@link #ROUTE_LOGIN_EXPIRED} (the
 * session ended, sign in again) and {@link #ROUTE_MESSAGE} (open the message the push is about);
 * everything else is {@link #ROUTE_NONE}.
 */
public class PushRouter {

    public static final int ROUTE_NONE = 0;
    public static final int ROUTE_LOGIN_EXPIRED = 260;
    public static final int ROUTE_MESSAGE = 263;

    /** Push type of a session that was ended by the server or by a sign-in elsewhere. */
    public static final String TYPE_LOGIN_EXPIRED = "login_expired";
    /** Push type of a new team (service) message. */
    public static final String TYPE_SERVICE_MESSAGE = "service_msg";
    /** Push type of a reply or state change of a message. */
    public static final String TYPE_MESSAGE = "msg";

    private PushRouter() {
    }

    public static int route(CloudPush push) {
        if (push == null) {
            return ROUTE_NONE;
        }
        // TextUtils.equals compares null safely, so a push without a type matches nothing and ends
        // as ROUTE_NONE.
        String type = push.getType();
        if (TextUtils.equals(TYPE_LOGIN_EXPIRED, type)) {
            return ROUTE_LOGIN_EXPIRED;
        }
        // Both message types route the same way. A message push whose content lacks "messageid" is
        // ROUTE_NONE, so it is neither delivered nor opened.
        if (TextUtils.equals(TYPE_SERVICE_MESSAGE, type) || TextUtils.equals(TYPE_MESSAGE, type)) {
            // a message push must name its message
            return push.getJsonContent().has("messageid") ? ROUTE_MESSAGE : ROUTE_NONE;
        }
        return ROUTE_NONE;
    }
}
