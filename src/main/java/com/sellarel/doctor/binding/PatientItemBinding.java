/*
 * Holds the avatar, nickname and age views of one search-result row in public fields. The layout
 * binds no variables, so callers set these views themselves. bind() verifies the root tag, and the
 * constructor collects the three views by their sViewsWithIds index. The dirty flag follows the
 * base class's rebind cycle but drives no view updates.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for item_search_patient: one patient row of the search result with avatar, nickname
 * and age.
 */
public class PatientItemBinding extends ViewDataBinding {
    /**
     * No included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The three children occupy indices 1 to 3 behind the root at 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_view, 1);
        sViewsWithIds.put(R.id.nickname_view, 2);
        sViewsWithIds.put(R.id.age_view, 3);
    }

    public final TextView ageView;
    public final ImageView avatarView;
    public final TextView nicknameView;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public PatientItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observed local fields, so no object is ever registered and onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.ageView = (TextView) bindings[3];
        this.avatarView = (ImageView) bindings[1];
        this.nicknameView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only dirty value this binding uses. It only keeps hasPendingBindings true
            // until the next executeBindings.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use.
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
        // With no registrations, no notification is handled and none leads to a rebind.
        return false;
    }

    /**
     * Only clears the dirty flag: no expressions are bound, so the views keep what callers set.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The snapshot is not used; only the reset to 0 has an effect.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/item_search_patient_0"; any other tag, including null, throws.
     */
    public static PatientItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_search_patient_0".equals(view.getTag())) {
            return new PatientItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
