/*
 * Binds a Patient to a profile list row and turns a tap into a callback on the owning adapter,
 * carrying a ContactPerson built from the patient.
 */
package com.sellarel.cloud.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.Patient;

/**
 * A row of the friend's profile list: a person's avatar, name and phone; a tap asks the adapter's
 * callback for the person's organisations.
 */
class ProfileViewHolder extends BaseViewHolder {

    /**
     * The adapter's callback field is read at tap time, so a callback set after binding still
     * receives taps.
     */
    private final AdapterPerfectFriendProfile adapter;
    private ImageView avatarView;
    private TextView nameView, phoneView;

    ProfileViewHolder(AdapterPerfectFriendProfile adapter, View view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void init(View view) {
        avatarView = (ImageView) view.findViewById(R.id.iv_profile_item_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_profile_item_name);
        phoneView = (TextView) view.findViewById(R.id.tv_profile_item_phone);
    }

    @Override
    public void fillFromItem(Object item) {
        // Items must be Patient instances; any other type fails here with a ClassCastException.
        final Patient patient = (Patient) item;
        ImageLoader.displayImage(patient.getAvatar(), avatarView);
        nameView.setText(patient.getDisplayName());
        phoneView.setText(patient.getPhone());
        // A fresh listener is set on every bind, so a recycled row always reports the patient it
        // currently shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.callback != null) {
                    // The person carries only the display name (as nickname) and the phone; its id
                    // stays unset.
                    ContactPerson person = new ContactPerson();
                    person.setNickname(patient.getDisplayName());
                    person.setPhone(patient.getPhone());
                    adapter.callback.preProcessCallback(AdapterPerfectFriendProfile.POS_ORG, person);
                }
            }
        });
    }
}
