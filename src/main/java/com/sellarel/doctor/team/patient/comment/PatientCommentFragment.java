/*
 * Shows the remark thread for one patient and service and lets the doctor post a text remark or an
 * image remark. onCreateView reads the account token and the patient and service ids, sets up the
 * list, and loads the first page at offset 0. Pulling up loads the next page, with the current
 * item count as the offset. Sending text goes straight to uploadComment. A picture gets a
 * generated name and is handed to ImageUploader through onActivityResult. When a matching
 * EventUpload arrives on the main thread, the remote path is posted as the remark. Each successful
 * post reloads the list from offset 0.
 */
package com.sellarel.doctor.team.patient.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.cloud.upload.UpLoadHelper;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.RemarkBean;
import com.sellarel.doctor.upload.ImageUploader;
import com.sellarel.doctor.util.StoragePermissionChecker;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.rx.NoOpSubscriber;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.patient.comment.adapter.PatientCommentAdapter;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.StringUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.util.CustomPopWindow;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.widget.FullyLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 患者评论Fragment
 *
 */
public class PatientCommentFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PatientCommentFragment.class.getSimpleName();
    /**
     * Taken from the current account in onCreateView and passed to every remark request.
     */
    String accessToken;
    /**
     * Replaced on each tap of the picture icon, so the take-photo, album and cancel clicks only
     * ever arrive after it has been created.
     */
    CustomPopWindow picPopWindow = null;
    /**
     * Set by casting the host in onAttach, so this fragment can only be hosted by a
     * CommentActivity; any other host throws ClassCastException.
     */
    private CommentActivity activity;
    /**
     * Read from the fragment arguments; getInt yields 0 when a key is missing. Together they
     * identify whose remarks are loaded and posted.
     */
    private int patientSyncId, serviceId;
    private View rootView;
    private Account account;
    private PatientCommentAdapter commentAdapter;
    private ImageUploader uploadHelper;
    /**
     * Set just before the camera or album is opened and passed to the uploader in
     * onActivityResult; empty until a picture action starts.
     */
    private String imagePath = "";
    /**
     * Also used to recognise which EventUpload belongs to the picture chosen here.
     */
    private String imageName = "";

    // widgets
    private PullToRefreshRecyclerView refreshLayout;
    /**
     * Taken from refreshLayout's refreshable view instead of looked up by id.
     */
    private RecyclerView recyclerView;
    private EditText commentInput;
    private Button sendButton;
    private ImageView picImage;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CommentActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        // Full width, so the inflated custom view spans the whole action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View mActionBarView = LayoutInflater.from(activity).inflate(R.layout.tool_bar_normal, null);

        ImageView action_left = (ImageView) mActionBarView.findViewById(R.id.action_left);
        TextView title = (TextView) mActionBarView.findViewById(R.id.toolbar_title);
        action_left.setVisibility(View.VISIBLE);
        action_left.setOnClickListener(this);
        title.setText(R.string.sdppi_patient_comment);

        actionBar.setCustomView(mActionBarView, layoutParams);
        // DISPLAY_SHOW_CUSTOM alone hides the default title and home views, leaving only the
        // custom layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Zeroing the content insets lets the custom view reach both edges; the cast assumes the
        // bar is backed by a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView runs again whenever the view is recreated, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_patient_comment,
                    container, false);
        }
        initActionBar();
        account = AccountProxy.getInstance().getCurrentAccount();
        accessToken = account.getAccessToken();
        // getArguments() must be non-null here or this throws.
        patientSyncId = getArguments().getInt("key_patient_syncid");
        serviceId = getArguments().getInt("key_patient_serviceid");
        uploadHelper = new ImageUploader(account, patientSyncId, serviceId);
        findViews(rootView);
        // Only pull-up does anything, because the pull-down callback is empty; handleRemarks later
        // switches this on or off by page size.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The pull listener reads commentAdapter only when it fires, so binding it before initList
        // creates the adapter is fine.
        bindListeners();
        initList();

        // The permission request's result is ignored.
        StoragePermissionChecker.check(getActivity(), new NoOpSubscriber());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView, so each created view registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void findViews(View view) {
        sendButton = (Button) view.findViewById(R.id.btn_fpc_send);
        commentInput = (EditText) view.findViewById(R.id.et_fpc_comment);
        picImage = (ImageView) view.findViewById(R.id.iv_pic);
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.fpc_rv_patient_comment);
    }

    private void bindListeners() {
        picImage.setOnClickListener(PatientCommentFragment.this);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The offset is the number of rows already shown. For example, after one full page
                // of 30 the next request asks from offset 30.
                loadComments(commentAdapter.getItemCount());
            }
        });

    }

    private void initList() {
        sendButton.setOnClickListener(this);
        commentAdapter = new PatientCommentAdapter(getActivity());
        recyclerView.setAdapter(commentAdapter);
        // Offset 0 makes handleRemarks replace the list instead of appending to it.
        loadComments(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_pic:
                // The keyboard is hidden before a new popup is anchored to the icon. The popup's
                // three items route back into this same onClick.
                activity.hideSoftKeyboard();
                picPopWindow = new CustomPopWindow(activity, v,
                        R.layout.pic_select_pop_window);
                bindPopListeners(picPopWindow);
                break;
            case R.id.btn_fpc_send:
                submitComment();
                activity.hideSoftKeyboard();
                break;
            case R.id.tv_take_pic:
                takePicture();
                picPopWindow.dismiss();
                break;
            case R.id.tv_from_photo_album:
                pickFromAlbum();
                picPopWindow.dismiss();
                break;
            case R.id.tv_call_off:
                picPopWindow.dismiss();
                break;
            case R.id.action_left:
                activity.finish();
                break;

        }
    }

    private void bindPopListeners(CustomPopWindow window) {
        window.setClickListener(R.id.tv_take_pic, this);
        window.setClickListener(R.id.tv_from_photo_album, this);
        window.setClickListener(R.id.tv_call_off, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded along with the current name and path; the uploader decides
        // which request codes it handles.
        uploadHelper.onActivityResult(this, requestCode, resultCode, data, imagePath,
                imageName);
    }

    /**
     * EventBus calls this on the main thread for every EventUpload. Only an upload matching the
     * current imageName is posted, as a remark with no text and the remote path as its url.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpload evt) {
        if (uploadHelper.isCurrentUpload(evt, imageName))
            uploadComment(null, evt.remotePath);
    }

    /**
     * 拍照
     */
    private void takePicture() {
        // The name is built from the patient sync id and this remark context. The path places it
        // under the upload image directory, and the camera is told to save under that name.
        imageName = FileNameUtil.buildFileName(patientSyncId, "service", "remark", "jpg");
        imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
        uploadHelper.takePicture(this, imageName);
    }

    /**
     * 从相册
     */
    private void pickFromAlbum() {
        // The album picker isn't given the name, but it is still generated here. It is needed to
        // match the later upload event and is passed to the uploader with the result.
        imageName = FileNameUtil.buildFileName(patientSyncId, "service", "remark", "jpg");
        imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
        uploadHelper.pickFromAlbum(this);
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Trimmed first, so input made only of whitespace counts as empty and is rejected.
        String content = commentInput.getText().toString().trim();
        if (StringUtil.isEmpty(content))
            ToastUtil.show(getContext(), "内容不能为空");
        else {
            // Measured after trimming; for example, 301 characters show the limit toast and
            // nothing is sent.
            if (content.length() > 300) {
                ToastUtil.show(getActivity(), R.string.sdpc_patient_comment_count_300);
            } else {
                uploadComment(content, null);
            }
        }
    }

    /**
     * Callers pass either text with a null url or a null text with an image url. On success the
     * input box is cleared only for a text remark, then the list reloads from offset 0 so the new
     * remark shows.
     */
    private void uploadComment(final String content, final String url) {
        Observable<TaskResult> observable = TeamTaskController.addUserRemark(accessToken, patientSyncId,
                serviceId, content, url);
        addSubscription(observable.subscribe(new DispatchSubscribe(activity, new CustomDialogProgress(
                activity)) {

            @Override
            public void onNext(Object o) {
                handleResult((TaskResult) o);
            }

            public void handleResult(TaskResult t) {
                super.onNext(t);
                if (!TextUtils.isEmpty(content))
                    commentInput.setText("");
                loadComments(0);
            }
        }));
    }

    /**
     * Requests pages of 30. A null or zero offset replaces the adapter's items, and any other
     * offset appends to them.
     */
    private void loadComments(final Integer offset) {
        Observable<List<RemarkBean>> observable = TeamTaskController.getUserRemarks(accessToken,
                patientSyncId, serviceId, 30, offset);
        addSubscription(observable.subscribe(new DispatchSubscribe(activity) {
            @Override
            public void onNext(Object o) {
                handleRemarks((List<RemarkBean>) o);
            }


            public void handleRemarks(List<RemarkBean> remarks) {
                super.onNext(remarks);
                // Stops the pull indicator that a pull-up started.
                if (refreshLayout.isRefreshing()) refreshLayout.onRefreshComplete();
                // A full page keeps pull-up enabled; a short page means there is nothing more to
                // load. For example, 12 results disable it.
                if (remarks != null && remarks.size() >= 30) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                if (offset != null && offset != 0)
                    commentAdapter.appendItems(remarks);
                else
                    commentAdapter.setItems(remarks);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the indicator stops; the mode stays unchanged, so the user can
                // pull again to retry.
                if (refreshLayout.isRefreshing()) refreshLayout.onRefreshComplete();
            }

        }));
    }

}
