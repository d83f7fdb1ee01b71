/*
 * Gives the create-doctor screen typed access to the name and phone boxes, the gender text and the
 * complete button, each found once when the binding is built. The slot table drives one walk of
 * the view tree, and the constructor casts the slots into final fields. The remaining methods only
 * keep the data-binding life cycle satisfied, since the layout binds no expressions. Reading the
 * entered text or the gender choice is left to the code that holds the binding.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for activity_create_doctor: name, phone and gender of a new doctor account and the
 * complete button. The title bar is a plain include.
 */
public class CreateDoctorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four ids in slots 1 to 4; tv_gender is slot 3, which is why genderText reads
        // bindings[3].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name_input, 1);
        sViewsWithIds.put(R.id.phone_input, 2);
        sViewsWithIds.put(R.id.tv_gender, 3);
        sViewsWithIds.put(R.id.b_complete, 4);
    }

    public final Button completeButton;
    /**
     * Bound to id tv_gender; a click opens the gender choice.
     */
    public final TextView genderText;
    public final EditText nameInput;
    public final EditText phoneInput;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public CreateDoctorBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.completeButton = (Button) bindings[4];
        this.genderText = (TextView) bindings[3];
        // nameInput and phoneInput take slots 1 and 2; the id phone_input also appears in the
        // add-doctor layout, but each binding resolves it only within its own root.
        this.nameInput = (EditText) bindings[1];
        this.phoneInput = (EditText) bindings[2];
        // Tags the root with this binding so it can be fetched back from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock that executeBindings() also takes, so a clear and a set never
            // interleave.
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
     * Accepts only a root tagged "layout/activity_create_doctor_0"; any other tag, including null, throws.
     */
    public static CreateDoctorBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_create_doctor_0".equals(view.getTag())) {
            return new CreateDoctorBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
