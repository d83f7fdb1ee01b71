/*
 * Holds direct references to the five views of one item_search_drug row. bind() accepts a view
 * only when its tag names that layout; the constructor then finds the views by id through
 * mapBindings, clears the tag and attaches itself to the root. No expressions are bound, so the
 * dirty flag only records whether executeBindings has run since invalidateAll, and callers write
 * the drug data into the views.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * A drug search result row of item_search_drug: name, specification, company, description link.
 */
public class SearchDrugBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Maps each view id to a slot. Slot 0 is the root, so tv_drug_des in slot 5 makes six slots,
     * which is the count passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_item_search_drug, 1);
        sViewsWithIds.put(R.id.tv_drug_name, 2);
        sViewsWithIds.put(R.id.tv_drug_spec, 3);
        sViewsWithIds.put(R.id.tv_drug_company, 4);
        sViewsWithIds.put(R.id.tv_drug_des, 5);
    }

    public final RelativeLayout rlItemSearchDrug;
    public final TextView tvDrugName;
    public final TextView tvDrugSpec;
    public final TextView tvDrugCompany;
    public final TextView tvDrugDes;

    private long mDirtyFlags;

    public SearchDrugBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // Having every bit set marks the binding dirty before mapping; invalidateAll below narrows
        // the value to 1, which is still nonzero.
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 6, includes, sViewsWithIds);
        rlItemSearchDrug = (RelativeLayout) bindings[1];
        tvDrugName = (TextView) bindings[2];
        tvDrugSpec = (TextView) bindings[3];
        tvDrugCompany = (TextView) bindings[4];
        tvDrugDes = (TextView) bindings[5];
        // The root sits in slot 0 but is not kept in a field. Clearing its tag means a second
        // bind() on the same view fails the tag check and throws.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static SearchDrugBinding bind(View view, DataBindingComponent component) {
        if (!"layout/item_search_drug_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchDrugBinding(component, view);
    }
}
