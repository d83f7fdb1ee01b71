/*
 * start puts the person in TemporaryData under KEY_PERSON before launching the screen. initUI
 * reads the person back and shows a single TextView with the display name and the subs_types entry
 * at the person's subscription type index.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A person's organisation: the name and the identity the person has there (the subscription
 * types of subs_types). The person comes through TemporaryData.
 */
public class ActivityOrgList extends BasePermissionActivity {

    private static final String KEY_PERSON = "key_org_person";

    public static void start(Context context, ContactPerson contactPerson) {
        TemporaryData.save(KEY_PERSON, contactPerson);
        context.startActivity(new Intent(context, ActivityOrgList.class));
    }

    @Override
    protected void initUI() {
        // Without a stored person, the screen closes at once instead of showing nothing.
        ContactPerson person = TemporaryData.containsKey(KEY_PERSON) ? (ContactPerson) TemporaryData.get(KEY_PERSON) : null;
        if (person == null) {
            finish();
            return;
        }
        TextView text = new TextView(this);
        // Example: subsType 1 picks the second string of subs_types, joined to the name by a
        // full-width colon.
        text.setText(person.getDisplayName() + "："
                + getResources().getStringArray(R.array.subs_types)[person.getSubsType()]);
        setContentView(text);
    }
}
