/*
 * Binds a ContactPerson to a friend list row: avatar, display name and a detail line.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A row of the friend list: picture, name, and the tags (or the phone when there are none).
 */
public class ListFriendViewHolder extends BaseViewHolder {

    private ImageView avatar;
    private TextView name;
    private TextView detail;

    public ListFriendViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        // Looks up the three views once; fillFromItem relies on them being set.
        avatar = (ImageView) view.findViewById(R.id.person_avatar);
        name = (TextView) view.findViewById(R.id.person_name);
        detail = (TextView) view.findViewById(R.id.person_detail);
    }

    @Override
    public void fillFromItem(Object item) {
        // item must be a ContactPerson; any other type fails with a ClassCastException.
        ContactPerson person = (ContactPerson) item;
        ImageLoader.displayAvatar(person.getDisplayHeadPortraits(), avatar);
        name.setText(person.getDisplayName());
        // The tag string is shown as it is, and a null or empty tag falls back to the phone: tag
        // "Family" shows "Family", and no tag shows the phone number.
        detail.setText(person.getTag() == null || person.getTag().isEmpty() ? person.getPhone() : person.getTag());
    }
}
