package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A friend who lets me measure him: picture, name, phone.
 */
public class GeguaFriendViewHolder extends BaseViewHolder {

    private ImageView avatar;
    private TextView name;
    private TextView detail;

    public GeguaFriendViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        avatar = (ImageView) view.findViewById(R.id.gegua_friend_avatar);
        name = (TextView) view.findViewById(R.id.gegua_friend_name);
        detail = (TextView) view.findViewById(R.id.gegua_friend_detail);
    }

    @Override
    public void fillFromItem(Object item) {
        ContactPerson person = (ContactPerson) item;
        ImageLoader.displayAvatar(person.getDisplayHeadPortraits(), avatar);
        name.setText(person.getDisplayName());
        detail.setText(person.getPhone());
    }
}
