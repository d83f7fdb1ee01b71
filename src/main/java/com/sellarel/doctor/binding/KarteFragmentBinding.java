/*
 * Holds typed references to a list and a text view in a LinearLayout-rooted fragment layout with
 * no bound variables. The constructor resolves them with mapBindings into a three-slot array,
 * clears the root's tag, attaches this binding and calls invalidateAll. The dirty flag that call
 * sets stays 1 until executeBindings clears it.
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

public class KarteFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView rlv;
    /**
     * Read from the view registered as R.id.tv_no_date, in slot 2.
     */
    public final TextView tvNoDate;
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        // Two ids follow the root at slot 0, so mapBindings gets a size of 3.
        sViewsWithIds.put(R.id.rlv, 1);
        sViewsWithIds.put(R.id.tv_no_date, 2);
    }

    public KarteFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlv = (RecyclerView) bindings[1];
        this.tvNoDate = (TextView) bindings[2];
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
            // Any nonzero value counts, so both the initial -1 and the 1 set by invalidateAll
            // report pending work.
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

    public static KarteFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_karte_0".equals(view.getTag())) {
            // A view whose tag differs, including a null tag, falls through to the exception.
            return new KarteFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
