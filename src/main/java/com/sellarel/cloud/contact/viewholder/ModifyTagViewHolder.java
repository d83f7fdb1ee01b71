/*
 * Binds tiles of the tag member grid, telling two placeholder entries apart from real members by a
 * null id plus a marker tag. The placeholders open the friend chooser or switch the adapter to DEL
 * mode. Real members only react to taps while that mode is on.
 */
package com.sellarel.cloud.contact.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.ActivityChooseFriend;
import com.sellarel.cloud.contact.TagEditMode;
import com.sellarel.cloud.contact.adapter.AdapterModifyTagWidget;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A tile of the tag member grid: a member (in DEL mode tapping takes it out), the "+" tile (choose
 * more members) or the "-" tile (DEL mode).
 */
public class ModifyTagViewHolder extends BaseViewHolder {

    private TextView name;

    public ModifyTagViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        name = (TextView) view.findViewById(R.id.modify_tag_name);
    }

    /**
     * Takes the adapter as well, since the tiles both read and change its mode.
     */
    public void fillFromItem(Object item, final AdapterModifyTagWidget adapter) {
        final ContactPerson person = (ContactPerson) item;
        if (person.getId() == null && "addFake".equals(person.getTag())) {
            name.setText("+");
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityChooseFriend.start((Activity) v.getContext());
                }
            });
        } else if (person.getId() == null && "delFake".equals(person.getTag())) {
            name.setText("-");
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setMode(TagEditMode.DEL);
                }
            });
        } else {
            // The mode is read at bind time, so a mode change reaches a tile only when that tile
            // is bound again.
            boolean deleting = adapter.getMode() == TagEditMode.DEL;
            name.setText(deleting ? "\u00d7 " + person.getDisplayName() : person.getDisplayName());
            // Outside DEL mode the listener is set to null, which clears any listener left from an
            // earlier bind of this recycled view.
            rootView.setOnClickListener(!deleting ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.moveToSelected(person);
                }
            });
        }
    }
}
