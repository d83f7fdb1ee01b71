/*
 * On a long press in ActivityListTags, stores the pressed tag's name in the activity's currentTag
 * and shows the delete-tag confirmation dialog.
 */
package com.sellarel.cloud.contact;

import android.view.View;
import android.widget.AdapterView;

import com.sellarel.cloud.contact.adapter.TagItem;
import com.sellarel.doctor.R;

/**
 * Long-pressing a tag asks whether to delete it.
 */
class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final ActivityListTags activity;

    ContactItemLongClickListener(ActivityListTags activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This must be set before the dialog appears, because ListTagsDialogCallback reads
        // currentTag to learn which tag to delete.
        activity.currentTag = ((TagItem) parent.getItemAtPosition(position)).getName();
        ActivityListTags.showTagDialog(activity, activity.getString(R.string.del_tag),
                activity.getString(R.string.tip_message_del_tag), activity.getString(R.string.fmt_btn_confirm),
                activity.getString(R.string.fmt_btn_cancel));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
