/*
 * Shows one patient's profile page and routes to related screens. The patient arrives as a
 * fragment argument and its id fields are copied into serviceId and patientId. The view is
 * inflated once and cached, then bindClickListeners wires throttled click handlers, so
 * onCreateView must run first. Every onStart refetches the patient and their clusters, and each
 * response is drawn by refreshPatientView or updateClusterList. EventBus events either patch the
 * patient in place or trigger the same reload.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.CentreDetectionActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.PatientPersonalInfoBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.drug.DrugManagerActivity;
import com.sellarel.doctor.team.extraneal.ExtranealRecipeActivity;
import com.sellarel.doctor.team.food.FoodSearchActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.patient.ProFileListActivity;
import com.sellarel.doctor.team.patient.add.PerfectPatientProfileActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterChooseActivity;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;
import com.sellarel.doctor.team.patient.cluster.service.PatientClusterApi;
import com.sellarel.doctor.team.patient.comment.CommentActivity;
import com.sellarel.doctor.team.patient.data.fragment.adapters.ClusterListAdapter;
import com.sellarel.doctor.team.patient.data.fragment.adapters.PregnantInfoPresenter;
import com.sellarel.doctor.team.patient.karte.adapter.AttachmentAdapter;
import com.sellarel.doctor.team.patient.karte.ui.KarteActivity;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.widget.recycler.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 患者个人信息
 */
public class PatientPersonalInfoFragment extends BaseFragment {

    /**
     * Inflated once in onCreateView and reused for the fragment's life; the click wiring and all
     * view updates read through it.
     */
    PatientPersonalInfoBinding binding;
    /**
     * Cached so a recreated view returns the same inflated hierarchy, keeping its adapters and
     * displayed data.
     */
    private View rootView;
    /**
     * Starts as the argument copy and is replaced by each loadPatient response; the click
     * handlers, toggleCare and refreshPatientView read whichever object is current.
     */
    private Patient patient;
    /**
     * Copied from the argument patient once and used for requests and navigation; the loaded
     * patient gets serviceId stamped back onto it rather than the reverse.
     */
    int serviceId, patientId;
    /**
     * Created on the first non-empty cluster list; later lists go through setData so the
     * RecyclerView keeps its adapter.
     */
    private ClusterListAdapter clusterAdapter;

    /**
     * Created lazily when the first non-empty attachment list appears, then reused.
     */
    private AttachmentAdapter attachmentAdapter;
    private boolean autoLoad = true;

    /**
     * Reread from the arguments in onCreateView, defaulting to true; it gates the add-cluster link
     * and is passed to the cluster adapter.
     */
    boolean canEditCluster = true;

    /**
     * Delegates with cluster editing enabled.
     */
    public static PatientPersonalInfoFragment newInstance(Serializable patient) {
        return newInstance(patient, true);
    }

    /**
     * The keys written here are the ones onCreateView reads; the value is later cast to Patient,
     * so callers must pass a Patient.
     */
    public static PatientPersonalInfoFragment newInstance(Serializable patient, boolean canEditCluster) {
        Bundle args = new Bundle();
        args.putSerializable("key:patient", patient);
        args.putBoolean("key:can_edit_cluster", canEditCluster);

        PatientPersonalInfoFragment fragment = new PatientPersonalInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closes the host activity rather than popping this fragment.
     */
    @Override
    public void finishPage() {
        getActivity().finish();
    }

    /**
     * Registration is guarded because onCreateView can run again for the same instance, and
     * EventBus throws if a subscriber is registered twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only read when no patient is held, so a patient loaded from the network is not replaced
        // by the stale argument copy when the view is recreated.
        if (patient == null && getArguments().containsKey("key:patient")) {
            patient = (Patient) getArguments().getSerializable("key:patient");
            serviceId = patient.getServiceId();
            patientId = patient.getId();
        }
        canEditCluster = getArguments().getBoolean("key:can_edit_cluster", true);
        // Inflation happens once; later calls return the cached root.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_patient_personal_info, container, false);
            rootView = binding.getRoot();
        }
        return rootView;
    }

    /**
     * Listeners are bound here because binding is set by onCreateView, which always runs before
     * this.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

    /**
     * 显示孕期信息
     */
    private void showPregnantInfo(LinkedHashMap<Integer, String> map) {
        // Hands the pregnancy label map, keyed by Integer in insertion order, to a new presenter
        // each time.
        new PregnantInfoPresenter().bind(map);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds the bottom menu and wires each button. Every click stream uses throttleFirst of one
     * second: taps at 0, 300 and 900 ms open one screen, and a tap at 1100 ms opens another.
     */
    private void bindClickListeners() {
        // Menu indices 0 to 4 map to detection, food search, messaging, comments and profile list,
        // mirroring the buttons below.
        moreDialog = PersonInfoMoreFragment.newInstance().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int index) {
                switch (index) {
                    case 0:
                        CentreDetectionActivity.start(getActivity(), toContactPerson(patient));
                        break;
                    case 1:
                        FoodSearchActivity.start(getContext());
                        break;
                    case 2:
                        SendMsgActivity.launchWithOptions(getActivity(), R.string.title_dialog, patient.getServiceId(), patient.getId(),patient.isShowPd(),patient.isShowHd());
                        break;
                    case 3:
                        CommentActivity.start(getActivity(), patient);
                        break;

                    case 4:
                        // The profile list takes the current account's access token along with the
                        // patient id.
                        ProFileListActivity.start(getContext(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), patient.getId());
                        break;

                }
                // Dismissed after any tap, including an index with no case.
                moreDialog.dismiss();
            }
        });

