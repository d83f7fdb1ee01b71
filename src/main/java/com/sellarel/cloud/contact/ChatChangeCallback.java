/*
 * Ties the chat switch to SwitchChangeCallback, with allowChat as the value the save asked for.
 */
package com.sellarel.cloud.contact;

/** The friend's settings: letting the friend chat was saved. */
class ChatChangeCallback extends SwitchChangeCallback {

    ChatChangeCallback(ActivityViewFriendDetailSetting activity, boolean allowChat) {
        super(activity, activity.chatCheckBox, allowChat);
    }
}
