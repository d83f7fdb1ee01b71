/*
 * Lists past search terms, one string per row, each set as the text of tvHistory in the
 * item_search_history layout through its data-binding class. Layout id and view type pass
 * unchanged through BindingItemAdapter, and getClickViewIds names item_history_search as the row's
 * only clickable view.
 */
package com.sellarel.doctor.team.drug.adapter;

import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.SearchHistoryBinding;
import com.sellarel.widget.adapter.BindingItemAdapter;
import com.sellarel.widget.adapter.holder.BindingViewHolder;

/**
 * @title: 搜索药品历史列表Adapter
 */

public class SearchHistoryAdapter extends BindingItemAdapter<String, SearchHistoryBinding> {
    public SearchHistoryAdapter() {
        super(R.layout.item_search_history);
    }

    @Override
    public void bind(BindingViewHolder<SearchHistoryBinding> holder, SearchHistoryBinding binding, String item) {
        binding.tvHistory.setText(item);
    }

    @Override
    public int getLayoutId(int viewType) {
        return super.getLayoutId(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.item_history_search};
    }
}
