/*
 * Ties the push switch to SwitchChangeCallback, with allowPush as the value the save asked for.
 */
package com.sellarel.cloud.contact;

/** The friend's settings: receiving the friend's notifications was saved. */
class PushChangeCallback extends SwitchChangeCallback {

    PushChangeCallback(ActivityViewFriendDetailSetting activity, boolean allowPush) {
        super(activity, activity.pushCheckBox, allowPush);
    }
}
