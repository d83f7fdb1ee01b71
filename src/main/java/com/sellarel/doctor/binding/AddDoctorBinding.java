/*
 * Gives the add-doctor screen typed access to its search row, the found doctor's details and the
 * create prompt, looking each view up once when the binding is built. The static table assigns
 * every view id an array slot, and the constructor walks the layout once to fill the slots, then
 * casts each slot into a final field. Nothing is bound by expression, so every value shown on
 * these views must be set through the fields by the caller. The dirty flag only tracks whether the
 * empty executeBindings() has run.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for activity_add_doctor. The screen shows one of three sections: the phone search
 * (searchLayout), the doctor found (doctorLayout) or the prompt to create a doctor (createLayout).
 * The title bar is a plain include.
 */
public class AddDoctorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Twelve ids in slots 1 to 12; slot 0 is the root, which has no entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_layout, 1);
        sViewsWithIds.put(R.id.phone_input, 2);
        sViewsWithIds.put(R.id.iv_search, 3);
        sViewsWithIds.put(R.id.doctor_layout, 4);
        sViewsWithIds.put(R.id.avatar_image, 5);
        sViewsWithIds.put(R.id.name_text, 6);
        sViewsWithIds.put(R.id.title_text, 7);
        sViewsWithIds.put(R.id.hospital_text, 8);
        sViewsWithIds.put(R.id.b_add, 9);
        sViewsWithIds.put(R.id.create_layout, 10);
        sViewsWithIds.put(R.id.create_phone_text, 11);
        sViewsWithIds.put(R.id.b_create, 12);
    }

    public final Button addButton;
    public final ImageView avatarImage;
    public final Button createButton;
    public final LinearLayout createLayout;
    public final TextView createPhoneText;
    public final LinearLayout doctorLayout;
    public final TextView hospitalText;
    public final TextView nameText;
    public final EditText phoneInput;
    /**
     * Bound to id iv_search, which the activity also matches in onClick.
     */
    public final ImageView searchButton;
    public final LinearLayout searchLayout;
    public final TextView titleText;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public AddDoctorBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 registers no observable fields, so onFieldChange is never asked to trigger a
        // rebind.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // The field names differ from the ids: b_add sits in slot 9, so addButton reads
        // bindings[9], and b_create in slot 12 gives createButton; the table, not the name,
        // decides which view a field gets.
        this.addButton = (Button) bindings[9];
        this.avatarImage = (ImageView) bindings[5];
        this.createButton = (Button) bindings[12];
        this.createLayout = (LinearLayout) bindings[10];
        this.createPhoneText = (TextView) bindings[11];
        this.doctorLayout = (LinearLayout) bindings[4];
        this.hospitalText = (TextView) bindings[8];
        this.nameText = (TextView) bindings[6];
        // phone_input must be an EditText in this layout; a different view type under that id
        // throws ClassCastException here during construction.
        this.phoneInput = (EditText) bindings[2];
        this.searchButton = (ImageView) bindings[3];
        this.searchLayout = (LinearLayout) bindings[1];
        this.titleText = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Schedules executeBindings() instead of running it, so several calls before it runs still
        // lead to one pass.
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
        // No field is observed, so a change report never requests a rebind.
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
     * Accepts only a root tagged "layout/activity_add_doctor_0"; any other tag, including null, throws.
     */
    public static AddDoctorBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_add_doctor_0".equals(view.getTag())) {
            return new AddDoctorBinding(bindingComponent, view);
        }
        // A view bound once already has a null tag, so the message then ends in null.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
