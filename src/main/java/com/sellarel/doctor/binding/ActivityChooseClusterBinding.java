/*
 * Gives the choose-group screen typed access to its group list and empty hint. The constructor has
 * mapBindings fill three slots from the id table, casts them into fields, attaches itself to the
 * root and schedules a first pass. With no variables or expressions, the other methods only keep a
 * dirty flag, which executeBindings clears.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for activity_choose_cluster: the group list and the hint shown in its place when there
 * are no groups. The title bar is a plain include that the activity looks up by id.
 */
public class ActivityChooseClusterBinding extends ViewDataBinding {
    /**
     * Null because no include is bound in this layout, so mapBindings gets no included-layout
     * table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These slot numbers must match the casts in the constructor and the array size of 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.empty_view, 2);
    }

    public final TextView emptyView;
    public final RecyclerView recyclerView;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ActivityChooseClusterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // Each cast throws ClassCastException if the layout changes a view's type and this class
        // is not changed with it.
        this.emptyView = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[1];
        // Lets the library find this binding again from the root view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means a pass is pending.
            this.mDirtyFlags = 1;
        }
        // Posts the pass for a later frame instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // There are no child bindings, so the flag alone decides.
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

    /**
     * Only clears the dirty flag: no expressions are bound, so the views keep what callers set.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Cleared under the lock, so a concurrent invalidateAll is either covered by this pass
            // or schedules the next one.
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/activity_choose_cluster_0"; any other tag, including null, throws.
     */
    public static ActivityChooseClusterBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_choose_cluster_0".equals(view.getTag())) {
            return new ActivityChooseClusterBinding(bindingComponent, view);
        }
        // The actual tag is put in the message to show which view was passed.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
