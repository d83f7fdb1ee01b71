/*
 * Data-binding class for the activity_patient_new_user layout. It maps the inflated view tree into
 * the root LinearLayout, an included tool bar binding and the RecyclerView rvNewUser. A dirty flag
 * tracks pending work, and invalidateAll and hasPendingBindings also pass through to the included
 * tool bar. The layout has no variables, so executeBindings only clears the flag and then runs the
 * tool bar's own bindings.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.doctor.R;

public class PatientNewUserBinding extends ViewDataBinding {
    /**
     * Three slots, matching the count given to mapBindings: the root at slot 0 contains the
     * tool_bar_img_text_text include, which lands in slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray viewIds;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 1.
     */
    private long dirtyFlags = -1;
    public final RecyclerView rvNewUser;

    private final ToolBarImgTextTextBinding toolBar;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"tool_bar_img_text_text"}, new int[]{1}, new int[]{R.layout.tool_bar_img_text_text});
        viewIds = new SparseIntArray();
        // The RecyclerView takes slot 2, the last of the three.
        viewIds.put(R.id.rv_new_user, 2);
    }

    public PatientNewUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, slot 1 the included tool bar binding and slot 2 the RecyclerView;
        // the casts below depend on this order.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.toolBar = (ToolBarImgTextTextBinding) bindings[1];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.toolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked; setRootTag then associates the root view with
        // this binding.
        this.rootLayout.setTag(null);
        this.rvNewUser = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks this binding dirty and also invalidates the tool bar, so both are redone on the next
     * pass that requestRebind schedules.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when either this binding or the included tool bar still has some.
        return this.toolBar.hasPendingBindings();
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
            long dirtyFlags = this.dirtyFlags;
            // The flag is reset under the lock, so an invalidateAll arriving after this point
            // marks the binding dirty again.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolBar);
    }

    /**
     * Accepts only a root whose tag is "layout/activity_patient_new_user_0"; any other tag,
     * including null, throws a RuntimeException that shows the tag.
     */
    public static PatientNewUserBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_patient_new_user_0".equals(view.getTag())) {
            return new PatientNewUserBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
