/*
 * Binds one subscription row: init finds the name and description text views once, and
 * fillFromItem writes a Subscribe's name and description into them each time the row shows an
 * item.
 */
package com.sellarel.cloud.subscribe.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/** A subscription row: name and description. */
public class SubscribeItemHolder extends BaseViewHolder {

    private TextView name;
    private TextView description;

    public SubscribeItemHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        name = (TextView) view.findViewById(R.id.tv_subscribe_item_name);
        description = (TextView) view.findViewById(R.id.tv_subscribe_item_description);
    }

    @Override
    public void fillFromItem(Object item) {
        // The item must be a Subscribe or this cast throws ClassCastException; the views used
        // below come from init, so init must have run before this.
        Subscribe subscribe = (Subscribe) item;
        name.setText(subscribe.getSubscribeName());
        description.setText(subscribe.getSubscribeDescription());
    }
}
