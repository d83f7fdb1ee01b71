/*
 * Binds a ContactPerson to a row of the unsynchronised list; init finds the three text views once
 * and fillFromItem fills them for each bound item.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A row of the not yet synchronised contacts: name, phone, and the state (blank once synchronised).
 */
public class UnSynchroFriendViewHolder extends BaseViewHolder {

    private TextView name;
    private TextView phone;
    private TextView state;

    public UnSynchroFriendViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        name = (TextView) view.findViewById(R.id.unsynchro_name);
        phone = (TextView) view.findViewById(R.id.unsynchro_phone);
        state = (TextView) view.findViewById(R.id.unsynchro_state);
    }

    @Override
    public void fillFromItem(Object item) {
        ContactPerson person = (ContactPerson) item;
        name.setText(person.getDisplayName());
        phone.setText(person.getPhone());
        // Only a state flag of exactly 1 shows the unsynchro_state text; null, 0 or any other
        // value shows the phonefriend_added text. The null test comes first because comparing a
        // null Integer with 1 would unbox it and throw.
        state.setText(person.getStateFlag() != null && person.getStateFlag() == 1 ? R.string.unsynchro_state : R.string.phonefriend_added);
    }
}
