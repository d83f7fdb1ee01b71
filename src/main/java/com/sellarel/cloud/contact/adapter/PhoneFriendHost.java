package com.sellarel.cloud.contact.adapter;

/**
 * The screen that shows the phone contacts list (ActivityListPhoneFriendState).
 */
public interface PhoneFriendHost {
}
