/*
 * Chains the two steps of saving a tag in ActivityModifyTag. After the first save succeeds, it
 * removes the deleted members from finalName and passes a new TagSaveCallback that has no deleted
 * list. That second callback shows a message and closes the screen.
 */
package com.sellarel.cloud.contact;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

/**
 * The tag was saved with its added members: the removed members are taken out next, then the
 * screen closes.
 */
class TagSaveCallback extends TaskCallback {

    private final ActivityModifyTag activity;
    private final List<ContactPerson> deleted;
    private final String finalName;

    TagSaveCallback(ActivityModifyTag activity, List<ContactPerson> deleted, String originName,
                    List<ContactPerson> added, String finalName) {
        this.activity = activity;
        this.deleted = deleted;
        this.finalName = finalName;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code != 0) {
            // A failure at either step shows the returned data and leaves the screen open.
            ToastUtil.show(activity, String.valueOf(data));
        } else if (deleted != null && !deleted.isEmpty()) {
            // The follow-up callback gets null for deleted, so it ends the chain instead of
            // starting another removal.
            activity.cacheController.removeFromTag(finalName, deleted, new TagSaveCallback(activity, null, null, null, finalName));
        } else {
            ToastUtil.show(activity, R.string.toast_tag_saved);
            activity.finish();
        }
    }
}
