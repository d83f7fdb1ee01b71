package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A friend in the share chooser: picture and name (the phone beneath).
 */
public class ChooseFriendViewHolder extends BaseViewHolder {

    private ImageView avatar;
    private TextView name;
    private TextView detail;

    public ChooseFriendViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        avatar = (ImageView) view.findViewById(R.id.person_simple_avatar);
        name = (TextView) view.findViewById(R.id.person_simple_name);
        detail = (TextView) view.findViewById(R.id.person_simple_detail);
    }

    @Override
    public void fillFromItem(Object item) {
        ContactPerson person = (ContactPerson) item;
        ImageLoader.displayAvatar(person.getDisplayHeadPortraits(), avatar);
        name.setText(person.getDisplayName());
        detail.setText(person.getPhone());
    }
}
