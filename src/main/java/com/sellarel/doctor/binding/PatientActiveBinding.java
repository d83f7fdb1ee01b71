/*
 * Gives typed access to the header row, title and pull-to-refresh list of fragment_patient_active.
 * bind(...) checks the root tag, and the constructor fills each field from a 4-slot array. The
 * dirty flag only records that a rebind is due, since executeBindings() writes to no view.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.doctor.R;

public class PatientActiveBinding extends ViewDataBinding {


    private static final IncludedLayouts includes = null;

    /**
     * Slots 1 to 3 plus the root at slot 0 make the array size 4 used in the constructor; the view
     * in each slot must match the cast of its field.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_head, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.flush, 3);
    }

    public final PullToRefreshRecyclerView flush;
    public final LinearLayout llHead;
    private final LinearLayout rootLayout;
    public final TextView title;

    private long mDirtyFlags;

    public PatientActiveBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // The -1 sets every bit only briefly; invalidateAll() at the end replaces it with 1, so
        // hasPendingBindings() is true right after construction.
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 4, includes, sViewsWithIds);
        flush = (PullToRefreshRecyclerView) bindings[3];
        llHead = (LinearLayout) bindings[1];
        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        title = (TextView) bindings[2];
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
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    /**
     * Always false: the base class was given 0 observed fields, so no field change can mark this
     * binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * A view whose tag is not exactly layout/fragment_patient_active_0 makes this throw before any
     * field is set.
     */
    public static PatientActiveBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_patient_active_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new PatientActiveBinding(component, view);
    }

}
