package com.sellarel.cloud.contact.adapter;

/**
 * The screen that shows the friend list (AdapterListFriend).
 */
public interface FriendListHost {
}
