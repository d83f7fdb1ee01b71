/*
 * Shows one team message and lets the doctor reply to it, close it or attach images and forms. The
 * message passed in the arguments fills the screen first. Each onStart then loads the full message
 * from the server, and the result goes back through onEventMainThread(TeamMessageBase), where
 * firstLoad decides between merging the header fields and refreshing only the status, countdown
 * and replies. EventBus pushes for the same message and service, finished image uploads and sent
 * replies all end in loadMessage. A Handler counts down type-8 messages once per second and
 * reloads when the count reaches zero. The host must be a MessageDisposeActivity, because onAttach
 * casts to it.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.v;
import android.text.TextUtils;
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

import com.a.a.i;
import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.cloud.upload.UpLoadHelper;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.bean.TransferBean;
import com.sellarel.doctor.bean.message.MessageInfo;
import com.sellarel.doctor.helper.ImageUploader;
import com.sellarel.doctor.helper.PdfDownloader;
import com.sellarel.doctor.helper.StoragePermissionChecker;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.doctor.team.drug.QuestionTableActivity;
import com.sellarel.doctor.team.drug.UseDrugActivity;
import com.sellarel.doctor.team.extraneal.ExtranealRecipeActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.adapter.ConsultDataAdapter;
import com.sellarel.doctor.team.msg.adapter.ReplayAdapter;
import com.sellarel.doctor.team.msg.listener.ResultCallback;
import com.sellarel.doctor.team.msg.commonlanguage.CommonStatementActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.fragment.BottomDialogBuilder;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.util.TouchUtil;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.widget.FullyLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 团队消息界面
 */
