/*
 * Holds a typed reference to the single list in a fragment layout that declares no bound
 * variables. The constructor maps the root and the list into a two-slot array, tags the root with
 * this binding and calls invalidateAll. executeBindings only resets the dirty flag, which is what
 * hasPendingBindings reports.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.doctor.R;

public class DrugCateryFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView rlv;
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        // Slot 1 follows the root at slot 0, which is why mapBindings is asked for 2 entries.
        sViewsWithIds.put(R.id.rlv, 1);
    }

    public DrugCateryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlv = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Asks the library to schedule executeBindings; until that runs the flag stays 1 and
        // hasPendingBindings returns true.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static DrugCateryFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view's plain tag must equal this layout tag string; the constructor then sets it to
        // null, so a second bind on the same view throws.
        if ("layout/fragment_drug_catery_0".equals(view.getTag())) {
            return new DrugCateryFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
