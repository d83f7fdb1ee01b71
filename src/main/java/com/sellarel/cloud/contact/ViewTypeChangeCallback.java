/*
 * Ties the view-type switch to SwitchChangeCallback; any non-zero viewType counts as checked, so 2
 * gives true.
 */
package com.sellarel.cloud.contact;

/** The friend's settings: letting the friend view my tests was saved. */
class ViewTypeChangeCallback extends SwitchChangeCallback {

    ViewTypeChangeCallback(ActivityViewFriendDetailSetting activity, int viewType) {
        super(activity, activity.viewTypeCheckBox, viewType != 0);
    }
}
