/*
 * Fills one contact row: init finds the avatar, name and detail views in the row's layout, and
 * fillFromItem writes a ContactPerson into them, so init must have run before fillFromItem can set
 * anything.
 */
package com.sellarel.cloud.comp.detect.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A person to measure (me first, then the friends who allow it): picture, name, phone.
 */
public class PersonViewHolder extends BaseViewHolder {

    private ImageView avatar;
    private TextView name;
    /**
     * Shows the person's phone number, not a description.
     */
    private TextView detail;

    public PersonViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        avatar = (ImageView) view.findViewById(R.id.group_contact_avatar);
        name = (TextView) view.findViewById(R.id.group_contact_name);
        detail = (TextView) view.findViewById(R.id.group_contact_detail);
    }

    @Override
    public void fillFromItem(Object item) {
        // Any item that is not a ContactPerson makes this cast throw ClassCastException.
        ContactPerson person = (ContactPerson) item;
        ImageLoader.displayAvatar(person.getDisplayHeadPortraits(), avatar);
        name.setText(person.getDisplayName());
        detail.setText(person.getPhone());
    }
}
