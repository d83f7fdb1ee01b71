/*
 * A form for one new consultation record: a text box, a horizontal strip of pictures, a pick
 * button and a save button. Picking goes through ImageUploader, which uploads the picture. The
 * finished upload arrives as an EventUpload on the main thread, and its remote path is appended to
 * the strip's adapter. Saving joins those paths with commas and sends them with the text through
 * KarteApi.addKarte. It then posts Patient.ChangePatientRec and closes the host activity with
 * RESULT_OK. The EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.sellarel.doctor.team.patient.karte.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.doctor.R;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.patient.karte.adapter.AttachmentAdapter;
import com.sellarel.doctor.team.patient.karte.api.KarteApi;
import com.sellarel.doctor.upload.ImageUploader;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Writes a consultation record: the text and pictures from the album, each uploaded as soon as it
 * is picked and attached by its server address. Saving adds the record (/doctor/karteAdd).
 */
public class AddKarteFragment extends BaseFragment {

    private int serviceId;
    private int patientId;
    private EditText contentInput;
    /**
     * This adapter is editable (built with true). Its data is the list of remote paths that save
     * sends.
     */
    private final AttachmentAdapter attachments = new AttachmentAdapter(true);
    /**
     * Built per view with the current account, patient and team. It remembers the name of the last
     * upload it started.
     */
    private ImageUploader uploader;

    public static AddKarteFragment newInstance(int serviceId, int patientId) {
        Bundle args = new Bundle();
        args.putInt(AddKarteActivity.EXTRA_SERVICE_ID, serviceId);
        args.putInt(AddKarteActivity.EXTRA_PATIENT_ID, patientId);
        AddKarteFragment fragment = new AddKarteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        serviceId = getArguments().getInt(AddKarteActivity.EXTRA_SERVICE_ID);
        patientId = getArguments().getInt(AddKarteActivity.EXTRA_PATIENT_ID);
        // The ids are read before the uploader is built because it tags uploads with the patient
        // and team.
        uploader = new ImageUploader(AccountProxy.getInstance().getCurrentAccount(), patientId, serviceId);
        View view = inflater.inflate(R.layout.fragment_add_karte, container, false);
        contentInput = (EditText) view.findViewById(R.id.et_karte_content);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_karte_attachments);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(attachments);
        view.findViewById(R.id.tv_karte_add_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploader.pickFromAlbum(AddKarteFragment.this);
            }
        });
        view.findViewById(R.id.btn_karte_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Registered here and unregistered in onDestroyView, so onUploaded only runs while the
        // view and its adapter exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploaded(EventUpload upload) {
        // Passing null as the file name matches only the upload this uploader started last, so
        // events for other files are ignored.
        if (uploader.isCurrentUpload(upload, null)) {
            List<String> list = attachments.getData();
            list.add(upload.remotePath);
            attachments.setData(list);
        }
    }

    private void save() {
        String content = contentInput.getText().toString().trim();
        // Whitespace-only text counts as empty after trim, so the request is never sent without
        // content.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getContext(), getString(R.string.karte_empty_content));
            return;
        }
        // With no pictures, null is sent rather than an empty string. Two paths p1 and p2 are sent
        // as "p1,p2".
        String attachment = attachments.getItemCount() == 0 ? null : TextUtils.join(",", attachments.getData());
        addSubscription(NetworkManager.create(KarteApi.class)
                .addKarte(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), serviceId, patientId,
                        content, attachment)
                .compose(NetworkManager.<TaskResult>transformer())
                .subscribe(new DispatchSubscribe<TaskResult>(getContext(), new CustomDialogProgress(getContext())) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        // The patient's page shows the latest consultation, so it reloads.
                        EventBus.getDefault().post(new Patient.ChangePatientRec());
                        // KarteActivity reloads its list when it gets RESULT_OK for its add
                        // request.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }));
    }
}
