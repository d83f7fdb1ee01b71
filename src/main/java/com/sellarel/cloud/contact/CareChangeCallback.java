/*
 * Ties the care switch to SwitchChangeCallback; the requested value is the inverse of the
 * contact's current care flag.
 */
package com.sellarel.cloud.contact;

/** The friend's settings: the care flag was saved. */
class CareChangeCallback extends SwitchChangeCallback {

    CareChangeCallback(ActivityViewFriendDetailSetting activity) {
        super(activity, activity.careCheckBox, !activity.contactPerson.isCare());
    }
}
