/*
 * Ties the gauge switch to SwitchChangeCallback, with allowGauge as the value the save asked for.
 */
package com.sellarel.cloud.contact;

/** The friend's settings: letting the friend upload measurements was saved. */
class GaugeChangeCallback extends SwitchChangeCallback {

    GaugeChangeCallback(ActivityViewFriendDetailSetting activity, boolean allowGauge) {
        super(activity, activity.gaugeCheckBox, allowGauge);
    }
}
