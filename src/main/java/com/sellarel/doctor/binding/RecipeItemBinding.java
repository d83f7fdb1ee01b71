/*
 * Gives callers typed references to the five inner views of one list_item_extraneal_recipe row.
 * bind() checks the root's layout tag, then the constructor finds each view through mapBindings
 * and the id-to-slot table, casts it into a public field, clears the tag and registers itself on
 * the root. No expressions are bound. The dirty flag only records whether executeBindings has run
 * since the last invalidateAll, and callers fill the views themselves.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for list_item_extraneal_recipe: one bag of the peritoneal dialysis recipe with its
 * number, the fluid type (the row opens the fluid choice), the volume and the dwell time.
 */
public class RecipeItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns. For example,
     * R.id.volume_edit sits in slot 4, so volumeEdit is read from bindings[4]. A new slot also has
     * to raise the count passed to mapBindings and needs its own cast in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bag_count_view, 1);
        sViewsWithIds.put(R.id.fluid_type_layout, 2);
        sViewsWithIds.put(R.id.fluid_type_view, 3);
        sViewsWithIds.put(R.id.volume_edit, 4);
        sViewsWithIds.put(R.id.dwell_time_edit, 5);
    }

    public final TextView bagCountView;
    public final EditText dwellTimeEdit;
    public final LinearLayout fluidTypeLayout;
    public final TextView fluidTypeView;
    public final EditText volumeEdit;
    /**
     * Held only so the constructor can clear its tag; callers reach the root through getRoot().
     */
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public RecipeItemBinding(DataBindingComponent bindingComponent, View root) {
        // The zero tells the base class that this binding observes no fields, which is why
        // onFieldChange never has anything to handle.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // Each cast must match the view class in the layout; a mismatch throws ClassCastException
        // while the row is being bound.
        this.bagCountView = (TextView) bindings[1];
        this.dwellTimeEdit = (EditText) bindings[5];
        this.fluidTypeLayout = (LinearLayout) bindings[2];
        this.fluidTypeView = (TextView) bindings[3];
        this.volumeEdit = (EditText) bindings[4];
        // Stores this binding on the root view so the library can find it again from that view.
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
     * Accepts only a root tagged "layout/list_item_extraneal_recipe_0"; any other tag, including null, throws.
     */
    public static RecipeItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/list_item_extraneal_recipe_0".equals(view.getTag())) {
            return new RecipeItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
