/*
 * Holds typed references to ten views of a fragment layout rooted in a ScrollView, and binds no
 * variables. The constructor resolves the views into an 11-slot array through mapBindings, casts
 * each one, clears the root's tag, attaches this binding to the root and calls invalidateAll.
 * mDirtyFlags is the only mutable state; it is set by invalidateAll, cleared by executeBindings
 * and read by hasPendingBindings, each under the instance lock.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class FaceItemFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnSave;
    public final EditText etDes;
    public final EditText etFaceDoctor;
    public final EditText etPrice;
    /**
     * Filled from the view registered as R.id.rb, not from an id matching the field name.
     */
    public final RadioButton rbCheck;
    public final RelativeLayout rlServiceSetting;
    public final RecyclerView rlvFaceTime;
    public final TextView tvServiceHint;
    public final TextView tvServicePriceHint;
    public final TextView tvUnit;
    private long mDirtyFlags = -1;
    private final ScrollView rootScrollView;

    static {
        sViewsWithIds.put(R.id.rl_service_setting, 1);
        sViewsWithIds.put(R.id.tv_service_hint, 2);
        // Registered third, so the radio button sits in slot 3 and rbCheck reads bindings[3].
        sViewsWithIds.put(R.id.rb, 3);
        sViewsWithIds.put(R.id.tv_service_price_hint, 4);
        sViewsWithIds.put(R.id.tv_unit, 5);
        sViewsWithIds.put(R.id.et_price, 6);
        sViewsWithIds.put(R.id.et_face_doctor, 7);
        sViewsWithIds.put(R.id.et_des, 8);
        sViewsWithIds.put(R.id.rlv_face_time, 9);
        sViewsWithIds.put(R.id.btn_save, 10);
    }

    public FaceItemFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten registered ids plus the root at slot 0 give the 11 slots.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnSave = (Button) bindings[10];
        this.etDes = (EditText) bindings[8];
        this.etFaceDoctor = (EditText) bindings[7];
        this.etPrice = (EditText) bindings[6];
        // The root must be a ScrollView in the layout, or this cast throws ClassCastException.
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.rbCheck = (RadioButton) bindings[3];
        this.rlServiceSetting = (RelativeLayout) bindings[1];
        this.rlvFaceTime = (RecyclerView) bindings[9];
        this.tvServiceHint = (TextView) bindings[2];
        this.tvServicePriceHint = (TextView) bindings[4];
        this.tvUnit = (TextView) bindings[5];
        setRootTag(root);
        // Runs last so every final field is assigned before the first rebind is requested.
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
        // The lock pairs with the writes in invalidateAll and executeBindings, so a read here sees
        // the latest value written there.
        synchronized (this) {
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
        // The super constructor was given 0 local fields, so nothing observable is registered and
        // this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static FaceItemFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_face_item_0".equals(view.getTag())) {
            return new FaceItemFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
