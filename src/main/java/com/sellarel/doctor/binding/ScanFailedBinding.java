/*
 * Gives typed access to the single re-scan text of fragment_scan_failed. bind(...) checks the root
 * tag, and the constructor maps the root and that text into a 2-slot array. The dirty flag only
 * records a pending rebind, which executeBindings() clears without writing any view.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class ScanFailedBinding extends ViewDataBinding {


    private static final IncludedLayouts includes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // One id at slot 1 plus the root at 0 gives the size 2 passed to mapBindings(...).
        sViewsWithIds.put(R.id.tv_re_scan, 1);
    }

    private final LinearLayout rootLayout;
    public final TextView tvReScan;

    private long mDirtyFlags;

    public ScanFailedBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 2, includes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        tvReScan = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The constructor ends with this call, so hasPendingBindings() is true until the first
            // executeBindings().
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
     * Rejects any view not tagged layout/fragment_scan_failed_0 and throws before the constructor
     * runs.
     */
    public static ScanFailedBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_scan_failed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new ScanFailedBinding(component, view);
    }

}
