/*
 * Composes a service message for one patient: text with a live length counter, plus pictures taken
 * with the camera or picked from storage, which are uploaded before sending. A picked or captured
 * file becomes a BindableTeamBean and is queued with UploadManager, and a progress dialog stays up
 * until an EventUpload arrives over EventBus; a successful upload adds its remote path to
 * SendImgAdapter. The action-bar send button joins the adapter's keys with commas and posts them
 * with the text through TeamMessageController, finishing the activity once the result is handled.
 * Other buttons open drug, questionnaire, education and dialysis-recipe screens with the patient
 * and service ids, and onAttach requires the host to be a SendMsgActivity.
 */
package com.sellarel.doctor.team.msg.fragment.message.send;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.UriUtil;
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.cloud.upload.UploadManager;
import com.sellarel.doctor.PictureActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.BindableTeamBean;
import com.sellarel.doctor.bean.TransferBean;
import com.sellarel.doctor.binding.SendMsgBinding;
import com.sellarel.doctor.util.StoragePermissionChecker;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.doctor.team.drug.QuestionTableActivity;
import com.sellarel.doctor.team.drug.UseDrugActivity;
import com.sellarel.doctor.team.education.EducationActivity;
import com.sellarel.doctor.team.extraneal.ExtranealRecipeActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.msg.fragment.message.send.adapter.SendImgAdapter;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.framework.util.StorageUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.FileUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendMessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built once when the class loads, from the external storage root; camera photos are written
     * under it.
     */
    private static final String selectorDir = Environment.getExternalStorageDirectory() + "/sellarel/selector";

    /**
     * Holds only the latest upload dialog: showUploadProgress replaces it on each upload, and
     * dismissUploadProgress closes whichever one was shown last.
     */
    SimpleDialogProgress progressDialog;

    private SendMsgActivity sendActivity;

    public static String typeRid = "type_rid";
    public static String typeSyncId = "type_sync_id";
    public static String typeServiceId = "type_service_id";
    public static String typeShowPd = "type_show_pd";
    public static String typeShowHd = "type_show_hd";


    private EditText etInput;
    private TextView tvCount;
    private SendMsgBinding binding;

    private int title = 0x0;
    /**
     * Filled from the typeSyncId argument, so the syncId passed to newInstance serves as the
     * patient id throughout.
     */
    private int patientId = 0x0;
    private int serviceId = 0x0;
    private Account account;
    /**
     * Set by takeCamera before the camera launches and read back when the result for request code
     * 100 arrives.
     */
    private String photoPath;
    private SendImgAdapter imgAdapter;

    /**
     * Creates the fragment; rid is the string resource shown as the title.
     */
    public static SendMessageFragment newInstance(int rid, int serviceId, int syncId, boolean showPd, boolean showHd) {
        SendMessageFragment fragment = new SendMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(typeRid, rid);
        bundle.putInt(typeSyncId, syncId);
        bundle.putInt(typeServiceId, serviceId);
        bundle.putBoolean(typeShowPd, showPd);
        bundle.putBoolean(typeShowHd, showHd);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a SendMsgActivity; the reference
        // is later used to build the PictureActivity intent.
        sendActivity = ((SendMsgActivity) context);
    }

    protected void initActionBar() {
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.actionbar_title);
        TextView tvRight = (TextView) getActivity().findViewById(R.id.actionbar_right);
        tvTitle.setText(title);
        tvRight.setText(R.string.send_hint);
        tvRight.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_send_msg, container, false);
        // The binding must exist before initView, bindListeners and initImageList run, because all
        // three read views from it.
        binding = DataBindingUtil.bind(view);
        title = getArguments().getInt(typeRid, 0x0);
        patientId = getArguments().getInt(typeSyncId);
        serviceId = getArguments().getInt(typeServiceId);
        initActionBar();
        initView(view);
        bindListeners();
        initImageList();
        // This account is captured once and used by uploadImage and onClick, while sendMessage
        // fetches the current account again.
        account = AccountProxy.getInstance().getCurrentAccount();
        EventBus.getDefault().register(this);
        return view;
    }


    private void initView(View view) {
        etInput = binding.etInputContent;
        tvCount = binding.tvMaxCount;
    }

    private void initImageList() {
        imgAdapter = new SendImgAdapter(getContext());
        binding.rlvImg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rlvImg.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = (String) v.getTag();
                // an item without a tag is the "add picture" entry
                if (TextUtils.isEmpty(key)) {
                    // Picking is refused once the adapter reports 4 or more items; below that the
                    // camera-or-album dialog opens.
                    if (imgAdapter.getItemCount() >= 4) {
                        ToastUtil.show(getContext(), "最多只能上传三张图片");
                    } else {
                        showPickDialog();
                    }
                } else {
                    // Tapping an existing image opens PictureActivity with every key; its result
                    // under request code 6 carries a "url" that onActivityResult removes from the
                    // adapter.
                    Intent intent = PictureActivity.createIntent(sendActivity, key, imgAdapter.getItems(), "Y");
                    startActivityForResult(intent, 6);
                }
            }
        });
    }

    //从相机拍照的路径
    public static String createImagePath(int doctorId) {
        // The mkdirs result is not checked, so the returned path may point into a directory that
        // does not exist.
        File file = new File(selectorDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // For example, doctorId 12 at a millisecond time of 5000 gives selectorDir +
        // "/tp12_5000.jpg".
        return selectorDir + "/tp" + doctorId + "_" + System.currentTimeMillis() + ".jpg";
    }

    private void showPickDialog() {
        final View rootview = View.inflate(getContext(), R.layout.dialog_avator_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(rootview);
        // show() builds and displays the dialog in one step; both buttons dismiss it before
        // acting, so it does not remain over the launched screen.
        final AlertDialog dialog = builder.show();
        rootview.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takeCamera();
            }
        });
        rootview.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The album needs storage permission; on denial a toast is shown and no picker
                // starts.
                getPermissionHelper().request(StoragePermissionChecker.STORAGE)
                        .subscribe(new rx.functions.Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    openAlbum();
                                } else {
                                    ToastUtil.show(getContext(), "存储卡权限申请失败，无法选取图片");
                                }
                            }
                        });
            }
        });
    }

    private void takeCamera() {
        getPermissionHelper().request(StoragePermissionChecker.CAMERA)
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without external storage, no EXTRA_OUTPUT is set and photoPath keeps
                            // its previous value, so the code-100 result checks storage again
                            // before using it.
                            if (StorageUtil.isExternalStorageAvailable()) {
                                photoPath = createImagePath(AccountProxy.getInstance().getCurrentAccount().getDoctorId());
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                            }
                            try {
                                // A failed launch, such as no camera app, is caught and printed,
                                // and nothing else happens.
                                startActivityForResult(intent, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(getContext(), "相机权限申请失败，无法进行拍照");
                        }
                    }
                });

    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // On API 19 and up ACTION_OPEN_DOCUMENT is tried first with code 5; if no activity handles
        // it, the code falls through to ACTION_GET_CONTENT with code 4. Both codes are handled the
        // same way.
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            try {
                startActivityForResult(intent, 5);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results skip every case, including the preview result under code 6.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    onImagePicked(UriUtil.getPath(getContext(), data.getData()));
                    break;
                case 5:
                    onImagePicked(UriUtil.getPath(getContext(), data.getData()));
                    break;
                case 6:
                    if (data != null) {
                        String key = data.getStringExtra("url");
                        imgAdapter.removeItem(key);
                    }
                    break;
                case 100:
                    if (StorageUtil.isExternalStorageAvailable()) {
                        // The camera case needs both the account and the photoPath set by
                        // takeCamera; if either is missing, it shows an error toast instead of
                        // uploading.
                        if (account == null || TextUtils.isEmpty(photoPath)) {
                            ToastUtil.show(getContext(), "UnExpected Error");
                        } else {
                            File file = new File(photoPath);
                            if (Uri.fromFile(file) != null) {
                                onImagePicked(Uri.fromFile(file).getPath());
                            } else {
                                ToastUtil.show(getContext(), "UnExpected Error");
                            }
                        }
                    } else {
                        ToastUtil.show(getContext(), "没有找到储存卡");
                    }
                    break;
            }
        }
    }

    private void onImagePicked(String key) {
        if (TextUtils.isEmpty(key)) {
            // The failure toast appears only while the activity has a focused view; otherwise an
            // empty path is dropped silently.
            if (getActivity().getCurrentFocus() != null) {
                ToastUtil.show(getContext(), "图片选择失败");
            }
        } else {
            BindableTeamBean item = new BindableTeamBean();
            item.setStatus(0);
            item.setName(key);
            uploadImage(item);
        }
    }


    private void uploadImage(BindableTeamBean image) {
        // With no name or no account, the upload is skipped and no progress dialog is shown.
        if (TextUtils.isEmpty(image.getName()) || account == null) {
            return;
        }
        // The note becomes the upload's remote file name, built from patientId, the "service" and
        // "msg" literals, and the local file's suffix.
        image.setNote(FileNameUtil.buildFileName(patientId, "service", "msg", FileUtil.getSuffix(image.getName())));

        UploadEntity item = new UploadEntity();
        item.setBelongAccount(account);
        item.setLocalFilePath(image.getName());
        item.setLocalRecordId(-1L);
        item.setServiceId(serviceId);
        item.setPatientId(patientId);
        item.setFileName(image.getNote());
        item.setState(-1);
        item.invalidate();

        // The upload runs outside this fragment, and its outcome returns as an EventUpload to
        // onEventMainThread, which closes the dialog shown next.
        UploadManager.startUpload(item);

        showUploadProgress();
    }

    private void bindListeners() {
        binding.tvDrugUse.setOnClickListener(this);
        binding.tvInterrogationTable.setOnClickListener(this);
        // The PD and HD entries get a click listener only when shown, so a hidden entry never
        // reaches onClick.
        boolean showPd = getArguments().getBoolean(typeShowPd);
        if (!showPd) {
            binding.tvPdPrescription.setVisibility(View.GONE);
        } else {
            binding.tvPdPrescription.setVisibility(View.VISIBLE);
            binding.tvPdPrescription.setOnClickListener(this);
        }
        boolean showHd = getArguments().getBoolean(typeShowHd);
        if (!showHd) {
            binding.tvHd.setVisibility(View.GONE);
        } else {
            binding.tvHd.setVisibility(View.VISIBLE);
            binding.tvHd.setOnClickListener(this);
        }
        binding.tvThePhrase.setOnClickListener(this);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The counter shows the current length, e.g. 12 characters gives "12/500";
                    // this watcher itself does not cap the input.
                    tvCount.setText(s.length() + "/" + "500");
                }
            }
        });
    }

    private void showUploadProgress() {
        try {
            // Exceptions while creating or showing the dialog are swallowed, so a failure here
            // leaves progressDialog holding whatever it held before.
            progressDialog = new SimpleDialogProgress(getContext(), "图片上传中...");
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    private void dismissUploadProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpload eventUploadStatus) {
        // Any EventUpload closes the dialog whatever its state; only uploadState 2 adds the remote
        // path and file name to the adapter.
        dismissUploadProgress();
        if (eventUploadStatus != null && eventUploadStatus.uploadState == 2) {
            imgAdapter.addItem(eventUploadStatus.remotePath, eventUploadStatus.fileName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right:
                sendMessage();
                break;
            case R.id.tv_the_phrase:
                EducationActivity.start(getContext(), account.getAccessToken(), 0, patientId, serviceId);
                break;
            case R.id.tv_drug_use:
                TransferBean bean = TransferBean.create();
                // TransferBean fields carry other data here: count holds patientId, flag holds
                // serviceId, toId holds the account id and content holds the access token.
                bean.count = patientId;
                bean.flag = serviceId;
                bean.toId = account.getId();
                bean.content = account.getAccessToken();
                UseDrugActivity.start(getActivity(), bean);
                break;
            case R.id.tv_interrogation_table:
                // QuestionTableActivity and ExtranealRecipeActivity take serviceId before
                // patientId, while HemodialysisRecipeActivity below takes patientId first.
                QuestionTableActivity.start(getContext(), 0, serviceId, patientId);
                break;
            case R.id.tv_pd_prescription:
                ExtranealRecipeActivity.start(getContext(), 0, serviceId, patientId);
                break;
            case R.id.tv_hd:
                HemodialysisRecipeActivity.start(getContext(), 0, patientId, serviceId);
                break;
            default:
                break;
        }
    }

    private void sendMessage() {
        String input = etInput.getText().toString().trim();
        // Pictures alone cannot be sent; the trimmed text must be non-empty.
        if (TextUtils.isEmpty(input)) {
            Snackbar.make(etInput,
                    getString(R.string.send_msg_not_null_2),
                    Snackbar.LENGTH_SHORT).show();
        } else {
            // The keys are joined with commas and no trailing comma: keys a, b, c give "a,b,c",
            // and an empty adapter gives "".
            final int count = imgAdapter.getItems().size();
            String content = "";
            for (int i = 0; i < count; i++) {
                String imgKey = imgAdapter.getItems().get(i);
                if (i == count - 1) {
                    content += imgKey;
                } else {
                    content += imgKey + ",";
                }
            }
            Account account = AccountProxy.getInstance().getCurrentAccount();
            // The subscription is registered through addSubscription, and DispatchSubscribe is
            // given its own "sending" progress dialog.
            addSubscription(TeamMessageController.postServiceMessage(account.getAccessToken(), input, serviceId, patientId, content).subscribe(new DispatchSubscribe(getContext(), new SimpleDialogProgress(getContext(), "发送中...")) {

                @Override
                public void onNext(Object data) {
                    handleResult((TaskResult) data);
                }

                // super.onNext runs before finish so the base subscriber handles the result before
                // the activity closes.
                public void handleResult(TaskResult taskResult) {
                    super.onNext(taskResult);
                    getActivity().finish();
                }
            }));

        }
    }

}
