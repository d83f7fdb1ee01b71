/*
 * Lists named links, showing each name underlined and exposing the ll_url view as the row's
 * clickable id.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.text.Html;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.NamedLink;
import com.sellarel.doctor.binding.CustomUrlBinding;
import com.sellarel.widget.adapter.BindingItemAdapter;
import com.sellarel.widget.adapter.holder.BindingViewHolder;

public class CustomUrlAdapter extends BindingItemAdapter<NamedLink, CustomUrlBinding> {

    public CustomUrlAdapter() {
        super(R.layout.item_custom_url);
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.ll_url};
    }

    @Override
    public void bind(BindingViewHolder<CustomUrlBinding> holder, CustomUrlBinding itemBinding, NamedLink namedLink) {
        // Wrapping the name in u tags and parsing it with Html.fromHtml underlines it; any markup
        // inside the name is parsed too.
        itemBinding.contentView.setText(Html.fromHtml("<u>" + namedLink.name + "</u>"));
    }
}
