/*
 * Connects tagged layout roots to their binding classes for the data binding library's
 * DataBindingUtil. getLayoutId turns a root's tag into a layout id. getDataBinder turns that id
 * and the inflated root into a binding through the class's static bind(View,
 * DataBindingComponent). convertBrIdToString names the BR property ids. The class holds no state,
 * so one instance can serve every lookup, and both lookup chains list the same 57 layouts in the
 * same order.
 */
package android.databinding;

import android.view.View;

import com.sellarel.doctor.BR;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityBillBinding;
import com.sellarel.doctor.binding.ActivityChooseClusterBinding;
import com.sellarel.doctor.binding.ActivityChoosePatientBinding;
import com.sellarel.doctor.binding.ActivityClusterDetailsBinding;
import com.sellarel.doctor.binding.ActivityDrugSearchBinding;
import com.sellarel.doctor.binding.ActivityFaceContainerBinding;
import com.sellarel.doctor.binding.ActivityFoodDetailBinding;
import com.sellarel.doctor.binding.ActivityFoodListBinding;
import com.sellarel.doctor.binding.ActivityFoodSearchBinding;
import com.sellarel.doctor.binding.ActivityHemodialysisRecipeHistoryDetailBinding;
import com.sellarel.doctor.binding.ActivityKarteBinding;
import com.sellarel.doctor.binding.ActivityPatientActiveBinding;
import com.sellarel.doctor.binding.ActivityPropagandaBinding;
import com.sellarel.doctor.binding.ActivityReadCardSettingBinding;
import com.sellarel.doctor.binding.ActivityServiceItemBinding;
import com.sellarel.doctor.binding.ActivityTeamMemberBinding;
import com.sellarel.doctor.binding.ActivityTelConsentBinding;
import com.sellarel.doctor.binding.AddDoctorBinding;
import com.sellarel.doctor.binding.AddKarteContainerBinding;
import com.sellarel.doctor.binding.CreateDoctorBinding;
import com.sellarel.doctor.binding.CustomUrlBinding;
import com.sellarel.doctor.binding.DoctorTeamManageFragmentBinding;
import com.sellarel.doctor.binding.DrugCateryFragmentBinding;
import com.sellarel.doctor.binding.EditionListItemBinding;
import com.sellarel.doctor.binding.ExtranealRecipeFragmentBinding;
import com.sellarel.doctor.binding.FaceItemFragmentBinding;
import com.sellarel.doctor.binding.FaceTimeTableFragmentBinding;
import com.sellarel.doctor.binding.FragmentTeamIntrduceBinding;
import com.sellarel.doctor.binding.FragmentTeamMemberScrollBinding;
import com.sellarel.doctor.binding.FragmentTelAcceptBinding;
import com.sellarel.doctor.binding.FragmentTelRefuseBinding;
import com.sellarel.doctor.binding.HemodialysisRecipeFragmentBinding;
import com.sellarel.doctor.binding.HemodialysisRecipeHistoryFragmentBinding;
import com.sellarel.doctor.binding.ItemDayMeasureBinding;
import com.sellarel.doctor.binding.ItemDrugOffBinding;
import com.sellarel.doctor.binding.ItemMonthAddBinding;
import com.sellarel.doctor.binding.ItemMonthMeasureBinding;
import com.sellarel.doctor.binding.ItemMonthNoMeasureBinding;
import com.sellarel.doctor.binding.KarteFragmentBinding;
import com.sellarel.doctor.binding.ManageItemFragmentBinding;
import com.sellarel.doctor.binding.MsgDetailsFaceBinding;
import com.sellarel.doctor.binding.PatientActiveBinding;
import com.sellarel.doctor.binding.PatientItemBinding;
import com.sellarel.doctor.binding.PatientNewUserBinding;
import com.sellarel.doctor.binding.PatientPersonalInfoBinding;
import com.sellarel.doctor.binding.PatientSearchBinding;
import com.sellarel.doctor.binding.PersonInfoMoreBinding;
import com.sellarel.doctor.binding.ProfileListBinding;
import com.sellarel.doctor.binding.RecipeItemBinding;
import com.sellarel.doctor.binding.RefuseFaceBinding;
import com.sellarel.doctor.binding.ScanFailedBinding;
import com.sellarel.doctor.binding.SearchDrugBinding;
import com.sellarel.doctor.binding.SearchHistoryBinding;
import com.sellarel.doctor.binding.SendMsgBinding;
import com.sellarel.doctor.binding.ServiceItemBinding;
import com.sellarel.doctor.binding.ToolBarImageBinding;
import com.sellarel.doctor.binding.ToolBarImgTextTextBinding;

