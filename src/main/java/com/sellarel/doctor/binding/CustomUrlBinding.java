/*
 * Gives one link row typed access to its root, exposed as llUrl, and to its text view, both found
 * once when the binding is built. Two slots are filled in one walk: slot 0 is the root and slot 1
 * is content_view. The remaining methods only run the empty binding life cycle.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for item_custom_url: one named link under a message; the whole row (ll_url)
 * reacts to taps.
 */
public class CustomUrlBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the text view is listed; the root needs no id entry because mapBindings always puts
        // it in slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_view, 1);
    }

    public final LinearLayout llUrl;
    public final TextView contentView;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public CustomUrlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // Here the root is public, so callers attach listeners to llUrl directly; clearing its tag
        // below affects the same object.
        this.llUrl = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.llUrl.setTag(null);
        this.contentView = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Posts a pending rebind rather than running executeBindings() at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings() clears the flag.
            if (this.mDirtyFlags != 0) {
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
        // Nothing is observed, so changes never cause a rebind.
        return false;
    }

    /**
     * Only clears the dirty flag: no expressions are bound, so the views keep what callers set.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/item_custom_url_0"; any other tag, including null, throws.
     */
    public static CustomUrlBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_custom_url_0".equals(view.getTag())) {
            return new CustomUrlBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
