/*
 * Shared result handler for the friend settings switches; each subclass only picks the switch and
 * the value that was asked for.
 */
package com.sellarel.cloud.contact;

import android.widget.CompoundButton;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A switch of the friend's settings was saved: the screen shows the contact as the server answered
 * it and the friend's card refreshes; on failure the switch goes back. Either way the switch listens
 * again (the screen took its listener off before the update).
 */
abstract class SwitchChangeCallback extends TaskCallback {

    private final ActivityViewFriendDetailSetting activity;
    private final CompoundButton box;
    private final boolean checked;

    SwitchChangeCallback(ActivityViewFriendDetailSetting activity, CompoundButton box, boolean checked) {
        this.activity = activity;
        this.box = box;
        this.checked = checked;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code == 0) {
            // On success the screen takes the server's contact rather than the switch's state, and
            // initUI redraws the screen from that contact.
            activity.contactPerson = (ContactPerson) data;
            activity.initUI();
        } else {
            // The box still shows the requested value, so setting its opposite restores the old
            // state. For example, a request for checked true resets the box to unchecked.
            box.setChecked(!checked);
            ToastUtil.show(activity, String.valueOf(data));
        }
        // The listener is attached again only after setChecked, so the rollback does not reach the
        // activity's change handler.
        box.setOnCheckedChangeListener(activity);
        // The refresh event goes out after the listener is restored, and only on success.
        if (code == 0) {
            PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null,
                    activity.contactPerson.getId());
        }
    }
}
