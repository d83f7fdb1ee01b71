/*
 * Holds typed references to a history RecyclerView and a LinearLayout registered as ll_empty_hint
 * in a RelativeLayout-rooted fragment layout with no bound variables. The constructor maps the
 * root and both views into a three-slot array, tags the root with this binding and calls
 * invalidateAll. executeBindings only clears the dirty flag that hasPendingBindings reads.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.doctor.R;

public class HemodialysisRecipeHistoryFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout llEmptyHint;
    public final RecyclerView rcHistory;
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        // rc_history takes slot 1 and ll_empty_hint slot 2, which the constructor reads back as
        // bindings[1] and bindings[2].
        sViewsWithIds.put(R.id.rc_history, 1);
        sViewsWithIds.put(R.id.ll_empty_hint, 2);
    }

    public HemodialysisRecipeHistoryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.llEmptyHint = (LinearLayout) bindings[2];
        // The root is slot 0 and must be a RelativeLayout, or this cast throws ClassCastException.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rcHistory = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id because the super constructor was told there are 0
        // observed fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static HemodialysisRecipeHistoryFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Matches the plain tag exactly; since the constructor then clears it, bind works once per
        // inflated view.
        if ("layout/fragment_hemodialysis_recipe_history_0".equals(view.getTag())) {
            return new HemodialysisRecipeHistoryFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
