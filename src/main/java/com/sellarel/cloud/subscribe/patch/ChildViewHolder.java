/*
 * Binds one member row: init finds the name view, and fillFromItem writes the ContactPerson's
 * display name into it.
 */
package com.sellarel.cloud.subscribe.patch;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/** A member row: the member's display name. */
class ChildViewHolder extends BaseViewHolder {

    private TextView name;

    ChildViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        name = (TextView) view.findViewById(R.id.tv_contact_name);
    }

    @Override
    public void fillFromItem(Object item) {
        // The item must be a ContactPerson or the cast throws ClassCastException.
        name.setText(((ContactPerson) item).getDisplayName());
    }
}
