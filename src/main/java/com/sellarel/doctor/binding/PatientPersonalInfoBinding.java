/*
 * Maps the views of fragment_patient_personal_info onto 67 public fields and one private root
 * field, each cast once from the array that mapBindings(...) builds. Control runs from bind(View,
 * DataBindingComponent), which rejects a root not tagged for this layout, into the constructor.
 * The constructor fills the fields, clears the root tag, records the binding on the root and
 * requests a rebind. The only shared state is mDirtyFlags, which invalidateAll(),
 * hasPendingBindings() and executeBindings() touch under the binding's monitor. None of these
 * writes any view, so what the screen shows comes from code that reads the fields.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Holds the 67 views of fragment_patient_personal_info, filled once in the constructor. Slots 1
 * to 44 are the views of the older screen version; slots 45 to 67 were added for the views that
 * PatientPersonalInfoFragment fills now. Of the older ones only ivGender, tvAge, tvWeight and
 * tvBmi are still in use.
 * onFieldChange(int, Object, int) always returns false, so no field change ever sets a dirty bit
 * here.
 */
public class PatientPersonalInfoBinding extends ViewDataBinding {


    /**
     * There are no included layouts, so every one of the 67 slots comes from the id table below.
     */
    private static final IncludedLayouts includes = null;

    /**
     * Slots run from 1 to 67 and slot 0 is the root, which gives the array size of 68 passed in
     * the constructor. The fppi_ ids and the unprefixed ids share one numbering. If two ids were
     * given the same slot, two fields would get the same view.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Filled once when the class is initialized and shared by all instances; the put(...)
        // order does not matter, only the slot values.
        sViewsWithIds = new SparseIntArray();
        // This id takes slot 1, the first after the root, and its view becomes rlPatientBaseInfo,
        // cast to RelativeLayout.
        sViewsWithIds.put(R.id.fppi_rl_patient_base_info, 1);
        sViewsWithIds.put(R.id.fppi_riv_head, 2);
        sViewsWithIds.put(R.id.fppi_ll_name, 3);
        sViewsWithIds.put(R.id.fppi_tv_name, 4);
        sViewsWithIds.put(R.id.fppi_ll_gender_and_age, 5);
        sViewsWithIds.put(R.id.fppi_iv_gender, 6);
        sViewsWithIds.put(R.id.fppi_tv_age, 7);
        sViewsWithIds.put(R.id.fppi_iv_star, 8);
        // ll_complete at slot 9 is read into rlComplete and cast to RelativeLayout, so the field
        // name and the id differ here. Trace a view by its slot number, not by its name.
        sViewsWithIds.put(R.id.ll_complete, 9);
        sViewsWithIds.put(R.id.fppi_tv_tel_binding, 10);
        sViewsWithIds.put(R.id.fppi_tv_tel, 11);
        sViewsWithIds.put(R.id.tv_complete_profile, 12);
        sViewsWithIds.put(R.id.rv_labels, 13);
        sViewsWithIds.put(R.id.tv_add_label, 14);
        sViewsWithIds.put(R.id.ll_body, 15);
        sViewsWithIds.put(R.id.fppi_tv_height_text, 16);
        sViewsWithIds.put(R.id.fppi_tv_height, 17);
        sViewsWithIds.put(R.id.fppi_tv_weight_text, 18);
        sViewsWithIds.put(R.id.fppi_tv_weight, 19);
        sViewsWithIds.put(R.id.fppi_tv_bmi_text, 20);
        sViewsWithIds.put(R.id.fppi_tv_bmi, 21);
        // v_divider1 and v_divider2 land in divider1 and divider2 as plain View, so any view type
        // in the layout passes their casts.
        sViewsWithIds.put(R.id.v_divider1, 22);
        sViewsWithIds.put(R.id.ll_btns, 23);
        sViewsWithIds.put(R.id.fppi_rl_patient_test, 24);
        sViewsWithIds.put(R.id.fppi_tv_patient_test, 25);
        sViewsWithIds.put(R.id.fppi_rl_patient_food, 26);
        sViewsWithIds.put(R.id.fppi_tv_patient_food, 27);
        // The conversation, follow-up remark, food and test rows at slots 24, 26, 28 and 30 are
        // read as LinearLayout. The layout must declare a LinearLayout in those slots, or the
        // constructor throws.
        sViewsWithIds.put(R.id.fppi_rl_patient_conversation, 28);
        sViewsWithIds.put(R.id.fppi_tv_patient_conversation, 29);
        sViewsWithIds.put(R.id.fppi_rl_patient_follow_up_remark, 30);
        sViewsWithIds.put(R.id.fppi_tv_patient_follow_up_remark, 31);
        sViewsWithIds.put(R.id.v_divider2, 32);
        sViewsWithIds.put(R.id.tv_more, 33);
        sViewsWithIds.put(R.id.ll_recipe, 34);
        sViewsWithIds.put(R.id.rl_recipe, 35);
        sViewsWithIds.put(R.id.tv_recipe_type, 36);
        sViewsWithIds.put(R.id.tv_recipe, 37);
        sViewsWithIds.put(R.id.ll_drug, 38);
        sViewsWithIds.put(R.id.rl_drug, 39);
        sViewsWithIds.put(R.id.tv_drug, 40);
        sViewsWithIds.put(R.id.ll_therapy, 41);
        sViewsWithIds.put(R.id.rl_therapy, 42);
        sViewsWithIds.put(R.id.tv_therapy, 43);
        // rv_therapy at 44 is the last slot of the first block; the next block continues at 45
        // with no gap, so every index of the array is used.
        sViewsWithIds.put(R.id.rv_therapy, 44);
        // Slots 45 to 67 hold the views of the current screen: header, body, cluster row, action
        // buttons, service medicine and consult sections. The views in slots 1 to 44 that the
        // fragment no longer fills sit inside layout_hidden.
        sViewsWithIds.put(R.id.iv_avatar, 45);
        sViewsWithIds.put(R.id.tv_nickname, 46);
        sViewsWithIds.put(R.id.layout_gender_age, 47);
        sViewsWithIds.put(R.id.tv_account, 48);
        sViewsWithIds.put(R.id.iv_care, 49);
        // btn_perfect_profile is the only id in this block cast to Button. btn_detect through
        // btn_more (slots 54 to 61) are cast to TextView, so a Button there still passes because
        // Button extends TextView.
        sViewsWithIds.put(R.id.btn_perfect_profile, 50);
        sViewsWithIds.put(R.id.tv_tall, 51);
        sViewsWithIds.put(R.id.rv_cluster, 52);
        sViewsWithIds.put(R.id.tv_add_cluster, 53);
        sViewsWithIds.put(R.id.btn_detect, 54);
        sViewsWithIds.put(R.id.btn_food, 55);
        sViewsWithIds.put(R.id.btn_message, 56);
        sViewsWithIds.put(R.id.btn_comment, 57);
        sViewsWithIds.put(R.id.btn_recipe, 58);
        sViewsWithIds.put(R.id.btn_drug, 59);
        sViewsWithIds.put(R.id.btn_karte, 60);
        sViewsWithIds.put(R.id.btn_more, 61);
        sViewsWithIds.put(R.id.layout_service_medicine, 62);
        sViewsWithIds.put(R.id.tv_service_medicine, 63);
        sViewsWithIds.put(R.id.layout_consult, 64);
        sViewsWithIds.put(R.id.tv_consult_content, 65);
        sViewsWithIds.put(R.id.rv_attachment, 66);
        // layout_hidden takes the highest slot, 67, which sets the array size. A view added after
        // it needs slot 68, and the size in the constructor must rise to 69.
        sViewsWithIds.put(R.id.layout_hidden, 67);
    }

    public final ImageView ivGender;
    public final ImageView ivStar;
    public final LinearLayout llGenderAndAge;
    public final LinearLayout llName;
    /**
     * Read from slot 2 and typed as ImageView, so any ImageView subclass in the layout fits.
     */
    public final ImageView ivHead;
    public final RelativeLayout rlPatientBaseInfo;
    public final LinearLayout rlPatientConversation;
    public final LinearLayout rlPatientFollowUpRemark;
    public final LinearLayout rlPatientFood;
    public final LinearLayout rlPatientTest;
    public final TextView tvAge;
    public final TextView tvBmi;
    public final TextView tvBmiText;
    public final TextView tvHeight;
    public final TextView tvHeightText;
    public final TextView tvName;
    public final TextView tvPatientConversation;
    public final TextView tvPatientFollowUpRemark;
    public final TextView tvPatientFood;
    public final TextView tvPatientTest;
    public final TextView tvTel;
    public final TextView tvTelBinding;
    public final TextView tvWeight;
    public final TextView tvWeightText;
    public final LinearLayout llBody;
    public final LinearLayout llBtns;
    public final RelativeLayout rlComplete;
    public final LinearLayout llDrug;
    public final LinearLayout llRecipe;
    public final LinearLayout llTherapy;
    /**
     * Slot 0; it is private and used only to clear the root's tag in the constructor.
     */
    private final RelativeLayout rootLayout;
    public final RelativeLayout rlDrug;
    public final RelativeLayout rlRecipe;
    public final RelativeLayout rlTherapy;
    public final RecyclerView rvLabels;
    public final RecyclerView rvTherapy;
    public final TextView tvAddLabel;
    public final TextView tvCompleteProfile;
    public final TextView tvDrug;
    public final TextView tvMore;
    public final TextView tvRecipe;
    public final TextView tvRecipeType;
    public final TextView tvTherapy;
    public final View divider1;
    public final View divider2;
    /**
     * The fields below belong to the current screen, which the fragment fills.
     */
    public final ImageView ivAvatar;
    public final TextView tvNickname;
    public final LinearLayout layoutGenderAge;
    public final TextView tvAccount;
    public final ImageView ivCare;
    public final Button btnPerfectProfile;
    public final TextView tvTall;
    public final RecyclerView rvCluster;
    public final TextView tvAddCluster;
    public final TextView btnDetect;
    public final TextView btnFood;
    public final TextView btnMessage;
    public final TextView btnComment;
    public final TextView btnRecipe;
    public final TextView btnDrug;
    public final TextView btnKarte;
    public final TextView btnMore;
    public final LinearLayout layoutServiceMedicine;
    public final TextView tvServiceMedicine;
    public final LinearLayout layoutConsult;
    public final TextView tvConsultContent;
    public final RecyclerView rvAttachment;
    public final LinearLayout layoutHidden;
    /**
     * Holds 0x1 while a rebind is pending and 0 once executeBindings() has run; no other value is
     * set after construction.
     */
    private long mDirtyFlags;