/**
 * Hand-written stand-in for the class that the data binding 1.x compiler generates. DataBindingUtil
 * (library 1.3.1) calls new DataBinderMapper(), TARGET_MIN_SDK, getDataBinder(component, View,
 * layoutId), getDataBinder(component, View[], layoutId), getLayoutId(tag) and
 * convertBrIdToString(id).
 * <p>
 * Every layout below has a root tagged "layout/&lt;name&gt;_0"; bind(View) reads that tag to find
 * the layout and its binding class. A new binding needs an entry in both getDataBinder and
 * getLayoutId.
 */
class DataBinderMapper {
    /**
     * At 14 or above ViewDataBinding keeps the binding in the root's dataBinding tag id, so the
     * root's plain tag can be cleared.
     */
    static final int TARGET_MIN_SDK = 16;

    /**
     * Takes no arguments and keeps nothing, since every lookup works only on its parameters and
     * the static R and BR ids.
     */
    public DataBinderMapper() {
    }

    /**
     * Creates the binding for a root inflated from layoutId; null for a layout without binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        // Each branch compares against one R.layout id and passes the root and component to that
        // class's bind. The ids all differ, so the order of the branches does not change the
        // result. Trace: a root tagged "layout/fragment_karte_0" gives R.layout.fragment_karte
        // from getLayoutId, and this chain then returns KarteFragmentBinding.bind(view,
        // bindingComponent).
        if (layoutId == R.layout.activity_add_doctor) {
            // Class names do not always follow the layout name, so each pair has to be copied as
            // written. activity_add_doctor is bound by AddDoctorBinding, without the Activity
            // prefix that activity_bill keeps in ActivityBillBinding.
            return AddDoctorBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_add_karte_container) {
            // activity_add_karte_container is bound by AddKarteContainerBinding, while
            // activity_karte further on keeps the prefix in ActivityKarteBinding.
            return AddKarteContainerBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_bill) {
            return ActivityBillBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_choose_cluster) {
            return ActivityChooseClusterBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_choose_patient) {
            return ActivityChoosePatientBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_cluster_details) {
            return ActivityClusterDetailsBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_create_doctor) {
            // activity_create_doctor goes to CreateDoctorBinding, while its neighbour
            // activity_drug_search keeps the prefix in ActivityDrugSearchBinding.
            return CreateDoctorBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_drug_search) {
            return ActivityDrugSearchBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_face_container) {
            return ActivityFaceContainerBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_food_detail) {
            return ActivityFoodDetailBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_food_list) {
            return ActivityFoodListBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_food_search) {
            return ActivityFoodSearchBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_hemodialysis_recipe_history_detail) {
            // The hemodialysis history has layouts with classes of their own: this activity here,
            // plus fragment_hemodialysis_recipe and fragment_hemodialysis_recipe_history below.
            return ActivityHemodialysisRecipeHistoryDetailBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_karte) {
            return ActivityKarteBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_patient_active) {
            // activity_patient_active uses ActivityPatientActiveBinding, while
            // fragment_patient_active further down uses PatientActiveBinding. Swapping the two
            // would bind a root with the other class's view fields.
            return ActivityPatientActiveBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_patient_new_user) {
            // activity_patient_new_user, activity_patient_search and activity_profile_list drop
            // the Activity prefix in their class names.
            return PatientNewUserBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_patient_search) {
            return PatientSearchBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_profile_list) {
            return ProfileListBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_propaganda) {
            return ActivityPropagandaBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_read_card_setting) {
            return ActivityReadCardSettingBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_service_item) {
            // activity_service_item is bound by ActivityServiceItemBinding. ServiceItemBinding
            // belongs to item_service_project near the end, not to this layout.
            return ActivityServiceItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_team_member) {
            return ActivityTeamMemberBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_tel_consent) {
            return ActivityTelConsentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.edition_list_item) {
            // edition_list_item is the one row layout placed among the activity and fragment
            // layouts, and its class keeps the layout's word order.
            return EditionListItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_doctor_team_manage) {
            // Here the word Fragment moves to the end of the class name, so
            // fragment_doctor_team_manage is DoctorTeamManageFragmentBinding, and the next several
            // fragment layouts follow the same pattern.
            return DoctorTeamManageFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_drug_catery) {
            return DrugCateryFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_extraneal_recipe) {
            // fragment_extraneal_recipe uses ExtranealRecipeFragmentBinding, whereas the row
            // layout list_item_extraneal_recipe uses RecipeItemBinding.
            return ExtranealRecipeFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_face_item) {
            return FaceItemFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_face_time_table) {
            return FaceTimeTableFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_hemodialysis_recipe) {
            return HemodialysisRecipeFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_hemodialysis_recipe_history) {
            return HemodialysisRecipeHistoryFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_karte) {
            // fragment_karte is KarteFragmentBinding; activity_karte and
            // activity_add_karte_container have their own classes above.
            return KarteFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_manage_item) {
            return ManageItemFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_msg_details_face) {
            // fragment_msg_details_face, fragment_patient_active, fragment_patient_personal_info,
            // fragment_person_info_more, fragment_refuse_face, fragment_scan_failed and
            // fragment_send_msg drop Fragment from their class names entirely.
            return MsgDetailsFaceBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_patient_active) {
            return PatientActiveBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_patient_personal_info) {
            return PatientPersonalInfoBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_person_info_more) {
            return PersonInfoMoreBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_refuse_face) {
            return RefuseFaceBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_scan_failed) {
            return ScanFailedBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_search_drug) {
            // Two row layouts sit inside the fragment group here, so their place in the chain does
            // not follow their names: item_search_drug maps to SearchDrugBinding and
            // item_search_history to SearchHistoryBinding.
            return SearchDrugBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_search_history) {
            return SearchHistoryBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_send_msg) {
            return SendMsgBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_team_intrduce) {
            // fragment_team_intrduce, fragment_team_member_scroll, fragment_tel_accept and
            // fragment_tel_refuse keep Fragment at the front of the class name, unlike most
            // fragment layouts above.
            return FragmentTeamIntrduceBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_team_member_scroll) {
            return FragmentTeamMemberScrollBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_tel_accept) {
            return FragmentTelAcceptBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_tel_refuse) {
            return FragmentTelRefuseBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_custom_url) {
            // item_custom_url is bound by CustomUrlBinding, without the Item prefix that the
            // measure rows below keep.
            return CustomUrlBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_day_measure) {
            // The day and month measure rows keep the Item prefix: item_day_measure is
            // ItemDayMeasureBinding and item_month_no_measure is ItemMonthNoMeasureBinding.
            return ItemDayMeasureBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_drug_off) {
            return ItemDrugOffBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_month_add) {
            return ItemMonthAddBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_month_measure) {
            return ItemMonthMeasureBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_month_no_measure) {
            return ItemMonthNoMeasureBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_search_patient) {
            // item_search_patient maps to PatientItemBinding, a name that matches neither the
            // layout's word order nor all its words.
            return PatientItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_service_project) {
            // item_service_project maps to ServiceItemBinding, so searching by the layout name
            // will not find this class.
            return ServiceItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.list_item_extraneal_recipe) {
            return RecipeItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.tool_bar_image) {
            // tool_bar_image and tool_bar_img_text_text keep their words in order in
            // ToolBarImageBinding and ToolBarImgTextTextBinding.
            return ToolBarImageBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.tool_bar_img_text_text) {
            return ToolBarImgTextTextBinding.bind(view, bindingComponent);
        }
        // Reached for any id not listed, including the 0 that getLayoutId returns for an unknown
        // tag. Callers then get null rather than an exception from this class.
        return null;
    }

    /**
     * No layout has a merge root, so no binding spans several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        // Neither views nor bindingComponent is read; every layout id gives null here.
        return null;
    }

    /**
     * Maps a root tag such as "layout/activity_bill_0" to its layout id; 0 for an unknown tag.
     */
    int getLayoutId(String tag) {
        // The literal.equals(tag) tests below already return false for null, so this check only
        // skips the comparisons and gives the same 0.
        if (tag == null) {
            return 0;
        }
        // Each tag is "layout/" plus the layout's resource name plus "_0", and must match whole
        // and in the same case. "layout/activity_bill" without the suffix falls through to 0. The
        // chain follows getDataBinder's order, so a new entry can go at the same spot in both.
        if ("layout/activity_add_doctor_0".equals(tag)) {
            return R.layout.activity_add_doctor;
        } else if ("layout/activity_add_karte_container_0".equals(tag)) {
            return R.layout.activity_add_karte_container;
        } else if ("layout/activity_bill_0".equals(tag)) {
            // Worked pair: "layout/activity_bill_0" yields R.layout.activity_bill, which
            // getDataBinder turns into ActivityBillBinding.
            return R.layout.activity_bill;
        } else if ("layout/activity_choose_cluster_0".equals(tag)) {
            return R.layout.activity_choose_cluster;
        } else if ("layout/activity_choose_patient_0".equals(tag)) {
            return R.layout.activity_choose_patient;
        } else if ("layout/activity_cluster_details_0".equals(tag)) {
            return R.layout.activity_cluster_details;
        } else if ("layout/activity_create_doctor_0".equals(tag)) {
            return R.layout.activity_create_doctor;
        } else if ("layout/activity_drug_search_0".equals(tag)) {
            return R.layout.activity_drug_search;
        } else if ("layout/activity_face_container_0".equals(tag)) {
            return R.layout.activity_face_container;
        } else if ("layout/activity_food_detail_0".equals(tag)) {
            return R.layout.activity_food_detail;
        } else if ("layout/activity_food_list_0".equals(tag)) {
            return R.layout.activity_food_list;
        } else if ("layout/activity_food_search_0".equals(tag)) {
            return R.layout.activity_food_search;
        } else if ("layout/activity_hemodialysis_recipe_history_detail_0".equals(tag)) {
            return R.layout.activity_hemodialysis_recipe_history_detail;
        } else if ("layout/activity_karte_0".equals(tag)) {
            return R.layout.activity_karte;
        } else if ("layout/activity_patient_active_0".equals(tag)) {
            return R.layout.activity_patient_active;
        } else if ("layout/activity_patient_new_user_0".equals(tag)) {
            return R.layout.activity_patient_new_user;
        } else if ("layout/activity_patient_search_0".equals(tag)) {
            return R.layout.activity_patient_search;
        } else if ("layout/activity_profile_list_0".equals(tag)) {
            return R.layout.activity_profile_list;
        } else if ("layout/activity_propaganda_0".equals(tag)) {
            return R.layout.activity_propaganda;
        } else if ("layout/activity_read_card_setting_0".equals(tag)) {
            return R.layout.activity_read_card_setting;
        } else if ("layout/activity_service_item_0".equals(tag)) {
            return R.layout.activity_service_item;
        } else if ("layout/activity_team_member_0".equals(tag)) {
            return R.layout.activity_team_member;
        } else if ("layout/activity_tel_consent_0".equals(tag)) {
            return R.layout.activity_tel_consent;
        } else if ("layout/edition_list_item_0".equals(tag)) {
            return R.layout.edition_list_item;
        } else if ("layout/fragment_doctor_team_manage_0".equals(tag)) {
            return R.layout.fragment_doctor_team_manage;
        } else if ("layout/fragment_drug_catery_0".equals(tag)) {
            return R.layout.fragment_drug_catery;
        } else if ("layout/fragment_extraneal_recipe_0".equals(tag)) {
            return R.layout.fragment_extraneal_recipe;
        } else if ("layout/fragment_face_item_0".equals(tag)) {
            return R.layout.fragment_face_item;
        } else if ("layout/fragment_face_time_table_0".equals(tag)) {
            return R.layout.fragment_face_time_table;
        } else if ("layout/fragment_hemodialysis_recipe_0".equals(tag)) {
            // Matching is whole-string, so tags that share a beginning, such as those of
            // fragment_hemodialysis_recipe and fragment_hemodialysis_recipe_history, cannot be
            // confused.
            return R.layout.fragment_hemodialysis_recipe;
        } else if ("layout/fragment_hemodialysis_recipe_history_0".equals(tag)) {
            return R.layout.fragment_hemodialysis_recipe_history;
        } else if ("layout/fragment_karte_0".equals(tag)) {
            return R.layout.fragment_karte;
        } else if ("layout/fragment_manage_item_0".equals(tag)) {
            return R.layout.fragment_manage_item;
        } else if ("layout/fragment_msg_details_face_0".equals(tag)) {
            return R.layout.fragment_msg_details_face;
        } else if ("layout/fragment_patient_active_0".equals(tag)) {
            return R.layout.fragment_patient_active;
        } else if ("layout/fragment_patient_personal_info_0".equals(tag)) {
            return R.layout.fragment_patient_personal_info;
        } else if ("layout/fragment_person_info_more_0".equals(tag)) {
            return R.layout.fragment_person_info_more;
        } else if ("layout/fragment_refuse_face_0".equals(tag)) {
            return R.layout.fragment_refuse_face;
        } else if ("layout/fragment_scan_failed_0".equals(tag)) {
            return R.layout.fragment_scan_failed;
        } else if ("layout/item_search_drug_0".equals(tag)) {
            return R.layout.item_search_drug;
        } else if ("layout/item_search_history_0".equals(tag)) {
            return R.layout.item_search_history;
        } else if ("layout/fragment_send_msg_0".equals(tag)) {
            return R.layout.fragment_send_msg;
        } else if ("layout/fragment_team_intrduce_0".equals(tag)) {
            return R.layout.fragment_team_intrduce;
        } else if ("layout/fragment_team_member_scroll_0".equals(tag)) {
            return R.layout.fragment_team_member_scroll;
        } else if ("layout/fragment_tel_accept_0".equals(tag)) {
            return R.layout.fragment_tel_accept;
        } else if ("layout/fragment_tel_refuse_0".equals(tag)) {
            return R.layout.fragment_tel_refuse;
        } else if ("layout/item_custom_url_0".equals(tag)) {
            return R.layout.item_custom_url;
        } else if ("layout/item_day_measure_0".equals(tag)) {
            return R.layout.item_day_measure;
        } else if ("layout/item_drug_off_0".equals(tag)) {
            return R.layout.item_drug_off;
        } else if ("layout/item_month_add_0".equals(tag)) {
            return R.layout.item_month_add;
        } else if ("layout/item_month_measure_0".equals(tag)) {
            return R.layout.item_month_measure;
        } else if ("layout/item_month_no_measure_0".equals(tag)) {
            return R.layout.item_month_no_measure;
        } else if ("layout/item_search_patient_0".equals(tag)) {
            // The tag carries the layout name, not the class name: "layout/item_search_patient_0"
            // is the tag for the layout that PatientItemBinding binds.
            return R.layout.item_search_patient;
        } else if ("layout/item_service_project_0".equals(tag)) {
            return R.layout.item_service_project;
        } else if ("layout/list_item_extraneal_recipe_0".equals(tag)) {
            return R.layout.list_item_extraneal_recipe;
        } else if ("layout/tool_bar_image_0".equals(tag)) {
            return R.layout.tool_bar_image;
        } else if ("layout/tool_bar_img_text_text_0".equals(tag)) {
            return R.layout.tool_bar_img_text_text;
        }
        // Android resource ids are never 0, so this value marks an unknown tag and matches no
        // branch in getDataBinder.
        return 0;
    }

    /**
     * Names the BR ids; null for an id that BR does not define.
     */
    String convertBrIdToString(int id) {
        // Switch cases need compile-time constants, so this depends on the BR fields being static
        // final ints with distinct values; two equal values would not compile.
        switch (id) {
            case BR._all:
                // Each returned string equals the BR field's own name, so a renamed property needs
                // its case changed here as well.
                return "_all";
            case BR.item:
                return "item";
            case BR.note:
                return "note";
            case BR.status:
                return "status";
            case BR.name:
                return "name";
            default:
                // Any id other than these five gives null, so callers cannot count on a name for
                // every int.
                return null;
        }
    }
}
