/*
 * Shows drug search results, one DrugBean per row, filling the name, a formatted specification and
 * the company into the item_search_drug layout through its data-binding class. Layout id and view
 * type pass unchanged through BindingItemAdapter, and getClickViewIds names the row container and
 * tv_drug_des as clickable views.
 */
package com.sellarel.doctor.team.drug.adapter;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.binding.SearchDrugBinding;
import com.sellarel.widget.adapter.BindingItemAdapter;
import com.sellarel.widget.adapter.holder.BindingViewHolder;

/**
 * @title 搜索药品列表Adapter
 */

public class SearchDrugAdapter extends BindingItemAdapter<DrugBean, SearchDrugBinding> {
    public SearchDrugAdapter() {
        super(R.layout.item_search_drug);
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
    public void bind(BindingViewHolder<SearchDrugBinding> holder, SearchDrugBinding binding, DrugBean item) {
        binding.tvDrugName.setText(item.medicineName);
        // The specification is inserted into the drug_spec_detail format string.
        String specificationDetail = holder.itemView.getContext().getString(R.string.drug_spec_detail, item.specification);
        binding.tvDrugSpec.setText(specificationDetail);
        binding.tvDrugCompany.setText(item.company);
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.rl_item_search_drug, R.id.tv_drug_des};
    }
}