    public PatientPersonalInfoBinding(DataBindingComponent component, View root) {
        // Passes 0 observed fields, which matches an onFieldChange(...) with no cases.
        super(component, root, 0);
        // Every bit is set here, and invalidateAll() at the end of the constructor narrows the
        // flags to 0x1.
        mDirtyFlags = -1;
        // Looks up each view under root whose id is in sViewsWithIds and stores it at its slot; 68
        // must stay one more than the highest slot, 67.
        Object[] bindings = mapBindings(component, root, 68, includes, sViewsWithIds);
        // Every cast below runs once. A mismatch between the layout and a cast throws
        // ClassCastException here, before the binding is returned.
        ivGender = (ImageView) bindings[6];
        ivStar = (ImageView) bindings[8];
        llGenderAndAge = (LinearLayout) bindings[5];
        llName = (LinearLayout) bindings[3];
        ivHead = (ImageView) bindings[2];
        rlPatientBaseInfo = (RelativeLayout) bindings[1];
        rlPatientConversation = (LinearLayout) bindings[28];
        rlPatientFollowUpRemark = (LinearLayout) bindings[30];
        rlPatientFood = (LinearLayout) bindings[26];
        rlPatientTest = (LinearLayout) bindings[24];
        tvAge = (TextView) bindings[7];
        tvBmi = (TextView) bindings[21];
        tvBmiText = (TextView) bindings[20];
        tvHeight = (TextView) bindings[17];
        tvHeightText = (TextView) bindings[16];
        tvName = (TextView) bindings[4];
        tvPatientConversation = (TextView) bindings[29];
        tvPatientFollowUpRemark = (TextView) bindings[31];
        tvPatientFood = (TextView) bindings[27];
        tvPatientTest = (TextView) bindings[25];
        tvTel = (TextView) bindings[11];
        tvTelBinding = (TextView) bindings[10];
        tvWeight = (TextView) bindings[19];
        tvWeightText = (TextView) bindings[18];
        llBody = (LinearLayout) bindings[15];
        llBtns = (LinearLayout) bindings[23];
        rlComplete = (RelativeLayout) bindings[9];
        llDrug = (LinearLayout) bindings[38];
        llRecipe = (LinearLayout) bindings[34];
        llTherapy = (LinearLayout) bindings[41];
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag on the root, the one bind() compared, now that mapping is done.
        this.rootLayout.setTag(null);
        rlDrug = (RelativeLayout) bindings[39];
        rlRecipe = (RelativeLayout) bindings[35];
        rlTherapy = (RelativeLayout) bindings[42];
        rvLabels = (RecyclerView) bindings[13];
        rvTherapy = (RecyclerView) bindings[44];
        tvAddLabel = (TextView) bindings[14];
        tvCompleteProfile = (TextView) bindings[12];
        tvDrug = (TextView) bindings[40];
        tvMore = (TextView) bindings[33];
        tvRecipe = (TextView) bindings[37];
        tvRecipeType = (TextView) bindings[36];
        tvTherapy = (TextView) bindings[43];
        divider1 = (View) bindings[22];
        divider2 = (View) bindings[32];
        ivAvatar = (ImageView) bindings[45];
        tvNickname = (TextView) bindings[46];
        layoutGenderAge = (LinearLayout) bindings[47];
        tvAccount = (TextView) bindings[48];
        ivCare = (ImageView) bindings[49];
        btnPerfectProfile = (Button) bindings[50];
        tvTall = (TextView) bindings[51];
        rvCluster = (RecyclerView) bindings[52];
        tvAddCluster = (TextView) bindings[53];
        btnDetect = (TextView) bindings[54];
        btnFood = (TextView) bindings[55];
        btnMessage = (TextView) bindings[56];
        btnComment = (TextView) bindings[57];
        btnRecipe = (TextView) bindings[58];
        btnDrug = (TextView) bindings[59];
        btnKarte = (TextView) bindings[60];
        btnMore = (TextView) bindings[61];
        layoutServiceMedicine = (LinearLayout) bindings[62];
        tvServiceMedicine = (TextView) bindings[63];
        layoutConsult = (LinearLayout) bindings[64];
        tvConsultContent = (TextView) bindings[65];
        rvAttachment = (RecyclerView) bindings[66];
        layoutHidden = (LinearLayout) bindings[67];
        // Records this binding on the root view once every field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flags to 0x1 under the lock and then calls requestRebind(), so
     * hasPendingBindings() reports pending work until executeBindings() runs.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the flag is already set when the rebind is
        // scheduled and no lock is held while scheduling.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no included bindings, so the flag alone decides the answer.
            return mDirtyFlags != 0;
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

    /**
     * Reads and zeroes the flags in one locked step. Afterwards hasPendingBindings() stays false
     * until invalidateAll() sets a bit again.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a view tagged layout/fragment_patient_personal_info_0. Any other tag, null
     * included, throws a RuntimeException whose message shows the tag found, for example ending in
     * null for an untagged view.
     */
    public static PatientPersonalInfoBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_patient_personal_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding; this method does not look for one already attached to
        // the view.
        return new PatientPersonalInfoBinding(component, view);
    }
}
