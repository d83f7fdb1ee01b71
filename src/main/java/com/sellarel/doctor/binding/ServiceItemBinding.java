/*
 * Gives callers typed references to the four inner views of one item_service_project cell. bind()
 * checks the root's tag before constructing. The constructor looks the views up through
 * mapBindings and the id-to-slot table, casts each into a field, clears the tag and registers
 * itself on the root. executeBindings binds no expressions and only resets the dirty flag, so
 * callers are left to show the icon, the texts and the mask.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for item_service_project: one cell of the service grid with icon, name and price, and
 * a mask laid over the cell while the service is disabled.
 */
public class ServiceItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 follow the root in slot 0, hence the count of 5 passed to mapBindings. For
     * example, R.id.disabled_mask maps to slot 4 and fills disabledMask.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_image, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.price_text, 3);
        sViewsWithIds.put(R.id.disabled_mask, 4);
    }

    public final View disabledMask;
    public final ImageView iconImage;
    public final TextView nameText;
    public final TextView priceText;
    private final FrameLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ServiceItemBinding(DataBindingComponent bindingComponent, View root) {
        // The zero observed fields passed here mean that onFieldChange is never given a field to
        // handle.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // Cast only to View, so the mask may be any view class in the layout. The other fields
        // must match their layout classes, or the constructor throws ClassCastException.
        this.disabledMask = (View) bindings[4];
        this.iconImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.priceText = (TextView) bindings[3];
        // Stores this binding on the root view so the library can find it later from that view.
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
     * Accepts only a root tagged "layout/item_service_project_0"; any other tag, including null, throws.
     */
    public static ServiceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_service_project_0".equals(view.getTag())) {
            return new ServiceItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