public class TeamMessageDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Lives in the host activity's action bar, not in rootView, so initTitle looks it up through
     * getActivity().
     */
    TextView titleView;//标题，显示消息类型
    /**
     * Local copy of the message; server results are merged into it, and its messageId is the key
     * that decides whether a result or a push is accepted.
     */
    TeamMessageContainer.TeamMessageBase messageBase;//消息体
    /**
     * Holds the detail request in flight; loadMessage cancels it before starting a new one, so at
     * most one load is active.
     */
    Subscription loadSubscription;//请求观察者
    /**
     * Set in onAttach by a cast; a host of any other type fails there with ClassCastException.
     */
    private MessageDisposeActivity activity;
    /**
     * Built in bindViews from syncId and flags as they are at that moment; later merges into
     * messageBase do not reach it.
     */
    private ImageUploader imageUploader;//上传文件的助手类
    /**
     * Created on the first phrase click and reused, so it keeps the messageId read at that time.
     */
    private Intent statementIntent; //常用语
    /**
     * Released and cleared in onDestroyView when it is non-null.
     */
    private i eventObserver;
    private View rootView;
    private ImageView iconView;
    private TextView nameView;
    private TextView lastReplyTimeView;
    private RecyclerView messageList;
    private RecyclerView replayList;
    private ConsultDataAdapter messageAdapter;
    private ReplayAdapter replayAdapter;
    private EditText inputEdit;
    private TextView sendButton;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private TextView replyStateView;
    private RelativeLayout alreadyWarnLayout;
    private TextView alreadyOverView;
    private TextView interrogationView;
    private TextView pdPrescriptionView;
    private TextView hdView;
    private CloudWebView webView;
    /**
     * Refreshed from base.url by every fillMessage call.
     */
    private String remoteUrl;//web展示的远程链接
    private TextView picButton;
    private RelativeLayout closeRootLayout;
    private TextView closeMsgView;
    private LinearLayout sendLayout;
    private ImageView moreButton;
    private LinearLayout moreLayout;
    private TextView phraseView;
    private TextView drugUseView;
    /**
     * Seconds left on a type-8 countdown; handleCountdown sets it from leftTime and each Handler
     * tick lowers it by one.
     */
    private int countdownSeconds = 0;
    /**
     * imageUrl and imageName are set together just before the camera or album opens, and are read
     * back in onActivityResult and in the upload event.
     */
    private String imageUrl;
    private String imageName;
    /**
     * While true, the next accepted result overwrites header fields and adapter data; onCreateView
     * sets it back to true after its local pass.
     */
    private boolean firstLoad = true;
    /**
     * Set when a reload is asked for after the first load, and cleared when a later result
     * arrives.
     */
    private boolean refreshPending = false;//标志刷新是否正在进行中
    private Account account;
    /**
     * A single Toast is reused, so quick messages replace the shown text instead of queueing.
     */
    private Toast toast = null;
    /**
     * Each message is one tick: it shows the remaining time, lowers the count and schedules the
     * next tick one second later. Example: with leftTime 3 it shows 3, 2 and 1 at 0, 1 and 2
     * seconds, then at 3 seconds the count is 0 and it calls loadMessage.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A closed message ends the chain, because no further tick is scheduled.
            if (messageBase.closed) {
                return;
            }
            // At zero no tick is queued; the reload's result restarts the countdown through
            // handleCountdown if the message is still open.
            if (countdownSeconds <= 0) {
                loadMessage();
            } else {
                String countString = DateUtil.formatSeconds(countdownSeconds);
                replyStateView.setText(countString);
                countdownSeconds--;
                this.sendEmptyMessageDelayed(291, 1000);
            }
        }
    };

    public static TeamMessageDetailFragment createFragment() {
        return new TeamMessageDetailFragment();
    }

    /**
     * Stores the message under TAG; readArguments reads it back, so fragments built only with
     * createFragment have no arguments to read.
     */
    public static TeamMessageDetailFragment newInstance(TeamMessageContainer.TeamMessageBase messageBase) {
        TeamMessageDetailFragment fragment = TeamMessageDetailFragment.createFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TeamMessageContainer.TeamMessageBase.TAG, messageBase);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MessageDisposeActivity) context;
        // The account is captured once; its access token signs every request this fragment makes.
        account = AccountProxy.getInstance().getCurrentAccount();
    }

    private void initTitle() {
        titleView = (TextView) getActivity().findViewById(R.id.actionbar_title);
    }

    /**
     * Registration comes before the cached-view return, because onDestroyView unregisters and a
     * view rebuilt from cache must subscribe again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A cached view skips reading arguments and rebinding; the existing views, adapters and
        // listeners stay in use.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_early_warning, container, false);
        readArguments();
        initTitle();
        bindViews(rootView);
        //类型6以外的消息先填充界面数据
        if (messageBase.msgType != 6) {
            fillMessage(messageBase);
        }
        bindClickListeners();
        // Must run before onEventMainThread below, which uses messageAdapter and replayAdapter.
        setupLists();
        // This passes the argument object to itself, so the id check always passes and the
        // first-load branch runs now, on local data. firstLoad is then set again, so the first
        // server result also takes the first-load branch and applies the server fields.
        onEventMainThread(messageBase);
        firstLoad = true;
        //延迟200毫秒滚动到底部
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
            }
        }, 200);
        return rootView;
    }

    /**
     * 拉取消息
     */
    private void loadMessage() {
        //如果当前有任务在执行，终止掉
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        //请求消息详情
        loadSubscription = TeamMessageController.getTeamMessage(account.getAccessToken(), messageBase.messageId, messageBase.msgType).b(new DispatchSubscribe(getContext()) {
            @Override
            public void a_(Object result) {
                TeamMessageContainer.TeamMessageBase teamMessageBase = (TeamMessageContainer.TeamMessageBase) result;
                super.a_(teamMessageBase);
                //保留本地的flags
                int savedFlags = messageBase.flags;
                activity.setMessageNote(teamMessageBase.serviceName);
                teamMessageBase.flags = savedFlags;
                // Server results take the same merge path as the local data used in onCreateView.
                TeamMessageDetailFragment.this.onEventMainThread(teamMessageBase);
            }
        });
        addSubscription(loadSubscription);
    }

    private void readArguments() {
        // Requires arguments set by newInstance; with none, getArguments() returns null and this
        // line throws.
        messageBase = (TeamMessageContainer.TeamMessageBase) getArguments().getSerializable(TeamMessageContainer.TeamMessageBase.TAG);
    }

    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        moreButton = (ImageView) view.findViewById(R.id.iv_fn_more);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        lastReplyTimeView = (TextView) view.findViewById(R.id.tv_last_reply_time);
        messageList = (RecyclerView) view.findViewById(R.id.rlv_data);
        inputEdit = (EditText) view.findViewById(R.id.et_doctor_suggest);
        sendButton = (TextView) view.findViewById(R.id.btn_send);
        replayList = (RecyclerView) view.findViewById(R.id.rlv_replay);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        alreadyWarnLayout = (RelativeLayout) view.findViewById(R.id.rl_already_warn);
        replyStateView = (TextView) view.findViewById(R.id.tv_reply_state);
        alreadyOverView = (TextView) view.findViewById(R.id.tv_already_over);
        moreLayout = (LinearLayout) view.findViewById(R.id.ll_add_more);
        phraseView = (TextView) view.findViewById(R.id.tv_the_phrase);
        drugUseView = (TextView) view.findViewById(R.id.tv_drug_use);
        interrogationView = (TextView) view.findViewById(R.id.tv_interrogation_table);
        pdPrescriptionView = (TextView) view.findViewById(R.id.tv_pd_prescription);
        hdView = (TextView) view.findViewById(R.id.tv_hd);
        webView = (CloudWebView) view.findViewById(R.id.my_web);
        picButton = (TextView) view.findViewById(R.id.tv_pic);
        closeRootLayout = (RelativeLayout) view.findViewById(R.id.rl_close);
        closeMsgView = (TextView) view.findViewById(R.id.tv_close_msg);
        sendLayout = (LinearLayout) view.findViewById(R.id.ll_send);
        //图片上传助手，使用帐号、同步id和服务id
        imageUploader = new ImageUploader(account, messageBase.syncId, messageBase.flags);
    }

    private void fillMessage(TeamMessageContainer.TeamMessageBase base) {
        // A missing message cannot be shown, so the whole host activity is closed.
        if (base == null) {
            getActivity().finish();
            return;
        }
        if (!TextUtils.isEmpty(base.typeName)) {
            titleView.setText(base.typeName);
        }
        ImageLoader.getInstance();
        ImageLoader.displayImage(base.avatar, iconView);
        if (!TextUtils.isEmpty(base.nickname)) {
            nameView.setText(base.nickname);
        }
        if (!TextUtils.isEmpty(base.createTime)) {
            lastReplyTimeView.setText(base.createTime);
        }
        //加载一次界面状态，这个是可能更新的
        updateStatus(base);
        // Only types 2, 10 and 3 switch to the web view; other types keep the message list.
        remoteUrl = base.url;
        if (base.msgType == 2 || base.msgType == 10 || base.msgType == 3) {
            showWebContent(remoteUrl);
        }
    }

    /**
     * 链接非空时用web展示，否则隐藏web
     */
    private void showWebContent(String url) {
        // An empty link only hides the web view and leaves messageList as it was.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
        } else {
            messageList.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * 类型8的消息倒计时，结束后自动刷新消息
     */
    private void handleCountdown(TeamMessageContainer.TeamMessageBase base) {
        // Only type 8 counts down; a closed type-8 message still gets its count stored but starts
        // no ticks.
        if (base.msgType == 8) {
            countdownSeconds = base.leftTime;
            if (!base.closed) {
                // Clearing pending ticks first keeps two chains from running at once, which would
                // count down twice per second.
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessage(291);
            }
        }
    }

    /**
     * 通过请求数据实体，判断显示更新用户状态
     */
    private void updateStatus(TeamMessageContainer.TeamMessageBase base) {
        // Text and background both come from the message's own state helpers, so each result
        // restyles the badge.
        replyStateView.setText(base.getStateText());
        replyStateView.setBackgroundResource(base.getStateIcon());
        //显示发送区域的容器
        if (base.state == 5) {
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.VISIBLE);
        }
        //通过接口模型判断状态更新底部区域
        if (base.closed) {
            closeRootLayout.setVisibility(View.GONE);
            sendButton.setText(R.string.supplement);
            //显示已结束的布局和文案
            if (!TextUtils.isEmpty(base.typeName) && base.state == 1) {
                alreadyWarnLayout.setVisibility(View.VISIBLE);
                alreadyOverView.setText(getString(R.string.alreadly_over, base.typeName));
            } else {
                alreadyWarnLayout.setVisibility(View.GONE);
            }
        } else {
            alreadyWarnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Ids with no case in onClick, such as the root layout and the two lists, reach the
        // default branch and do nothing.
        sendButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        messageList.setOnClickListener(this);
        phraseView.setOnClickListener(this);
        drugUseView.setOnClickListener(this);
        interrogationView.setOnClickListener(this);
        pdPrescriptionView.setOnClickListener(this);
        hdView.setOnClickListener(this);
        replayList.setOnClickListener(this);
        picButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        closeMsgView.setOnClickListener(this);
    }

    /**
     * 绑定消息列表和回复列表的适配器
     */
    private void setupLists() {
        //初始化消息数据列表
        if (messageAdapter == null) {
            messageAdapter = new ConsultDataAdapter(getActivity(), messageBase.msgType);
            messageList.setNestedScrollingEnabled(false);
            messageList.a(true);
            messageList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
            messageList.setAdapter(messageAdapter);
        }
        //初始化回复列表
        if (replayAdapter == null) {
            replayAdapter = new ReplayAdapter(getActivity());
            replayList.a(false);
            replayList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
            replayList.setAdapter(replayAdapter);
            replayList.a(new v());
        }
        //回复中附件的点击回调
        replayAdapter.setListener(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof TeamMessageContainer.ReplyItem.ReplyAttachment) {
                    onEventMainThread((TeamMessageContainer.ReplyItem.ReplyAttachment) result);
                }
            }
        });
    }

    /**
     * 销毁事件监测，请求消息，消息订阅事件
     */
    @Override
    public void onDestroyView() {
        //注销EventBus
        EventBus.getDefault().unregister(this);
        if (eventObserver != null) {
            eventObserver.a();
            eventObserver = null;
        }
        //倒计时handler取消
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 处理请求消息返回的结果
     */
    public void onEventMainThread(TeamMessageContainer.TeamMessageBase base) {
        // A result for another message id is dropped without touching the screen.
        if (base == null || messageBase.messageId != base.messageId) {
            return;
        }
        //关闭标记
        messageBase.closed = base.closed;
        //第一次加载
        if (firstLoad) {
            //某些字段没有，需要重新赋值过来
            messageBase.serviceName = base.serviceName;
            messageBase.msgType = base.msgType;
            // flags and syncId are copied only when positive, so a zero in the result cannot wipe
            // a known id.
            if (base.flags > 0) {
                messageBase.flags = base.flags;
            }
            if (base.syncId > 0) {
                messageBase.syncId = base.syncId;
            }
            messageBase.nickname = base.nickname;
            // The type is set before setData, so the adapter lays out the new data for the right
            // type.
            messageAdapter.setType(base.msgType);
            fillMessage(base);
            //加载初始消息内容到列表
            messageAdapter.setData(base);
            firstLoad = false;
            //处理是否显示腹透，血透按钮
            if (!base.showPd) {
                pdPrescriptionView.setVisibility(View.GONE);
            } else {
                pdPrescriptionView.setVisibility(View.VISIBLE);
            }
            if (!base.showHd) {
                hdView.setVisibility(View.GONE);
            } else {
                hdView.setVisibility(View.VISIBLE);
            }
        } else {
            // Later results skip the header merge and only clear the pending flag.
            refreshPending = false;
        }
        //状态更新
        updateStatus(base);
        //处理倒计时
        handleCountdown(base);
        //更新回复消息内容
        replayAdapter.setReplies(base.reply);
    }

    /**
     * 处理新消息的推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageInfo message) {
        // Service messages are skipped, and only pushes whose messageId and serviceId match the
        // local messageId and flags trigger a reload. Example: for message 42 with flags 7, a push
        // of 42/7 reloads and a push of 42/8 is ignored.
        if (message == null || message.isServiceMsg()) {
            return;
        }
        //只处理当前消息和当前服务的推送
        if (message.messageId != messageBase.messageId || message.serviceId != messageBase.flags) {
            return;
        }
        refreshPending = true;
        loadMessage();
    }

    /**
     * 回复消息中附件的点击事件
     */
    public void onEventMainThread(TeamMessageContainer.ReplyItem.ReplyAttachment attachment) {
        // Incomplete attachments are ignored; the .pdf test is case-sensitive, so "A.PDF" opens in
        // WebActivity instead.
        if (attachment == null || attachment.isIncomplete()) {
            return;
        }
        //下载PDF
        if (attachment.name.endsWith(".pdf")) {
            //是否挂载
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ErrorDialog.show(getActivity(), 11, 10004);
                return;
            }
            //是否有存储卡权限
            if (StoragePermissionChecker.hasStoragePermission(getContext())) {
                new PdfDownloader(new ProgressDialog(getContext()), attachment.name, attachment.url).download("文件下载中...");
            } else {
                Toast.makeText(getContext(), "PDF文件下载需要存储卡读写权限", Toast.LENGTH_SHORT).show();
            }
        } else {//其他附件用WebActivity打开
            WebActivity.start(getActivity(), attachment.name, attachment.url);
        }
    }

    @Override
    public void closePage() {
        getActivity().finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Also receives clicks from the picture bottom dialog, because showPicSelector passes this
        // as its listener; the cancel id falls to default.
        switch (v.getId()) {
            case R.id.btn_send:
                sendReply();
                break;
            case R.id.tv_close_msg:
                showCloseDialog();
                break;
            case R.id.iv_fn_more:
                activity.hideSoftInput();
                toggleMoreMenu();
                break;
            case R.id.et_doctor_suggest:
                //延迟200毫秒滚动到底部
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
                    }
                }, 200);
                break;
            case R.id.tv_the_phrase://常用语
                // Request code 1001 matches the phrase branch in onActivityResult.
                if (statementIntent == null) {
                    statementIntent = new Intent(getActivity(), CommonStatementActivity.class);
                    statementIntent.putExtra("msg_id", messageBase.messageId);
                }
                startActivityForResult(statementIntent, 1001);
                break;
            case R.id.tv_drug_use:
                // The TransferBean's generic fields carry the message, sync, service and account
                // ids plus the token to the drug screen.
                TransferBean transferBean = TransferBean.create();
                transferBean.fromId = messageBase.messageId;//消息id
                transferBean.count = messageBase.syncId;//同步id
                transferBean.flag = messageBase.flags;//服务id
                transferBean.toId = account.getId();//帐号id
                transferBean.content = account.getAccessToken();//accesstoken
                UseDrugActivity.start(getActivity(), transferBean);
                break;
            case R.id.tv_interrogation_table:
                QuestionTableActivity.start(getContext(), messageBase.messageId, messageBase.flags, messageBase.syncId);
                break;
            case R.id.tv_pd_prescription:
                ExtranealRecipeActivity.start(getContext(), messageBase.messageId, messageBase.flags, messageBase.syncId);
                break;
            case R.id.tv_hd:
                // syncId is passed before flags here, the reverse of the two cases above.
                HemodialysisRecipeActivity.start(getContext(), messageBase.messageId, messageBase.syncId, messageBase.flags);
                break;
            case R.id.tv_pic:
                activity.hideSoftInput();
                showPicSelector(v);
                break;
            case R.id.tv_take_pic:
                // The name is built from syncId, and the local path is the upload prefix plus "/"
                // plus that name; both are stored before the camera opens so the result and the
                // upload event can be matched.
                imageName = FileNameUtil.buildFileName(messageBase.syncId, "service", "msg", "jpg");
                imageUrl = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
                imageUploader.takePhoto(TeamMessageDetailFragment.this, imageName);
                break;
            case R.id.tv_from_photo_album:
                imageName = FileNameUtil.buildFileName(messageBase.syncId, "service", "msg", "jpg");
                imageUrl = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
                imageUploader.pickFromAlbum(TeamMessageDetailFragment.this);
                break;
            default:
                break;
        }
    }

    /**
     * 显示图片来源的选项
     */
    private void showPicSelector(View v) {
        activity.hideSoftInput();
        // The three listed ids are wired back to onClick, which handles camera and album and
        // ignores cancel.
        BottomDialogBuilder.newInstance(R.layout.pic_select_pop_window, new int[]{R.id.tv_take_pic, R.id.tv_from_photo_album, R.id.tv_call_off,}).setClickListener(this).show(getChildFragmentManager(),
                "BottomFragment");
    }

    /**
     * 切换更多功能区的显示
     */
    private void toggleMoreMenu() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每次可见时刷新消息
     */
    @Override
    public void onStart() {
        // The first start leaves firstLoad true, so its result takes the merge branch; later
        // starts only mark a refresh as pending.
        if (!firstLoad) {
            refreshPending = true;
        }
        loadMessage();
        super.onStart();
    }

    /**
     * 恢复显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // The touch listener exists only while resumed; onPause clears it so the activity stops
        // calling into this fragment's views.
        activity.setTouchListener(new BaseActivity.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                //点击更多按钮和更多功能区以外时隐藏更多功能区
                if (!TouchUtil.isTouchInView(moreButton, event) && !TouchUtil.isTouchInView(moreLayout, event)) {
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.setTouchListener((BaseActivity.OnTouchListener) null);
    }

    /**
     * 处理拍照、相册的返回结果，以及常用语的返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uploader sees every result first; only afterwards is the phrase request handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        imageUploader.handleActivityResult(this, requestCode, resultCode, data, imageUrl, imageName);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    String phrase = data.getStringExtra("rid");
                    // An empty input takes the phrase as is, otherwise it goes on a new line.
                    // Example: input "a" plus phrase "b" gives "a\nb".
                    if (!TextUtils.isEmpty(phrase)) {
                        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                            inputEdit.append(phrase);
                        } else {
                            inputEdit.append("\n" + phrase);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图片上传完成后发送图片消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpload upload) {
        // Only the upload whose file matches the current imageName is sent, as a notice with no
        // text and the remote path; the message is then reloaded.
        if (imageUploader.isMatchingUpload(upload, imageName)) {
            Subscription subscription = TeamMessageController.sendGroupNotice(account.getAccessToken(), messageBase.messageId, null, upload.remotePath, false).b(new DispatchSubscribe(getContext()) {

                @Override
                public void a_(Object result) {
                    super.a_((TaskResult) result);
                    loadMessage();
                }
            });
            addSubscription(subscription);
        }
    }

    /**
     * 输入框校验，为空时提示并返回true
     */
    public boolean validateInput() {
        // Returns true when the input is invalid; text of only whitespace counts as empty after
        // trim.
        String replyText = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(replyText)) {
            showToast(getString(R.string.send_msg_not_null));
            return true;
        }
        return false;
    }

    /**
     * 消息发送
     */
    private void sendReply() {
        activity.hideSoftInput();
        if (validateInput()) {
            return;
        }
        // The text is sent untrimmed; trimming is used only for the empty check.
        submitReply(false, inputEdit.getText().toString());
    }

    /**
     * 消息提交，close为true时关闭消息
     */
    private void submitReply(boolean close, String reply) {
        // When close is true this sends an empty reply that closes the message. On success the
        // input is cleared, a toast chosen by the local closed flag is shown, and the message is
        // reloaded.
        Subscription subscription = TeamMessageController.sendGroupNotice(account.getAccessToken(), messageBase.messageId, reply, null, close).b(new DispatchSubscribe(getContext()) {

            @Override
            public void a_(Object object) {
                super.a_((TaskResult) object);
                inputEdit.setText("");//回复内容的编辑框清空
                // closed is still the value from before the reload, so closing an already closed
                // message shows the plain sent text.
                if (!messageBase.closed && close) {
                    showToast(messageBase.typeName + "关闭成功");
                } else {
                    showToast(getString(R.string.send_ok_1));
                }
                loadMessage();
            }

            @Override
            public void m_() {
                super.m_();
                if (!messageBase.closed && close) {
                    showToast("关闭" + messageBase.typeName);
                } else {
                    showToast(getString(R.string.send_msg_pro));
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * 关闭消息
     */
    private void showCloseDialog() {
        activity.hideSoftInput();
        // Cancel only dismisses the dialog; confirm dismisses it and submits the close request
        // with an empty reply.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.a("提示");
        builder.b("是否关闭该消息？");
        //创建对话框
        builder.b("取消", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }
        ).a("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitReply(true, "");
            }
        }).c();
    }

    /**
     * 显示toast
     */
    private void showToast(String text) {
        // The first call creates the Toast with the host activity; later calls only change its
        // text, which also keeps the first activity as its context.
        if (toast == null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

}
