/*
 * Binds a phone-book entry to a list row and marks whether its number is already among the cached
 * contacts. BaseViewHolder calls init once to find the three text views, then fillFromItem for
 * each bound item; isContact is a static lookup that fillFromItem uses and that other code can
 * call too.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A phone-book row: name, number, and whether that number is already one of my contacts.
 */
public class PhoneFriendViewHolder extends BaseViewHolder {

    private TextView name;
    private TextView phone;
    private TextView state;

    public PhoneFriendViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        name = (TextView) view.findViewById(R.id.phonefriend_name);
        phone = (TextView) view.findViewById(R.id.phonefriend_phone);
        state = (TextView) view.findViewById(R.id.phonefriend_state);
    }

    @Override
    public void fillFromItem(Object item) {
        PhoneContact contact = (PhoneContact) item;
        name.setText(contact.getDisplayName());
        phone.setText(contact.getPhone());
        // The match is exact string equality, so the same number written with and without spaces
        // counts as two different numbers.
        state.setText(isContact(contact.getPhone()) ? R.string.phonefriend_added : R.string.phonefriend_add);
    }

    /** Whether the number belongs to one of the cached contacts. */
    public static boolean isContact(String number) {
        // Walks the whole snapshot on every call, so each row bind costs one pass over all cached
        // contacts; a null number never matches and gives false.
        ContactCache cache = (ContactCache) ((ContactCacheController) AppContext.getInstance().getCacheController()).getCache();
        for (ContactPerson cp : cache.snapshot()) {
            if (number != null && number.equals(cp.getPhone())) {
                return true;
            }
        }
        return false;
    }
}
