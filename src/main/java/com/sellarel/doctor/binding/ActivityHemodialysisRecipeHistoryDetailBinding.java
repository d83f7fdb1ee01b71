/*
 * Binds the hemodialysis recipe history detail layout and exposes each view with an id as a public
 * field. The fields cover groups for frequency, time, model and weight, anti freezing, vascular
 * and hdf entries, a remark and a commit button. A tool_bar_img_text_text include gets its own
 * private ToolBarImgTextTextBinding, registered as contained. invalidateAll(),
 * hasPendingBindings() and executeBindings() each forward to it. No variables or local fields are
 * observed, so the rebind pass only clears flags and runs the toolbar's pending work. bind(View,
 * DataBindingComponent) first checks the root's layout tag.
 */
package com.sellarel.doctor.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityHemodialysisRecipeHistoryDetailBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 41: the root at 0, the include at 1 and 39 views with ids at slots 2 to 40.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(41);
        // The include is declared on root slot 0 and placed at array slot 1. It uses the
        // tool_bar_img_text_text layout, not tool_bar_image.
        sIncludes.setIncludes(0, new String[]{"tool_bar_img_text_text"},
            new int[]{1},
            new int[]{com.sellarel.doctor.R.layout.tool_bar_img_text_text});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.sellarel.doctor.R.id.ll_content, 2);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_history, 3);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_frequency_normal, 4);
        // The ids textView (slot 5) and textView2 (slot 8) are exposed as tvTitle and tvSubtitle,
        // so field names don't follow these two ids.
        sViewsWithIds.put(com.sellarel.doctor.R.id.textView, 5);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_frequency_normal, 6);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_time_normal, 7);
        sViewsWithIds.put(com.sellarel.doctor.R.id.textView2, 8);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_time_normal_unit, 9);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_time_normal, 10);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_model_normal, 11);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_model_normal, 12);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_weight_normal, 13);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_weight_normal, 14);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_time_weight_normal_unit, 15);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_anti_freezing_type, 16);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_anti_freezing_type, 17);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_anti_freezing_name, 18);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_anti_freezing_name, 19);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_anti_freezing_value, 20);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_anti_freezing_value, 21);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_anti_freezing_value_unit, 22);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_vascular_location, 23);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_vascular_location, 24);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_vascular_type, 25);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_vascular_type, 26);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_vascular_blood, 27);
        // et_vascular_blood, et_time_hdf (34) and et_remark (39) are cast to TextView. That cast
        // holds for any TextView subclass, EditText included, and the fields offer only the
        // TextView API.
        sViewsWithIds.put(com.sellarel.doctor.R.id.et_vascular_blood, 28);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_vascular_blood_unit, 29);
        // cb_hdf at slot 30 is the only CheckBox.
        sViewsWithIds.put(com.sellarel.doctor.R.id.cb_hdf, 30);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_frequency_hdf, 31);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_frequency_hdf, 32);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_time_hdf, 33);
        sViewsWithIds.put(com.sellarel.doctor.R.id.et_time_hdf, 34);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_time_hdf_unit, 35);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_model_hdf, 36);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_model_hdf, 37);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_remark, 38);
        sViewsWithIds.put(com.sellarel.doctor.R.id.et_remark, 39);
        // tv_commit at slot 40 is the highest slot, which fixes the array size at 41.
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_commit, 40);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final CheckBox cbHdf;
    /**
     * Typed as TextView even though the id starts with et_. Callers that need an EditText must
     * cast the field themselves.
     */
    public final TextView etRemark;
    public final TextView etTimeHdf;
    public final TextView etVascularBlood;
    public final LinearLayout llContent;
    /**
     * Private and typed to the img_text_text toolbar binding. Outside code can't reach it, and it
     * is driven only through this class.
     */
    private final ToolBarImgTextTextBinding toolBar;
    private final LinearLayout rootLayout;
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
     * Bound from id textView at slot 5.
     */
    public final TextView tvTitle;
    /**
     * Bound from id textView2 at slot 8.
     */
    public final TextView tvSubtitle;
    public final TextView tvAntiFreezingName;
    public final TextView tvAntiFreezingType;
    public final TextView tvAntiFreezingValue;
    public final TextView tvAntiFreezingValueUnit;
    public final TextView tvCommit;
    public final TextView tvFrequencyHdf;
    public final TextView tvFrequencyNormal;
    public final TextView tvModelHdf;
    public final TextView tvModelNormal;
    public final TextView tvRemark;
    public final TextView tvTimeHdfUnit;
    public final TextView tvTimeNormal;
    public final TextView tvTimeNormalUnit;
    public final TextView tvTimeWeightNormalUnit;
    public final TextView tvVascularBloodUnit;
    public final TextView tvVascularLocation;
    public final TextView tvVascularType;
    public final TextView tvWeightNormal;

    public ActivityHemodialysisRecipeHistoryDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, matching onFieldChange(), which handles none.
        super(bindingComponent, root, 0);
        // The count 41 must be one more than the highest slot in sViewsWithIds. An id added at
        // slot 41 would need 42.
        final Object[] bindings = mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds);
        // Each cast reads the slot that sViewsWithIds gave the id. For example, cb_hdf was put at
        // 30, so bindings[30] is the CheckBox; a layout using another class at that id makes this
        // throw ClassCastException.
        this.cbHdf = (CheckBox) bindings[30];
        this.etRemark = (TextView) bindings[39];
        this.etTimeHdf = (TextView) bindings[34];
        this.etVascularBlood = (TextView) bindings[28];
        this.llContent = (LinearLayout) bindings[2];
        this.toolBar = (ToolBarImgTextTextBinding) bindings[1];
        // Makes this binding the toolbar's container, so the toolbar is rebound within this
        // binding's pass.
        setContainedBinding(this.toolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that bind() matched. After construction the root no longer passes that
        // check.
        this.rootLayout.setTag(null);
        this.rlAntiFreezingName = (RelativeLayout) bindings[18];
        this.rlAntiFreezingType = (RelativeLayout) bindings[16];
        this.rlAntiFreezingValue = (RelativeLayout) bindings[20];
        this.rlFrequencyHdf = (RelativeLayout) bindings[31];
        this.rlFrequencyNormal = (RelativeLayout) bindings[4];
        this.rlHistory = (RelativeLayout) bindings[3];
        this.rlModelHdf = (RelativeLayout) bindings[36];
        this.rlModelNormal = (RelativeLayout) bindings[11];
        this.rlTimeHdf = (RelativeLayout) bindings[33];
        this.rlTimeNormal = (RelativeLayout) bindings[7];
        this.rlVascularBlood = (RelativeLayout) bindings[27];
        this.rlVascularLocation = (RelativeLayout) bindings[23];
        this.rlVascularType = (RelativeLayout) bindings[25];
        this.rlWeightNormal = (RelativeLayout) bindings[13];
        this.tvTitle = (TextView) bindings[5];
        this.tvSubtitle = (TextView) bindings[8];
        this.tvAntiFreezingName = (TextView) bindings[19];
        this.tvAntiFreezingType = (TextView) bindings[17];
        this.tvAntiFreezingValue = (TextView) bindings[21];
        this.tvAntiFreezingValueUnit = (TextView) bindings[22];
        this.tvCommit = (TextView) bindings[40];
        this.tvFrequencyHdf = (TextView) bindings[32];
        this.tvFrequencyNormal = (TextView) bindings[6];
        this.tvModelHdf = (TextView) bindings[37];
        this.tvModelNormal = (TextView) bindings[12];
        this.tvRemark = (TextView) bindings[38];
        this.tvTimeHdfUnit = (TextView) bindings[35];
        this.tvTimeNormal = (TextView) bindings[10];
        this.tvTimeNormalUnit = (TextView) bindings[9];
        this.tvTimeWeightNormalUnit = (TextView) bindings[15];
        this.tvVascularBloodUnit = (TextView) bindings[29];
        this.tvVascularLocation = (TextView) bindings[24];
        this.tvVascularType = (TextView) bindings[26];
        this.tvWeightNormal = (TextView) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // A single bit, set only by full invalidation.
                mDirtyFlags = 0x1L;
        }
        // The toolbar's flags are separate from mDirtyFlags, so it is invalidated explicitly.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Onlythe toolbar's own pending state can keep this binding pending once its flags are
        // zero, because onFieldChange() never sets a flag.
        if (toolBar.hasPendingBindings()) {
            return true;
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing under the lock means a concurrent invalidateAll() either happens before this
            // read or leaves fresh flags afterwards.
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings in this pass.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityHemodialysisRecipeHistoryDetailBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_hemodialysis_recipe_history_detail passes. Others throw
        // with their actual tag.
        if (!"layout/activity_hemodialysis_recipe_history_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHemodialysisRecipeHistoryDetailBinding(bindingComponent, view);
    }
   
}
