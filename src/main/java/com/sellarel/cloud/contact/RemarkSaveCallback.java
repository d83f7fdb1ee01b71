/*
 * Result of saving a friend's remark from ActivityModifyFriendRemark. A failure shows a fixed
 * message and keeps the screen open. A success writes the remark into the activity's contact,
 * fires property_cp_detail_refresh with its id and closes the screen.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;

/**
 * The remark was saved: the contact shown by the calling screens changes, and this screen closes.
 */
class RemarkSaveCallback extends TaskCallback {

    private final ActivityModifyFriendRemark activity;
    private final String remark;

    RemarkSaveCallback(ActivityModifyFriendRemark activity, String remark, ContactCacheController controller) {
        this.activity = activity;
        this.remark = remark;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code != 0) {
            ToastUtil.show(activity, R.string.tip_remark_modify_fail);
            return;
        }
        // Only this screen's in-memory contact changes here; other screens learn of the change
        // through the property event.
        activity.contactPerson.setRemark(remark);
        PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, activity.contactPerson.getId());
        activity.finish();
    }
}
