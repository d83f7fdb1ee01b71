/*
 * Holds typed references to eight views of a fragment layout rooted in a LinearLayout, with a
 * price field, a radio button and a save button, and no bound variables. The constructor maps them
 * with mapBindings into a 9-slot array, casts each slot, clears the root's tag, attaches this
 * binding and calls invalidateAll. mDirtyFlags is the only state: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports it, all under the
 * instance lock.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class ManageItemFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnSave;
    /**
     * The field carries an et prefix but is typed TextView, so EditText-only methods need an
     * explicit cast.
     */
    public final TextView etDes;
    public final EditText etPrice;
    /**
     * Comes from R.id.rb in slot 3.
     */
    public final RadioButton rbCheck;
    public final RelativeLayout rlServiceSetting;
    public final TextView tvServiceHint;
    public final TextView tvServicePriceHint;
    public final TextView tvUnit;
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        // Registers the face item binding's ids minus et_face_doctor and rlv_face_time, so et_des
        // moves to slot 7 and btn_save to slot 8.
        sViewsWithIds.put(R.id.rl_service_setting, 1);
        sViewsWithIds.put(R.id.tv_service_hint, 2);
        sViewsWithIds.put(R.id.rb, 3);
        sViewsWithIds.put(R.id.tv_service_price_hint, 4);
        sViewsWithIds.put(R.id.tv_unit, 5);
        sViewsWithIds.put(R.id.et_price, 6);
        sViewsWithIds.put(R.id.et_des, 7);
        sViewsWithIds.put(R.id.btn_save, 8);
    }

    public ManageItemFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight ids plus the root at slot 0 give 9 slots.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnSave = (Button) bindings[8];
        this.etDes = (TextView) bindings[7];
        this.etPrice = (EditText) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tag leaves it null, so a second bind on this root throws.
        this.rootLayout.setTag(null);
        this.rbCheck = (RadioButton) bindings[3];
        this.rlServiceSetting = (RelativeLayout) bindings[1];
        this.tvServiceHint = (TextView) bindings[2];
        this.tvServicePriceHint = (TextView) bindings[4];
        this.tvUnit = (TextView) bindings[5];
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
            // Clearing the flag makes hasPendingBindings return false until invalidateAll runs
            // again.
            this.mDirtyFlags = 0;
        }
    }

    public static ManageItemFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_manage_item_0".equals(view.getTag())) {
            return new ManageItemFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