        addSubscription(RxView.clicks(binding.btnDetect).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Guards against no patient, since toContactPerson reads every field from it.
                if (null == patient) {
                    Snackbar.make(binding.btnDetect, "occur an unExcepted error", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                CentreDetectionActivity.start(getActivity(), toContactPerson(patient));
            }
        }));

        addSubscription(RxView.clicks(binding.btnFood).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                FoodSearchActivity.start(getContext());
            }
        }));

        addSubscription(RxView.clicks(binding.btnMessage).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SendMsgActivity.launchWithOptions(getActivity(), R.string.title_dialog, patient.getServiceId(), patient.getId(),patient.isShowPd(),patient.isShowHd());
            }
        }));

        addSubscription(RxView.clicks(binding.btnComment).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (null == patient) {
                    Snackbar.make(binding.btnComment, "occur an unExcepted error", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                CommentActivity.start(getActivity(), patient);
            }
        }));

        // The menu actions all read the patient, so the dialog is not shown without one.
        addSubscription(RxView.clicks(binding.btnMore).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (null == patient) {
                    Snackbar.make(binding.btnComment, "occur an unExcepted error", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                moreDialog.show(getChildFragmentManager(), "BottomPersonInfoMoreFragment");

            }
        }));

        addSubscription(RxView.clicks(binding.ivCare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                toggleCare();
            }
        }));

        addSubscription(RxView.clicks(binding.btnPerfectProfile).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (null == patient) {
                    Snackbar.make(binding.btnPerfectProfile, "occur an unExcepted error", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                PerfectPatientProfileActivity.start(getContext(), patient, true);
            }
        }));

        // setFlags replaces every paint flag with underline alone, which is why antialiasing is
        // switched back on in the next line.
        binding.tvAddCluster.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvAddCluster.getPaint().setAntiAlias(true);
        addSubscription(RxView.clicks(binding.tvAddCluster).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clicks are ignored silently when cluster editing is off.
                if (!canEditCluster) return;
                ClusterChooseActivity.start(getContext(), serviceId, patientId);
            }
        }));

        addSubscription(RxView.clicks(binding.btnRecipe).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Recipe type "pd" opens the extraneal screen and "hd" the hemodialysis screen;
                // any other value does nothing. The two start methods take serviceId and patientId
                // in opposite order.
                if (TextUtils.equals("pd", patient.getRecipeType())) {
                    ExtranealRecipeActivity.start(getContext(), 0, serviceId, patientId);

                } else if (TextUtils.equals("hd", patient.getRecipeType())) {
                    HemodialysisRecipeActivity.start(getContext(), 0, patientId, serviceId);
                }
            }
        }));

        addSubscription(RxView.clicks(binding.btnDrug).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DrugManagerActivity.start(getContext(), patient);
            }
        }));

        addSubscription(RxView.clicks(binding.btnKarte).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                KarteActivity.start(getContext(), serviceId, patientId);
            }
        }));
    }

    /**
     * Built in bindClickListeners and shown by the more button.
     */
    PersonInfoMoreFragment moreDialog;

    /**
     * Fetches the patient with the current access token. The handler stamps serviceId and the
     * token onto the response, adopts it, derives its pregnancy item, broadcasts it on EventBus,
     * applies any cached weight and redraws.
     */
    private void loadPatient() {
        addSubscription(TeamTaskController.getPatient(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), String.valueOf(patientId), serviceId).subscribe(new DispatchSubscribe(getContext()) {
            @Override
            public void onNext(Object response) {

                handlePatient((Patient) response);

            }

            public void handlePatient(Patient response) {
                super.onNext(response);
                response.setServiceId(serviceId);
                response.setAccessToken(AccountProxy.getInstance().getCurrentAccount().getAccessToken());
                patient = response;
                patient.setPregnantItem(Patient.PregnantItem.prase(patient));
                EventBus.getDefault().post(patient);
                // A weight held in TemporaryData under "weight_" overrides the weight from the
                // server.
                if (TemporaryData.containsKey("weight_")) {
                    patient.setWeight((String) TemporaryData.get("weight_"));
                }
                refreshPatientView();
            }
        }));
    }

    /**
     * Fetches the clusters this patient belongs to; the response list goes to updateClusterList.
     */
    private void loadClusters() {
        addSubscription(PatientClusterApi.fetchClusterMemberList(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                serviceId, String.valueOf(patientId)).subscribe(new DispatchSubscribe(getContext()) {
            @Override
            public void onNext(Object response) {
                handleClusters((List<ClusterItem>) response);
            }

            public void handleClusters(List<ClusterItem> response) {
                super.onNext(response);
                updateClusterList(response);
            }
        }));
    }

    /**
     * Reloads patient and clusters on every start, so edits made on other screens show on return.
     * A cached weight is applied to the held patient at once, before the network replies.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadPatient();
        loadClusters();
        if (TemporaryData.containsKey("weight_")) {
            String weight = (String) TemporaryData.get("weight_");
            patient.setWeight(weight);
            refreshPatientView();
        }
    }

    /**
     * A null list or one with no checked entries shows the add-cluster link and hides the list;
     * INVISIBLE keeps the row's layout space.
     */
    private void updateClusterList(List<ClusterItem> clusterData) {
        if (clusterData == null) {
            binding.rvCluster.setVisibility(View.INVISIBLE);
            binding.tvAddCluster.setVisibility(View.VISIBLE);
        } else {
            // Filters the caller's list in place. The index advances only on a kept entry, because
            // removal shifts the next one into slot i. For checked [Y, N, Y]: i=0 kept, i=1
            // removed, then i=1 is the old third item, kept, giving [Y, Y].
            int i = 0;

            // 只保留标记为 "Y" 的分组
            while (i < clusterData.size()) {
                if (TextUtils.equals("Y", clusterData.get(i).getChecked())) {
                    i++;
                } else {
                    clusterData.remove(i);
                }
            }

            if (clusterData.isEmpty()) {
                binding.rvCluster.setVisibility(View.INVISIBLE);
                binding.tvAddCluster.setVisibility(View.VISIBLE);
            } else {
                binding.rvCluster.setVisibility(View.VISIBLE);
                binding.tvAddCluster.setVisibility(View.INVISIBLE);
                // The first non-empty list creates the adapter with a horizontal layout manager;
                // later lists only swap data.
                if (clusterAdapter == null) {
                    clusterAdapter = new ClusterListAdapter(clusterData, getContext(), serviceId, patientId, canEditCluster);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    binding.rvCluster.setLayoutManager(layoutManager);
                    binding.rvCluster.setAdapter(clusterAdapter);
                } else {
                    clusterAdapter.setData(clusterData, serviceId, patientId, canEditCluster);
                }
            }
        }
    }

    /**
     * Does nothing until a patient exists. Otherwise it rewrites every profile field, so it can be
     * called after any partial change to the patient.
     */
    private void refreshPatientView() {
        if (patient == null) {
            return;
        }
        if (patient.getPregnantItem() != null) {
            showPregnantInfo(patient.getPregnantItem().getMap());
        }
        ImageLoader.displayImage(patient.getAvatar(), binding.ivAvatar);
        binding.tvNickname.setText(patient.getNickName());
        // Without a gender, the icon is hidden and age shows grey on white; otherwise isGender
        // true picks the male icon and blue badge, false the female icon and pink badge.
        if (TextUtils.isEmpty(patient.getGender())) {
            binding.ivGender.setVisibility(View.GONE);
            binding.layoutGenderAge.setBackgroundColor(Color.WHITE);
            binding.tvAge.setTextColor(Color.parseColor("#858585"));
        } else {
            binding.tvAge.setTextColor(Color.WHITE);
            binding.ivGender.setVisibility(View.VISIBLE);
            binding.ivGender.setImageResource(patient.isGender() ? R.drawable.ic_man : R.drawable.ic_woman);
            binding.layoutGenderAge.setBackgroundResource(patient.isGender() ? R.drawable.shape_color_81d1f5 : R.drawable.shape_color_ffa19f);
        }
        // Age is hidden when empty, otherwise formatted into the age string resource.
        if (TextUtils.isEmpty(patient.getDisplayAge())) {
            binding.tvAge.setVisibility(View.GONE);
        } else {
            binding.tvAge.setVisibility(View.VISIBLE);
            binding.tvAge.setText(String.format(getString(R.string.sdppi_patient_base_info_age), patient.getDisplayAge()));
        }

        binding.ivCare.setImageResource(patient.isCare() ? R.drawable.btn_star_pressed : R.drawable.btn_star_default);
        binding.tvTall.setText(String.format(getString(R.string.sdppi_patient_base_info_tall), patient.getTall()));
        binding.tvWeight.setText(String.format(getString(R.string.sdppi_patient_base_info_weight), patient.getWeight()));
        binding.tvBmi.setText(patient.getBmi());

        // "true" and "Y" both count as activated: the complete-profile button is hidden and the
        // account shows, falling back to the email when the account is empty.
        if (TextUtils.equals("true", patient.getActivated()) || TextUtils.equals("Y", patient.getActivated())) {
            binding.btnPerfectProfile.setVisibility(View.INVISIBLE);
            binding.tvAccount.setText(TextUtils.isEmpty(patient.getAccount()) ? patient.getEmail() : patient.getAccount());
        } else {
            binding.btnPerfectProfile.setVisibility(View.VISIBLE);
            binding.tvAccount.setText("");
        }

        // This layout is hidden on every refresh.
        binding.layoutHidden.setVisibility(View.GONE);

        if (TextUtils.isEmpty(patient.getServiceMedicine())) {
            binding.layoutServiceMedicine.setVisibility(View.GONE);
        } else {
            binding.layoutServiceMedicine.setVisibility(View.VISIBLE);
            binding.tvServiceMedicine.setText(patient.getServiceMedicine());
        }
        binding.layoutConsult.setVisibility(View.VISIBLE);

        // A null consult service or null content shows a placeholder and hides attachments.
        if (patient.getServiceConsult() == null || patient.getConsultContent() == null) {
            binding.tvConsultContent.setText(Html.fromHtml("暂无诊疗记录"));
            binding.rvAttachment.setVisibility(View.GONE);
        } else {
            // 将 [[...]] 标记的文本加粗显示
            String content = patient.getConsultContent().replace("\n", "<br/>");
            // Newlines become br tags, then each [[...]] span is swapped for bold HTML: "a[[b]]c"
            // yields the span "[[b]]", and substring(2, length-2) strips both two-character marks,
            // giving "a<b>b</b>c".
            List<String> markList = extractMarkedTexts(content, "[[", "]]");
            for (String unHandledText : markList) {
                content = content.replace(unHandledText, "<b>" + unHandledText.substring(2, unHandledText.length() - 2) + "</b>");
            }

            binding.tvConsultContent.setText(Html.fromHtml(content));

            // Attachment ids are comma separated and empty pieces are skipped: "12,,34," splits to
            // "12", "", "34" (split drops the trailing empty), giving [12, 34].
            String attachmentIds = patient.getConsultAttachment();
            if (TextUtils.isEmpty(attachmentIds)) {
                binding.rvAttachment.setVisibility(View.GONE);
            } else {
                List<String> aids = new ArrayList<>();
                if (!TextUtils.isEmpty(attachmentIds)) {
                    String[] result = attachmentIds.split(",");
                    for (String id : result) {
                        if (!TextUtils.isEmpty(id)) {
                            aids.add(id);
                        }
                    }
                }
                if (aids.isEmpty()) {
                    binding.rvAttachment.setVisibility(View.GONE);
                } else {
                    // The five-column grid manager and adapter are created once; the adapter is
                    // reattached after each setData.
                    if (attachmentAdapter == null) {
                        binding.rvAttachment.setLayoutManager(new GridLayoutManager(getContext(), 5));
                        attachmentAdapter = new AttachmentAdapter(false);
                    }
                    attachmentAdapter.setData(aids);
                    binding.rvAttachment.setAdapter(attachmentAdapter);
                    binding.rvAttachment.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Copies only non-empty tall, birthday and gender values; athletetype is only null-checked, so
     * an empty value still applies. Redraws from the patient without refetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Patient.ChangePatientInfo event) {
        if (!TextUtils.isEmpty(event.tall)) {
            patient.setTall(event.tall);
        }
        if (!TextUtils.isEmpty(event.birthday)) {
            patient.setBirthDay(event.birthday);
        }
        if (!TextUtils.isEmpty(event.gender)) {
            patient.setGender(event.gender);
        }
        if (event.athletetype != null) {
            patient.setAthletetype(event.athletetype);
        }
        refreshPatientView();
    }

    /**
     * A changeOk of 0 reloads patient and clusters; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Patient.ChangePatientRec event) {
        switch (event.changeOk) {
            case 0:
                loadPatient();
                loadClusters();
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters here rather than when the view is destroyed, matching the cached view: events
     * keep updating the patient while the fragment lives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flips the care flag between "Y" and "N", redraws the star from the new isCare value at once,
     * then passes the patient to addPatient.
     */
    private void toggleCare() {
        patient.setServiceIscare(patient.isCare() ? "N" : "Y");
        binding.ivCare.setImageResource(patient.isCare() ? R.drawable.btn_star_pressed : R.drawable.btn_star_default);
        TeamTaskController.addPatient(getActivity(), patient);
    }

    /**
     * Builds the contact passed to the detection screen, using the contact person id as the
     * contact's id too.
     */
    private ContactPerson toContactPerson(Patient patient) {
        ContactPerson contact = new ContactPerson();
        contact.setContactPersonID(patient.getId());
        contact.setId(contact.getContactPersonID());
        contact.setNickname(patient.getDisplayName());
        contact.setHeadPortraits(patient.getAvatar());
        contact.setHeight(patient.getTall() + "");
        contact.setBirthday(patient.getBirthDay());
        contact.setAthleteType(patient.getAthletetype());
        contact.setServiceId(patient.getServiceId());
        contact.setDiabetes(patient.isDiabetes());
        // Gender is set only when present, leaving the contact's default otherwise.
        if (!TextUtils.isEmpty(patient.getGender())) {
            contact.setGender(patient.isGender());
        }
        // Attaches the fragment's patient field, not the parameter; both callers pass that same
        // field.
        contact.setPatient(this.patient);
        return contact;
    }

    /**
     * 提取被起止标记包裹的文本（包含标记本身）
     */
    private List<String> extractMarkedTexts(String source, String startMark, String endMark) {
        // Scans repeatedly and returns each marked span with its marks. If an end mark comes
        // first, text before the next start mark is dropped and the scan repeats: "x]]y[[a]]"
        // becomes "[[a]]", which is collected, leaving "". A start mark with no end mark after it
        // stops the loop.
        List<String> result = new ArrayList<>();
        while (source.contains(startMark) && source.contains(endMark)) {
            int startMarkIndex = source.indexOf(startMark);
            int endMarkIndex = source.indexOf(endMark);
            String unHandledText;
            // The plus two assumes a two-character end mark, as with "]]".
            if (startMarkIndex < endMarkIndex) {
                unHandledText = source.substring(startMarkIndex, endMarkIndex + 2);
                result.add(unHandledText);
                source = source.substring(endMarkIndex + 2);
            } else {
                source = source.substring(startMarkIndex);
            }
        }
        return result;
    }
}
