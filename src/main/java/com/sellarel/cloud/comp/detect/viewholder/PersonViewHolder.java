package com.sellarel.cloud.comp.detect.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * One row of the people a measurement can be taken for (layout_group_contact_cell): avatar and
 * name.
 */
public class PersonViewHolder {

    private final ImageView avatarView;
    private final TextView nameView;

    public PersonViewHolder(View itemView) {
        avatarView = (ImageView) itemView.findViewById(R.id.iv_contact_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_contact_name);
    }

    /** Shows a ContactPerson; other items leave the row as it is. */
    public void fillFromItem(Object item) {
        if (!(item instanceof ContactPerson)) {
            return;
        }
        ContactPerson person = (ContactPerson) item;
        ImageLoader.displayImage(person.getDisplayHeadPortraits(), avatarView);
        nameView.setText(person.getDisplayName());
    }
}
