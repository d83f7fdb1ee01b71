/*
 * Holds typed references to the nineteen id-bearing views of a recipe fragment layout, including a
 * custom InterceptTouchRecyclerView, with no bound variables or expressions. The constructor has
 * mapBindings walk the inflated tree into a 20-slot array, casts each slot to its field, clears
 * the root's tag, stores this binding on the root and calls invalidateAll. The only state is
 * mDirtyFlags, guarded by synchronized blocks: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.extraneal.widget.InterceptTouchRecyclerView;

public class ExtranealRecipeFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the order the ids are registered here, not the alphabetical order of the
     * fields; for example cbRetention reads slot 15 because cb_retention is registered fifteenth.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CheckBox cbRetention;
    public final EditText etCountValue;
    public final LinearLayout llContent;
    public final LinearLayout llListLabel;
    public final RelativeLayout rlCountRoot;
    public final RelativeLayout rlRoot;
    public final RelativeLayout rlTotalRoot;
    public final InterceptTouchRecyclerView rvList;
    public final TextView tvCountHint;
    public final TextView tvCountLabel;
    public final TextView tvListLabelCount;
    public final TextView tvListLabelDosage;
    public final TextView tvListLabelFluid;
    public final TextView tvListLabelTime;
    public final TextView tvResidualLabel;
    public final TextView tvTotalHint;
    public final TextView tvTotalInject;
    public final TextView tvTotalLabel;
    public final View vTouch;
    /**
     * Starts at -1, all bits set, before invalidateAll overwrites it with 1 at the end of the
     * constructor.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(R.id.rl_count_root, 2);
        sViewsWithIds.put(R.id.tv_count_label, 3);
        sViewsWithIds.put(R.id.v_touch, 4);
        sViewsWithIds.put(R.id.tv_count_hint, 5);
        sViewsWithIds.put(R.id.et_count_value, 6);
        sViewsWithIds.put(R.id.ll_list_label, 7);
        sViewsWithIds.put(R.id.tv_list_label_count, 8);
        sViewsWithIds.put(R.id.tv_list_label_fluid, 9);
        sViewsWithIds.put(R.id.tv_list_label_dosage, 10);
        sViewsWithIds.put(R.id.tv_list_label_time, 11);
        sViewsWithIds.put(R.id.rv_list, 12);
        sViewsWithIds.put(R.id.rl_root, 13);
        sViewsWithIds.put(R.id.tv_residual_label, 14);
        sViewsWithIds.put(R.id.cb_retention, 15);
        sViewsWithIds.put(R.id.rl_total_root, 16);
        sViewsWithIds.put(R.id.tv_total_label, 17);
        sViewsWithIds.put(R.id.tv_total_hint, 18);
        sViewsWithIds.put(R.id.tv_total_inject, 19);
    }

    public ExtranealRecipeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 20 is the 19 registered ids plus the root in slot 0, so this count must grow with every
        // id added to the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.cbRetention = (CheckBox) bindings[15];
        this.etCountValue = (EditText) bindings[6];
        this.llContent = (LinearLayout) bindings[1];
        this.llListLabel = (LinearLayout) bindings[7];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag string that bind matched; from here on the root's plain tag is null.
        this.rootLayout.setTag(null);
        this.rlCountRoot = (RelativeLayout) bindings[2];
        this.rlRoot = (RelativeLayout) bindings[13];
        this.rlTotalRoot = (RelativeLayout) bindings[16];
        // The cast requires the layout to use this custom RecyclerView subclass; a plain
        // RecyclerView there would throw ClassCastException while the view is bound.
        this.rvList = (InterceptTouchRecyclerView) bindings[12];
        this.tvCountHint = (TextView) bindings[5];
        this.tvCountLabel = (TextView) bindings[3];
        this.tvListLabelCount = (TextView) bindings[8];
        this.tvListLabelDosage = (TextView) bindings[10];
        this.tvListLabelFluid = (TextView) bindings[9];
        this.tvListLabelTime = (TextView) bindings[11];
        this.tvResidualLabel = (TextView) bindings[14];
        this.tvTotalHint = (TextView) bindings[18];
        this.tvTotalInject = (TextView) bindings[19];
        this.tvTotalLabel = (TextView) bindings[17];
        // vTouch is held only as a plain View, so changing its type in the layout needs no edit
        // here.
        this.vTouch = (View) bindings[4];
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
            // Resetting to zero is all a rebind does here, since no view reads a bound value.
            this.mDirtyFlags = 0;
        }
    }

    public static ExtranealRecipeFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_extraneal_recipe_0".equals(view.getTag())) {
            return new ExtranealRecipeFragmentBinding(bindingComponent, view);
        }
        // Thrown when the tag differs, including null, and the message shows whatever tag the view
        // held.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
