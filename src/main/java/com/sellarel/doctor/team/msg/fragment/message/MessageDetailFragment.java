/*
 * Shows one team message in detail and lets the doctor reply to it, close it, attach photos or
 * PDFs and open related forms. The starting message comes from the arguments. onStart, refresh,
 * MessageInfo events, some activity results and sends or uploads all call loadMessage, whose
 * server result is passed to onEventMainThread(TeamMessageBase). That handler redraws the header
 * and data list only on the first result or when needReload is set, but always refreshes the
 * status views, the countdown and the replies. The host must be MessageDisposeActivity, which
 * supplies keyboard hiding, the touch listener and the note text.
 */
package com.sellarel.doctor.team.msg.fragment.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.cloud.upload.UpLoadHelper;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.bean.TransferBean;
import com.sellarel.doctor.bean.message.MessageInfo;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.doctor.team.drug.QuestionTableActivity;
import com.sellarel.doctor.team.drug.UseDrugActivity;
import com.sellarel.doctor.team.extraneal.ExtranealRecipeActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeActivity;
import com.sellarel.doctor.team.msg.CallActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TelConsentActivity;
import com.sellarel.doctor.team.msg.adapter.ConsultDataAdapter;
import com.sellarel.doctor.team.msg.adapter.ReplayAdapter;
import com.sellarel.doctor.team.msg.listener.ResultCallback;
import com.sellarel.doctor.team.msg.commonlanguage.CommonStatementActivity;
import com.sellarel.doctor.upload.ImageUploader;
import com.sellarel.doctor.util.PdfDownloader;
import com.sellarel.doctor.util.StoragePermissionChecker;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.fragment.BottomDialogBuilder;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.util.TouchUtil;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.vendor.request.RequestHandle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 消息详情Fragment
 */
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iconView;  //图标
    private ImageView ivMore;  // +号
    private TextView nameView;  //名字
    private TextView lastReplyTimeView;  //时间
    private RecyclerView dataRecycler;
    private EditText suggestEdit;   //文本框
    private TextView sendButton;  //发送
    private RecyclerView replayRecycler;  //列表
    private RelativeLayout contentLayout;
    private ScrollView scrollView;
    private RelativeLayout alreadyWarnLayout;  //已经结束
    private TextView replyStateView;
    private TextView alreadyOverView;
    private LinearLayout addMoreLayout;
    private TextView phraseView, drugUseView, pdPrescriptionView, hdView;
    private RelativeLayout closeLayout;
    private TextView closeMsg;
    private LinearLayout sendLayout;
    private CloudWebView webView;
    private LinearLayout telContentLayout;
    private LinearLayout appointButton;
    private LinearLayout refuseButton;
    private LinearLayout callButton;
    private TextView waitHint;
    /**
     * A single reused Toast, created lazily in showToast, so a new text replaces the one on screen
     * instead of queueing behind it.
     */
    private Toast toast = null;

    private TextView interrogationView;

    private TextView picView;

    /**
     * Cancelled and cleared in onDestroyView when it has been set.
     */
    private RequestHandle requestHandle;

    /**
     * Sets no arguments, so readArguments only finds a message when the instance is built through
     * newInstance.
     */
    public static MessageDetailFragment createInstance() {
        return new MessageDetailFragment();
    }

    /**
     * The message is stored as a Serializable under TeamMessageBase.TAG, the same key
     * readArguments reads back.
     */
    public static MessageDetailFragment newInstance(TeamMessageBase consultMessage) {
        Log.e("msg_detail", "newInstance: ");
        MessageDetailFragment fragment = MessageDetailFragment.createInstance();
        Bundle args = new Bundle();
        args.putSerializable(TeamMessageBase.TAG, consultMessage);
        fragment.setArguments(args);
        return fragment;
    }

    private ConsultDataAdapter messageAdapter;
    private ReplayAdapter replayAdapter;
    /**
     * The fragment's working copy of the message: loadMessage uses its messageId and msgType, and
     * onEventMainThread copies selected fields into it from each server result.
     */
    private TeamMessageBase message;
    private MessageDisposeActivity disposeActivity;
    /**
     * imageFileName and imagePath are always set together before a photo is taken or picked, then
     * passed to photoPicker.onActivityResult and used to match upload events.
     */
    private String imageFileName;
    private String imagePath;
    private Account account;
    /**
     * The latest loadMessage request; it is unsubscribed before a new one starts, so at most one
     * fetch is active at a time.
     */
    Subscription subscription;
    /**
     * Seconds left on the countdown, set from leftTime in startCountdown and lowered by one on
     * each handler tick.
     */
    private int countdownSeconds = 0;
    /**
     * True until the first server result has been rendered; while it is true every result redraws
     * the header and data list.
     */
    private boolean initialLoad = true;
    private String webUrl;
    /**
     * Built once on the first phrase tap and reused after that, so it always carries the message
     * id it was built with.
     */
    private Intent commonStatementIntent;

    private ImageUploader photoPicker;
    /**
     * Set by onStart after the first load and by MessageInfo events; cleared by every accepted
     * result, so it forces exactly one full redraw.
     */
    private boolean needReload = false;  //需要重新装载吗

    /**
     * Each tick shows the remaining time and reposts itself one second later. At zero it reloads
     * the message instead of reposting, so the loop stops until a fresh result restarts it through
     * startCountdown. For leftTime 2: the first tick shows 2 and sets 1, the second shows 1 and
     * sets 0, the third calls loadMessage. A closed message ends the loop on the next tick.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (message.closed) {
                return;
            }
            if (countdownSeconds <= 0) {
                loadMessage();
            } else {
                String text = DateUtil.formatCountdown(countdownSeconds);  //倒计时
                replyStateView.setText(text);
                countdownSeconds--;
                countdownHandler.sendEmptyMessageDelayed(291, 1000);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException under any host other than MessageDisposeActivity.
        disposeActivity = (MessageDisposeActivity) context;
        // The account is read once at attach time; its access token is used by every request in
        // this fragment.
        account = AccountProxy.getInstance().getCurrentAccount();
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    TextView titleView;

    private void initTitleView() {
        titleView = (TextView) getActivity().findViewById(R.id.actionbar_title);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard is needed because onCreateView can run again on a cached view, and EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A second call returns the earlier view unchanged, so binding, listeners and adapters are
        // not set up again.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_msg_details_tel, container, false);
        readArguments();
        initTitleView();  //标题
        bindViews(rootView); //绑定
        // For msgType 6 the argument copy is not rendered, so the header stays empty until the
        // first server result arrives.
        if (message.msgType != 6) {
            renderMessage(message);
        }
        bindClickListeners(); //点击
        setupRecyclerViews(); // 设置
        // initialLoad stays true until the first server result (loadMessage in onStart) fills the
        // header and data list with the typed message.
        // 往下拉
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Scrolls to the bottom of the scroll view's only child so the newest replies and
                // the input box are in view; the delay lets layout finish first.
                scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
            }
        }, 200);

        return rootView;
    }

    /**
     * Fetches the message by id and type, keeps the local flags on the result and hands it to
     * onEventMainThread(TeamMessageBase) on the main thread.
     */
    private void loadMessage() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = TeamMessageController.getTeamMessage(account.getAccessToken(), message.messageId, message.msgType).subscribe(new DispatchSubscribe<TeamMessageBase>(getContext()) {
            @Override
            public void onNext(TeamMessageBase result) {
                super.onNext(result);

                // The local flags are put back onto the result, so a server result never changes
                // message.flags through the copy step in onEventMainThread.
                int savedFlags = message.flags;
                // The service name is passed to the host on every result, not only on full
                // redraws.
                disposeActivity.setMessageNote(result.serviceName);

                result.flags = savedFlags;
                onEventMainThread(result);
            }
        });

        addSubscription(subscription);
    }

    /**
     * Called by the detail pager when this page is shown again: reloads the message once the view
     * has read it.
     */
    @Override
    public void refresh() {
        if (message != null) {
            loadMessage();
        }
    }

    /**
     * Expects the bundle from newInstance; without arguments getArguments returns null and this
     * throws NullPointerException.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        message = (TeamMessageBase) bundle.getSerializable(TeamMessageBase.TAG);
    }

    private void bindViews(View rootView) {
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        ivMore = (ImageView) rootView.findViewById(R.id.iv_fn_more);

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        lastReplyTimeView = (TextView) rootView.findViewById(R.id.tv_last_reply_time);
        dataRecycler = (RecyclerView) rootView.findViewById(R.id.rlv_data);
        suggestEdit = (EditText) rootView.findViewById(R.id.et_doctor_suggest);
        sendButton = (TextView) rootView.findViewById(R.id.btn_send);
        replayRecycler = (RecyclerView) rootView.findViewById(R.id.rlv_replay);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        alreadyWarnLayout = (RelativeLayout) rootView.findViewById(R.id.rl_already_warn);
        replyStateView = (TextView) rootView.findViewById(R.id.tv_reply_state);
        alreadyOverView = (TextView) rootView.findViewById(R.id.tv_already_over);

        addMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_more);
        phraseView = (TextView) rootView.findViewById(R.id.tv_the_phrase);
        drugUseView = (TextView) rootView.findViewById(R.id.tv_drug_use);
        interrogationView = (TextView) rootView.findViewById(R.id.tv_interrogation_table);
        pdPrescriptionView = (TextView) rootView.findViewById(R.id.tv_pd_prescription);
        hdView = (TextView) rootView.findViewById(R.id.tv_hd);

        webView = (CloudWebView) rootView.findViewById(R.id.my_web);

        picView = (TextView) rootView.findViewById(R.id.tv_pic);

        closeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_close);
        closeMsg = (TextView) rootView.findViewById(R.id.tv_close_msg);
        sendLayout = (LinearLayout) rootView.findViewById(R.id.ll_send);

        telContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_tel_content);
        appointButton = (LinearLayout) rootView.findViewById(R.id.btn_appoint);
        refuseButton = (LinearLayout) rootView.findViewById(R.id.btn_refuse);
        callButton = (LinearLayout) rootView.findViewById(R.id.btn_call);
        waitHint = (TextView) rootView.findViewById(R.id.tv_wait_hint);

        // Built from the argument copy's syncId and flags, so later changes made to message.syncId
        // or message.flags from server results do not reach the picker.
        photoPicker = new ImageUploader(account, message.syncId, message.flags);
    }

    /**
     * A null message finishes the host activity. Otherwise it fills the title, avatar and name,
     * then the status views, and for msgType 2, 10 or 3 shows the content URL in the web view.
     */
    private void renderMessage(TeamMessageBase messageObject) {
        if (messageObject == null) {
            getActivity().finish();
        } else {

            if (!TextUtils.isEmpty(messageObject.typeName)) {
                titleView.setText(messageObject.typeName);
            }

            ImageLoader.getInstance();
            ImageLoader.displayImage(messageObject.avatar, iconView);

            if (!TextUtils.isEmpty(messageObject.nickname)) {
                nameView.setText(messageObject.nickname);
            }
            if (!TextUtils.isEmpty(messageObject.nickname)) {
                lastReplyTimeView.setText(messageObject.createTime);
            }

            updateStatusViews(messageObject);
            webUrl = messageObject.url;
            if (messageObject.msgType == 2
                    || messageObject.msgType == 10
                    || messageObject.msgType == 3) {
                loadWebContent(webUrl);
            }
        }
    }

    /**
     * An empty URL only hides the web view and leaves the data list visible; a URL swaps the data
     * list for the web view.
     */
    private void loadWebContent(String url) {
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
        } else {
            dataRecycler.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * Only msgType 8 counts down. Clearing queued ticks first keeps a single tick chain; without
     * it, each new result would add another chain and the count would drop faster than once a
     * second.
     */
    private void startCountdown(TeamMessageBase messageObject) {
        if (messageObject.msgType == 8) {
            countdownSeconds = messageObject.leftTime;
            if (!messageObject.closed) {
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessage(291);
            }
        }
    }

    /**
     * Later blocks override visibility set by earlier ones, so their order decides what shows: the
     * reply box versus the phone buttons, then the closed banner, then the wait hint.
     */
    private void updateStatusViews(TeamMessageBase messageObject) {
        replyStateView.setText(messageObject.getStateText());             //状态
        replyStateView.setBackgroundResource(messageObject.getStateIcon());

        if (messageObject.state == 5) {
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.VISIBLE);
        }

        //发送回答
        if (messageObject.msgType == 13 && (messageObject.state == 0 || messageObject.state == 6)) {
            // In a phone consult (type 13), states 0 and 6 replace the reply box with the phone
            // consult buttons.
            sendLayout.setVisibility(View.GONE);
            telContentLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.VISIBLE);
            telContentLayout.setVisibility(View.GONE);
        }

        // Once a message is closed, the close option is hidden and the send button is relabelled.
        // The banner appears only when typeName is present and state is 1.
        if (messageObject.closed) {
            closeLayout.setVisibility(View.GONE);
            sendButton.setText(R.string.supplement); //补充更多

            if (!TextUtils.isEmpty(messageObject.typeName) && messageObject.state == 1) {
                alreadyWarnLayout.setVisibility(View.VISIBLE);
                alreadyOverView.setText(getString(R.string.alreadly_over, messageObject.typeName));

            } else {
                alreadyWarnLayout.setVisibility(View.GONE);
            }

        } else {
            alreadyWarnLayout.setVisibility(View.GONE);
        }

        // State 6 hides the close option and shows the wait hint whether or not the message is
        // closed.
        if (messageObject.state == 6) {
            closeLayout.setVisibility(View.GONE);
            waitHint.setVisibility(View.VISIBLE);
        }

        else {
            waitHint.setVisibility(View.GONE);
        }
    }

    /**
     * Every view here shares one listener, and onClick tells them apart by view id.
     */
    private void bindClickListeners() {

        appointButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        dataRecycler.setOnClickListener(this);

        phraseView.setOnClickListener(this);
        drugUseView.setOnClickListener(this);
        interrogationView.setOnClickListener(this);
        pdPrescriptionView.setOnClickListener(this);
        hdView.setOnClickListener(this);
        replayRecycler.setOnClickListener(this);

        picView.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        suggestEdit.setOnClickListener(this);
        closeMsg.setOnClickListener(this);
    }

    /**
     * Each adapter is created only once, which protects them when the cached view is reused. The
     * reply listener is set again on every call.
     */
    private void setupRecyclerViews() {
        if (messageAdapter == null) { //数据装载
            messageAdapter = new ConsultDataAdapter(getActivity(), message.msgType);
            dataRecycler.setNestedScrollingEnabled(false);
            dataRecycler.setHasFixedSize(true);
            dataRecycler.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
            dataRecycler.setAdapter(messageAdapter);
        }

        if (replayAdapter == null) {
            replayAdapter = new ReplayAdapter(getActivity());
            replayRecycler.setHasFixedSize(false);
            replayRecycler.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
            replayRecycler.setAdapter(replayAdapter);
            replayRecycler.setItemAnimator(new DefaultItemAnimator());
        }

        // Attachment taps inside replies go to the same handler that opens or downloads reply
        // attachments.
        replayAdapter.setListener(new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data instanceof TeamMessageContainer.ReplyItem.ReplyAttachment) {
                    onEventMainThread((TeamMessageContainer.ReplyItem.ReplyAttachment) data);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
        // Stops queued countdown ticks so the handler cannot write to views after they are
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onEventMainThread(TeamMessageBase result) {
        // Results for any other message id are ignored.
        if (result == null || message.messageId != result.messageId) {
            return;
        }

        // closed is always copied, because the countdown handler and sendMessage read it from the
        // local message.
        message.closed = result.closed;

        if (initialLoad || needReload) {
            message.serviceName = result.serviceName;
            message.msgType = result.msgType;
            // Zero or negative flags and syncId values from the result leave the existing ones in
            // place.
            if (result.flags > 0) {
                message.flags = result.flags;
            }
            if (result.syncId > 0) {
                message.syncId = result.syncId;
            }
            message.nickname = result.nickname;

            // The adapter's type is set before setData, so the new data is bound using the
            // result's type.
            messageAdapter.setType(result.msgType);
            renderMessage(result);
            messageAdapter.setData(result);
            initialLoad = false;
            needReload = false;

            // The PD and HD menu entries follow the showPd and showHd flags, and only on full
            // redraws.
            if (!result.showPd) {
                pdPrescriptionView.setVisibility(View.GONE);
            } else {
                pdPrescriptionView.setVisibility(View.VISIBLE);
            }

            if (!result.showHd) {
                hdView.setVisibility(View.GONE);
            } else {
                hdView.setVisibility(View.VISIBLE);
            }
        } else {
            // After the first render, a result without a reload request leaves the header and data
            // list as they are.
            needReload = false;
        }

        // These run for every accepted result, so status, countdown and replies stay current even
        // when the header is not redrawn.
        updateStatusViews(result);
        startCountdown(result);

        replayAdapter.setReplies(result.reply);
    }

    /**
     * A pushed MessageInfo is ignored when it is a service message, has another message id, or has
     * a serviceId different from the local flags. Otherwise it forces a full redraw through
     * loadMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageInfo result) {
        if (result == null || result.isServiceMsg() || result.messageId != message.messageId || result.serviceId != message.flags) {
            return;
        }
        needReload = true;
        loadMessage();
    }

    /**
     * Incomplete attachments are ignored. PDF names need mounted external storage and write
     * permission before a download starts, and any other name opens in WebActivity.
     */
    public void onEventMainThread(TeamMessageContainer.ReplyItem.ReplyAttachment event) {

        if (event == null || event.isIncomplete()) {
            return;
        }

        // endsWith is case-sensitive, so a name ending in ".PDF" takes the web branch.
        if (event.name.endsWith(".pdf")) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ErrorDialog.show(getActivity(), 11, 10004);
            } else {
                if (StoragePermissionChecker.hasWritePermission(getContext())) {
                    new PdfDownloader(new ProgressDialog(getContext()), event.name, event.url).download("文件下载中...");
                } else {
                    Toast.makeText(getContext(), "PDF文件下载需要存储卡读写权限", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // 跳转强制调用内置浏览器
            WebActivity.start(getActivity(), event.name, event.url);
        }
    }

    @Override
    public void onClick(View v) {

        // Ids from the bottom photo popup also reach this switch, because the popup is given this
        // fragment as its listener.
        switch (v.getId()) {

        case R.id.btn_send: //发送
            sendReply();
            break;

        case R.id.tv_close_msg: //关闭消息

            showCloseDialog();
            break;

        case R.id.tv_pic: // 照片
            disposeActivity.hideKeyboard();
            showPicPopup(v);
            break;
        case R.id.iv_fn_more:

            disposeActivity.hideKeyboard();
            toggleAddMenu();
            break;

        case R.id.et_doctor_suggest: // 文本框
            scrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
                }
            }, 200);

            break;

        case R.id.tv_the_phrase: // 常用语
            if (commonStatementIntent == null) {
                commonStatementIntent = new Intent(getActivity(), CommonStatementActivity.class);
                commonStatementIntent.putExtra("msg_id", message.messageId);
            }
            // Request code 1001 is handled in onActivityResult, which appends the chosen phrase to
            // the input.
            startActivityForResult(commonStatementIntent, 1001);
            break;

        case R.id.tv_drug_use:
            // TransferBean's generic fields carry the message id, sync id, flags, account id and
            // access token into UseDrugActivity.
            TransferBean transferBean = TransferBean.create();
            transferBean.fromId = message.messageId;
            transferBean.count = message.syncId;
            transferBean.flag = message.flags;
            transferBean.toId = account.getId();
            transferBean.content = account.getAccessToken();
            UseDrugActivity.start(getActivity(), transferBean);

            break;

        case R.id.tv_interrogation_table:  //问题列表
            QuestionTableActivity.start(getContext(), message.messageId, message.flags, message.syncId);
            break;

        case R.id.tv_pd_prescription:
            ExtranealRecipeActivity.start(getContext(), message.messageId, message.flags, message.syncId);
            break;

        case R.id.tv_hd:
            // This call takes syncId before flags, the reverse of the two calls above.
            HemodialysisRecipeActivity.start(getContext(), message.messageId, message.syncId,
                    message.flags);
            break;

        case R.id.btn_call: //主动去拨打电话
            CallActivity.start(getContext(), message.flags, message.messageId, message.nickname, message.avatar);

            break;

        case R.id.btn_appoint: // 预约
            // Request codes 10003 and 10004 both trigger a reload when the result is RESULT_OK.
            TelConsentActivity.launchForResult(this, message, true, 10003);
            break;

        case R.id.btn_refuse:  //拒绝
            TelConsentActivity.launchForResult(this, message, false, 10004);
            break;

        case R.id.tv_take_pic: // 底部popup 拍照
            // The file name is built from syncId, and imagePath joins it to the upload prefix;
            // both are kept for the activity result and the upload event.
            imageFileName = FileNameUtil.buildFileName(message.syncId, "service", "msg", "jpg");
            imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageFileName;
            photoPicker.takePicture(this, imageFileName);
            break;

        case R.id.tv_from_photo_album:
            imageFileName = FileNameUtil.buildFileName(message.syncId, "service", "msg", "jpg");
            imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageFileName;
            // The name is computed for album picks too, so the returned image and its later upload
            // event can be matched to it.
            photoPicker.pickFromAlbum(this);
            break;

        default:
            break;
        }
    }

    private void showPicPopup(View v) {
        disposeActivity.hideKeyboard();
        // tv_call_off has no case in onClick, so tapping it runs nothing in this fragment.
        BottomDialogBuilder.newInstance(R.layout.pic_select_pop_window, new int[] {
            R.id.tv_take_pic, R.id.tv_from_photo_album,
            R.id.tv_call_off
        }).setOnClickListener(this).show(getChildFragmentManager(), "BottomFragment");
    }


    private void toggleAddMenu() {
        if (addMoreLayout.getVisibility() == View.VISIBLE) {
            addMoreLayout.setVisibility(View.GONE);
        } else {
            addMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {

        // Every start after the first result asks for a full redraw. On the first start,
        // initialLoad alone triggers the redraw.
        if (!initialLoad) {
            needReload = true;
        }

        loadMessage();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the add-more panel on any touch outside it and outside the plus icon. onPause
        // clears the listener so a paused fragment stops reacting to touches.
        disposeActivity.setOnDispatchTouchListener(new BaseActivity.OnTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                if (!TouchUtil.isTouchInside(ivMore, event) && !TouchUtil.isTouchInside(addMoreLayout, event)) {
                    addMoreLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        disposeActivity.setOnDispatchTouchListener(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo picker sees every result first, whatever the request code or result code.
        photoPicker.onActivityResult(this, requestCode, resultCode, data, imagePath, imageFileName);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

            case 1001:
                // The phrase goes on a new line when the box already has text: with "a" in the box
                // and phrase "b", the box becomes "a\nb".
                String phrase = data.getStringExtra("rid");
                if (!TextUtils.isEmpty(phrase)) {
                    if (TextUtils.isEmpty(suggestEdit.getText().toString())) {
                        suggestEdit.append(phrase);
                    } else {
                        suggestEdit.append("\n" + phrase);
                    }
                }
                break;
            case 10003:
            case 10004:
                loadMessage();
                break;
            default:
                break;
            }

        }
    }

    /**
     * Only an upload the picker matches to the current file name is sent, as a reply with no text,
     * the remote path and closed false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpload event) {
        // 图片上传完成后作为回复发送
        if (photoPicker.isCurrentUpload(event, imageFileName)) {
            addSubscription(TeamMessageController.sendGroupNotice(account.getAccessToken(), message.messageId, null, event.remotePath, false).subscribe(new DispatchSubscribe<TaskResult>(getContext()) {

                @Override
                public void onNext(TaskResult result) {
                    super.onNext(result);

                    loadMessage();
                }
            }));

        }
    }

    /**
     * Text that is empty or only whitespace counts as empty; a toast is shown and true is
     * returned.
     */
    public boolean checkInputEmpty() {
        if (TextUtils.isEmpty(suggestEdit.getText().toString().trim())) {
            showToast(getString(R.string.send_msg_not_null));
            return true;
        } else {
            return false;
        }
    }

    private void sendReply() {
        disposeActivity.hideKeyboard();
        if (!checkInputEmpty()) {
            // The text is sent as typed, without trimming.
            sendMessage(false, suggestEdit.getText().toString());
        }
    }

    /**
     * A closed value of true closes the message and is sent with empty content. On success the
     * input is cleared, a toast is shown and the message is reloaded.
     */
    private void sendMessage(final boolean closed, String content) {
        addSubscription(TeamMessageController.sendGroupNotice(account.getAccessToken(), message.messageId, content, null, closed).subscribe(new DispatchSubscribe<TaskResult>(getContext()) {

            @Override
            public void onNext(TaskResult result) {
                super.onNext(result);
                suggestEdit.setText("");
                // When the message is already closed, a close request shows the normal send texts
                // instead of the close texts.
                if (message.closed || !closed) {
                    showToast(getString(R.string.send_ok_1));
                } else {
                    showToast(message.typeName + "关闭成功");
                }
                loadMessage();
            }

            @Override
            public void onStart() {
                super.onStart();
                if (message.closed || !closed) {
                    showToast(getString(R.string.send_msg_pro));
                } else {
                    showToast("关闭" + message.typeName);
                }
            }
        }));
    }

    /**
     * Only the positive button sends anything: a close request with empty content.
     */
    private void showCloseDialog() {
        disposeActivity.hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(disposeActivity);
        builder.setTitle("提示");
        builder.setMessage("是否关闭该消息？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendMessage(true, "");
            }
        }).show();
    }

    /**
     * Reuses the single toast, created with the host activity as its context, and resets its text
     * before each show.
     */
    private void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(disposeActivity, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

}
