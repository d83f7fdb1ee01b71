/*
 * Holds typed references to the 39 id-bearing views of a long recipe form rooted in a ScrollView.
 * The form has _normal rows for frequency, time, model and weight, anti_freezing and vascular
 * rows, a cb_hdf checkbox with its own frequency, time and model rows, and a remark field with a
 * commit text view. The layout binds no variables. The constructor has mapBindings fill a 40-slot
 * array, casts each slot to its field, clears the root's tag, attaches this binding and calls
 * invalidateAll. From then on mDirtyFlags, guarded by the instance lock, is the only state:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reports it.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class HemodialysisRecipeFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Registration order fixes each slot: ll_content is 1, and tv_commit, registered last, is 39.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CheckBox cbHdf;
    public final EditText etAntiFreezingValue;
    public final EditText etRemark;
    public final EditText etTimeHdf;
    public final EditText etTimeNormal;
    public final EditText etVascularBlood;
    public final EditText etWeightNormal;
    public final LinearLayout llContent;
    public final RelativeLayout rlAntiFreezingName;
    public final RelativeLayout rlAntiFreezingType;
    public final RelativeLayout rlAntiFreezingValue;
    public final RelativeLayout rlFrequencyHdf;
    public final RelativeLayout rlFrequencyNormal;
    public final RelativeLayout rlHistory;
    public final RelativeLayout rlModelHdf;
    public final RelativeLayout rlModelNormal;
    public final RelativeLayout rlTimeHdf;
    public final RelativeLayout rlTimeNormal;
    public final RelativeLayout rlVascularBlood;
    public final RelativeLayout rlVascularLocation;
    public final RelativeLayout rlVascularType;
    public final RelativeLayout rlWeightNormal;
    /**
     * Named after the layout ids textView and textView2 as they stand; they are read from slots 4
     * and 7.
     */
    public final TextView textView;
    public final TextView textView2;
    public final TextView tvAntiFreezingName;
    public final TextView tvAntiFreezingType;
    public final TextView tvAntiFreezingValueUnit;
    public final TextView tvCommit;
    public final TextView tvFrequencyHdf;
    public final TextView tvFrequencyNormal;
    public final TextView tvModelHdf;
    public final TextView tvModelNormal;
    public final TextView tvRemark;
    public final TextView tvTimeHdfUnit;
    public final TextView tvTimeNormalUnit;
    public final TextView tvTimeWeightNormalUnit;
    public final TextView tvVascularBloodUnit;
    public final TextView tvVascularLocation;
    public final TextView tvVascularType;
    /**
     * -1 before invalidateAll sets it to 1 at the end of the constructor; any nonzero value counts
     * as pending.
     */
    private long mDirtyFlags = -1;
    private final ScrollView rootScrollView;

    static {
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(R.id.rl_history, 2);
        sViewsWithIds.put(R.id.rl_frequency_normal, 3);
        sViewsWithIds.put(R.id.textView, 4);
        sViewsWithIds.put(R.id.tv_frequency_normal, 5);
        sViewsWithIds.put(R.id.rl_time_normal, 6);
        sViewsWithIds.put(R.id.textView2, 7);
        sViewsWithIds.put(R.id.tv_time_normal_unit, 8);
        sViewsWithIds.put(R.id.et_time_normal, 9);
        sViewsWithIds.put(R.id.rl_model_normal, 10);
        sViewsWithIds.put(R.id.tv_model_normal, 11);
        sViewsWithIds.put(R.id.rl_weight_normal, 12);
        sViewsWithIds.put(R.id.et_weight_normal, 13);
        sViewsWithIds.put(R.id.tv_time_weight_normal_unit, 14);
        sViewsWithIds.put(R.id.rl_anti_freezing_type, 15);
        sViewsWithIds.put(R.id.tv_anti_freezing_type, 16);
        sViewsWithIds.put(R.id.rl_anti_freezing_name, 17);
        sViewsWithIds.put(R.id.tv_anti_freezing_name, 18);
        sViewsWithIds.put(R.id.rl_anti_freezing_value, 19);
        sViewsWithIds.put(R.id.et_anti_freezing_value, 20);
        sViewsWithIds.put(R.id.tv_anti_freezing_value_unit, 21);
        sViewsWithIds.put(R.id.rl_vascular_location, 22);
        sViewsWithIds.put(R.id.tv_vascular_location, 23);
        sViewsWithIds.put(R.id.rl_vascular_type, 24);
        sViewsWithIds.put(R.id.tv_vascular_type, 25);
        sViewsWithIds.put(R.id.rl_vascular_blood, 26);
        sViewsWithIds.put(R.id.et_vascular_blood, 27);
        sViewsWithIds.put(R.id.tv_vascular_blood_unit, 28);
        // The checkbox comes between the vascular rows and the _hdf rows in slot order, at 29,
        // followed by the three _hdf row containers at 30, 32 and 35.
        sViewsWithIds.put(R.id.cb_hdf, 29);
        sViewsWithIds.put(R.id.rl_frequency_hdf, 30);
        sViewsWithIds.put(R.id.tv_frequency_hdf, 31);
        sViewsWithIds.put(R.id.rl_time_hdf, 32);
        sViewsWithIds.put(R.id.et_time_hdf, 33);
        sViewsWithIds.put(R.id.tv_time_hdf_unit, 34);
        sViewsWithIds.put(R.id.rl_model_hdf, 35);
        sViewsWithIds.put(R.id.tv_model_hdf, 36);
        sViewsWithIds.put(R.id.tv_remark, 37);
        sViewsWithIds.put(R.id.et_remark, 38);
        sViewsWithIds.put(R.id.tv_commit, 39);
    }

    public HemodialysisRecipeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 39 ids plus the root at slot 0 give 40; the count must track the static block when ids
        // are added or removed.
        Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds);
        // Fields are assigned in alphabetical order while slots follow registration order, so each
        // cast must name the slot its id was given above; for example, etRemark takes 38 because
        // et_remark is registered thirty-eighth.
        this.cbHdf = (CheckBox) bindings[29];
        this.etAntiFreezingValue = (EditText) bindings[20];
        this.etRemark = (EditText) bindings[38];
        this.etTimeHdf = (EditText) bindings[33];
        this.etTimeNormal = (EditText) bindings[9];
        this.etVascularBlood = (EditText) bindings[27];
        this.etWeightNormal = (EditText) bindings[13];
        this.llContent = (LinearLayout) bindings[1];
        this.rootScrollView = (ScrollView) bindings[0];
        // With the plain tag cleared, calling bind again on this root finds null and throws.
        this.rootScrollView.setTag(null);
        this.rlAntiFreezingName = (RelativeLayout) bindings[17];
        this.rlAntiFreezingType = (RelativeLayout) bindings[15];
        this.rlAntiFreezingValue = (RelativeLayout) bindings[19];
        this.rlFrequencyHdf = (RelativeLayout) bindings[30];
        this.rlFrequencyNormal = (RelativeLayout) bindings[3];
        this.rlHistory = (RelativeLayout) bindings[2];
        this.rlModelHdf = (RelativeLayout) bindings[35];
        this.rlModelNormal = (RelativeLayout) bindings[10];
        // Each row container and its value or unit view are separate fields, e.g. rlTimeHdf at 32
        // with etTimeHdf at 33 and tvTimeHdfUnit at 34.
        this.rlTimeHdf = (RelativeLayout) bindings[32];
        this.rlTimeNormal = (RelativeLayout) bindings[6];
        this.rlVascularBlood = (RelativeLayout) bindings[26];
        this.rlVascularLocation = (RelativeLayout) bindings[22];
        this.rlVascularType = (RelativeLayout) bindings[24];
        this.rlWeightNormal = (RelativeLayout) bindings[12];
        this.textView = (TextView) bindings[4];
        this.textView2 = (TextView) bindings[7];
        this.tvAntiFreezingName = (TextView) bindings[18];
        this.tvAntiFreezingType = (TextView) bindings[16];
        this.tvAntiFreezingValueUnit = (TextView) bindings[21];
        // tvCommit is typed TextView, so only TextView members are available on it without a
        // further cast.
        this.tvCommit = (TextView) bindings[39];
        this.tvFrequencyHdf = (TextView) bindings[31];
        this.tvFrequencyNormal = (TextView) bindings[5];
        this.tvModelHdf = (TextView) bindings[36];
        this.tvModelNormal = (TextView) bindings[11];
        this.tvRemark = (TextView) bindings[37];
        this.tvTimeHdfUnit = (TextView) bindings[34];
        this.tvTimeNormalUnit = (TextView) bindings[8];
        this.tvTimeWeightNormalUnit = (TextView) bindings[14];
        this.tvVascularBloodUnit = (TextView) bindings[28];
        this.tvVascularLocation = (TextView) bindings[23];
        this.tvVascularType = (TextView) bindings[25];
        // Stores this binding on the root view before the rebind request, so the root can be
        // mapped back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs the flags, which is enough here because 1 is the only
            // flag ever set.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings write under, so it sees
        // their latest value.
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
        // The super constructor received 0 local fields, so no observable is registered and this
        // always reports that nothing changed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the reset matters; the layout has no binding expressions to evaluate with the
            // captured flags.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static HemodialysisRecipeFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's plain tag must equal this string exactly; equals is called on the constant,
        // so a null tag fails the check instead of throwing NullPointerException.
        if ("layout/fragment_hemodialysis_recipe_0".equals(view.getTag())) {
            return new HemodialysisRecipeFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
