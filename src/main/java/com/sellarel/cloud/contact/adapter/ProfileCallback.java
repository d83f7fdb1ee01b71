/*
 * Listener for profile list row taps: receives an action code and the person the tap concerns.
 */
package com.sellarel.cloud.contact.adapter;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/** Hears a tap on a row of the friend's profile list: pos says which action (e.g. POS_ORG). */
public interface ProfileCallback {

    void preProcessCallback(int pos, ContactPerson contactPerson);
}
