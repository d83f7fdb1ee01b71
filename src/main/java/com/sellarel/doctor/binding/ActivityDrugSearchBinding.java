/*
 * Exposes the views of the drug search layout as public fields, so callers reach them without
 * looking them up. The constructor walks the inflated tree once through mapBindings and puts each
 * view with an id at the fixed array index given in sViewsWithIds. It then tags the root and
 * schedules a first rebind. The layout has no variables and no observed fields, so the rebind
 * cycle only sets and clears mDirtyFlags and never writes view content. bind(View,
 * DataBindingComponent) is the checked entry point for a root that is already inflated.
 */
package com.sellarel.doctor.binding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityDrugSearchBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns. Slot 0 is kept for the root,
     * so the nine ids fill slots 1 to 9.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.sellarel.doctor.R.id.et_search, 1);
        sViewsWithIds.put(com.sellarel.doctor.R.id.iv_del, 2);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_dismiss, 3);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_action, 4);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rlv_search, 5);
        sViewsWithIds.put(com.sellarel.doctor.R.id.ll_no_search, 6);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_no_drug, 7);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_add, 8);
        sViewsWithIds.put(com.sellarel.doctor.R.id.ll_add_drug, 9);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final EditText etSearch;
    public final ImageView ivDel;
    public final LinearLayout llAddDrug;
    public final LinearLayout llNoSearch;
    private final LinearLayout rootLayout;
    public final RecyclerView rlvSearch;
    public final TextView tvAction;
    public final TextView tvAdd;
    public final TextView tvDismiss;
    public final TextView tvNoDrug;

    public ActivityDrugSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size must be the highest slot in sViewsWithIds plus one: ll_add_drug sits at 9, so
        // 10 entries are needed and it lands in bindings[9].
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.etSearch = (EditText) bindings[1];
        this.ivDel = (ImageView) bindings[2];
        this.llAddDrug = (LinearLayout) bindings[9];
        this.llNoSearch = (LinearLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that was matched on the root. Afterwards view.getTag() no longer holds
        // the layout string, so a second bind() on the same view throws.
        this.rootLayout.setTag(null);
        this.rlvSearch = (RecyclerView) bindings[5];
        this.tvAction = (TextView) bindings[4];
        this.tvAdd = (TextView) bindings[8];
        this.tvDismiss = (TextView) bindings[3];
        this.tvNoDrug = (TextView) bindings[7];
        setRootTag(root);
        // Runs last, after every field is assigned, so the scheduled rebind sees a fully built
        // binding.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used here. Any nonzero value makes hasPendingBindings()
                // report pending work.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the same lock that invalidateAll() uses. An
        // invalidation that runs after this block leaves nonzero flags for a later pass instead of
        // being lost. Nothing is written to the views here.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityDrugSearchBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The string must match the tag on the layout's root. Any other view fails here, and the
        // message shows the tag it actually carries.
        if (!"layout/activity_drug_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDrugSearchBinding(bindingComponent, view);
    }
   
}
