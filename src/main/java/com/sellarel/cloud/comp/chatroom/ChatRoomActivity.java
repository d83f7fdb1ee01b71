/*
 * Shows a single chat conversation and routes sending, paging and refreshing of its messages
 * through a ChatMessageCache. The static start() picks or builds the session from the caller's
 * object and stores it in a static field that the new instance then reads. preLoadData can restore
 * that session from saved state. preInitUI resolves the other party, builds the cache and adapter,
 * and sets up the custom toolbar. postInitUI wires the pull-to-refresh list and the send button
 * unless the session was marked invalid. PropertyCenter events received between onStart and
 * onDestroy trigger refreshes, adapter redraws or closing the screen.
 */
package com.sellarel.cloud.comp.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellarel.CloudApplication;
import com.sellarel.base.cache.AbstractPagingListCache;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.chatroom.adapter.MessageAdapter;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.comp.chatroom.listener.MessageRecycleListener;
import com.sellarel.cloud.comp.chatroom.session.SessionFactory;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.cloud.subscribe.ViewSubscribeActivity;
import com.sellarel.cloud.subscribe.dao.SubscribeDao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.SessionController;
import com.sellarel.framework.util.LogUtil;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 对话详情相关功能均出自于此
 */
public class ChatRoomActivity extends BasePermissionActivity implements
        View.OnClickListener, PropertyChangeListener {

    /**
     * Static so that start() can hand the session to the instance the intent creates. It is shared
     * by all instances, written to saved state, and set to null in onDestroy.
     */
    private static MessageSession currentSession = null;
    /**
     * Bundle key under which onSaveInstanceState stores the session and preLoadData looks it up.
     */
    private static final String sessionClassName = MessageSession.class.getCanonicalName();
    PullToRefreshListView refreshListView;
    MessageAdapter messageAdapter;
    /**
     * Adapter item count recorded by loadEarlierMessages just before the cache is asked for an
     * earlier page.
     */
    volatile int messageCount;
    /**
     * Read when the instance is created; the cache and the rebuilt session's owner both use it.
     */
    private Account account = AccountProxy.getInstance().getCurrentAccount();

    /**
     * 发送框
     */
    EditText messageInput;
    private TextView sendTextView;

    /**
     * Set by preInitUI when there is no session or its other party cannot be found. postInitUI
     * then only shows a toast and wires neither the list nor the send button.
     */
    private boolean sessionInvalid = false;

    /**
     * Created at most once per instance in preInitUI. onDestroy removes it from SessionController
     * and sets it to null, so every later use checks for null first.
     */
    ChatMessageCache sessionCache = null;

    Handler handler = new Handler();
    Runnable refreshRunnable = new RefreshRunnable(this);

    /**
     * 发送消息
     */
    final void sendMessage() {
        String msg = messageInput.getText().toString();
        // checkMessage returns 0 for a sendable text. EMPTY_MESSAGE is ignored silently, and any
        // other code is shown through ErrorDialog.
        int result = ChatMessageCache.checkMessage(msg);
        if (result == 0) {
            sessionCache.send(this, msg, new SendCallback(this));
        } else if (result != ChatMessageCache.EMPTY_MESSAGE) {
            ErrorDialog.show(this, 16, result);
        }
    }

    final void scrollToPosition(int position) {
        if (refreshListView != null && messageAdapter != null) {
            ListView listView = refreshListView.getRefreshableView();
            // Normal transcript mode scrolls to the bottom on data changes only while the last row
            // is already visible.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            // The position is an adapter index, so the list's header rows are added first. With
            // one header, adapter position 4 selects list row 5.
            listView.setSelection(listView.getHeaderViewsCount() + position);
        }
    }

    /**
     * 进入聊天详情
     */
    public static void start(Context context, Object obj) {
        // A MessageSession is used as it is. ContactPerson and Subscribe get a new session of type
        // 4096 and 4097 respectively, the values preInitUI and onClick switch on. For any other
        // object the previous static session stays and the activity is still started.
        if (obj instanceof MessageSession) {
            currentSession = (MessageSession) obj;
        } else if (obj instanceof ContactPerson) {
            currentSession = SessionFactory.createSession(AccountProxy.getInstance().getCurrentAccount(), (ContactPerson) obj, 4096);
        } else if (obj instanceof Subscribe) {
            currentSession = SessionFactory.createSession(AccountProxy.getInstance().getCurrentAccount(), (Subscribe) obj, 4097);
        } else if (AppConfig.isDebug) {
            LogUtil.assertTrue(false, CloudApplication.getResString(R.string.probe_exception_start_chatroom));
        }
        if (currentSession != null) {
            currentSession.setActionFlag(1000);
        }
        Intent intent = new Intent(context, ChatRoomActivity.class);
        // Reuses the chat room if it is already on top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    final void refreshMessages() {
        if (null != sessionCache) {
            sessionCache.refresh(null, null);
        }
    }

    /**
     * Records the current item count, then passes the list view and a LoadMoreCallback to the
     * cache's loadMore. Does nothing before the cache exists or after onDestroy.
     */
    static void loadEarlierMessages(ChatRoomActivity activity) {
        if (activity.sessionCache != null) {
            activity.messageCount = activity.messageAdapter.getCount();
            activity.sessionCache.loadMore(activity.refreshListView, new LoadMoreCallback(activity));
        }
    }

    @Override
    public void finish() {
        // After finishing, broadcasts property_refresh_chatroom. MessageSessionActivity reloads on
        // that name while it is registered.
        super.finish();
        Log.i(getClass().getSimpleName(), "finish");
        PropertyCenter
                .getInstance()
                .firePropertyChange(
                        "property_refresh_chatroom",
                        null, null);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_chat_room);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        refreshListView.setMinimumHeight(refreshListView.getHeight());
        sendTextView = (TextView) findViewById(R.id.btn_chat_send);
        messageInput = (EditText) findViewById(R.id.tv_chatcontent);
        messageInput.setOnKeyListener(new KeyListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK for request code 0 closes the chat as well.
        if (requestCode == 0
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_iv:
                finish();
                break;
            case R.id.btn_chat_send:
                if (AppConfig.isDebug) {
                    scrollToPosition(8);
                }
                sendMessage();
                break;
            case R.id.toolbar_right_iv:
                // A null session maps to 0 and falls to default. Only a 4097 (subscription)
                // session opens the subscription screen with its chat object, matching preInitUI,
                // which wires this button only for that type.
                switch (null == currentSession ? 0 : currentSession.getSessionType()) {
                    case 4097:
                        ViewSubscribeActivity.start(this,
                                currentSession.getiChatObject());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(getClass().getSimpleName(), "onDestroy");
        // Unregisters the cache from SessionController and clears the static session, so a later
        // start() or saved state must supply a new one.
        if (null != sessionCache) {
            SessionController.getInstance().remove(sessionCache);
            sessionCache = null;
        }
        if (null != currentSession) {
            currentSession = null;
        }
        // Balances the registration made in onStart.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != sessionCache) {
            // onResume and onStop switch the cache between active and inactive; postInitUI also
            // activates it when first wiring it.
            sessionCache.setActive(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets preLoadData bring the session back when the activity is recreated after the static
        // field was lost.
        outState.putParcelable(sessionClassName, currentSession);
        Log.d(getClass().getSimpleName(), "--->onSaveInstanceState,保存session到内存中");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(getClass().getSimpleName(), "onStop");
        if (null != sessionCache) {
            sessionCache.setActive(false);
        }
    }

    @Override
    protected void postInitUI() {
        // An invalid session leaves the list without an adapter and the send button without a
        // click listener, so nothing can be sent.
        if (sessionInvalid) {
            ToastUtil.show(getApplicationContext(), getString(R.string.toast_chat_invalid_session));
        } else {
            refreshListView.setMode(Mode.PULL_FROM_START);
            refreshListView.setOnRefreshListener(new PullRefreshListener(this));

            refreshListView.setAdapter(messageAdapter);
            // Each recycled row view is handed to MessageRecycleListener.
            refreshListView.getRefreshableView().setRecyclerListener(new MessageRecycleListener());
            if (sessionCache != null) {
                sessionCache.setActive(true);
                sessionCache.setListener(new CacheChangeListener(this));
                // Jumps to the newest message. With 20 messages and one header row, list row 20 is
                // selected.
                scrollToPosition(messageAdapter.getCount() - 1);
            }
            sendTextView.setOnClickListener(this);
        }
    }

    /**
     * preInitUI中进行数据的填充
     */
    @Override
    protected void preInitUI() {
        // Fills the session from local data when the server did not supply both party ids, then
        // builds the cache, adapter and toolbar.
        if (currentSession != null) {
            sessionInvalid = false;
            List<Long> interlocutorIds = null;
            Long localInterlocutorId = null;
            Long remoteInterlocutorId = null;
            // A two-element list gives local and remote ids, and a one-element list gives only the
            // local id. Any other size leaves both null.
            interlocutorIds = IChatUtil.convertInterlocutorId(currentSession.getForeignLocalId());
            if (interlocutorIds.size() == 2) {
                localInterlocutorId = interlocutorIds.get(0);
                remoteInterlocutorId = interlocutorIds.get(1);
            } else if (interlocutorIds.size() == 1) {
                localInterlocutorId = interlocutorIds.get(0);
                remoteInterlocutorId = null;
            }
            // Both ids present means the session is kept as supplied. Otherwise a 4096 session
            // looks up the contact by the remote id and a 4097 session looks up the subscription
            // by the local id. Example: a one-element list of a 4097 session finds the
            // subscription by that single id. When the lookup succeeds, the found object's logo
            // and title are copied in and the session is saved through SessionFactory. A failed
            // lookup marks the session invalid. Other types are left unchanged.
            if (localInterlocutorId == null || remoteInterlocutorId == null) {
                switch (currentSession.getSessionType()) {
                    case 4096:
                        ContactPerson contactPerson = remoteInterlocutorId == null ? null : ContactCache.getContact(remoteInterlocutorId.longValue());
                        if (null != contactPerson) {
                            currentSession.setiChatObject(contactPerson);
                            currentSession.setBelongAccount(account);
                            currentSession.setSessionLogo(contactPerson.getHeadPortraits());
                            currentSession.setSessionTitle(contactPerson.getDisplayName());
                            SessionFactory.updateSession(currentSession);
                        } else {
                            // 此时联系人已经不存在，无法得知该人的具体相关资料
                            Log.e(getClass().getSimpleName(), "--->type_contact_person_chat isSessionInvalid=true");
                            sessionInvalid = true;
                        }
                        break;
                    case 4097:
                        Subscribe subscribe = localInterlocutorId == null ? null : SubscribeDao.getSubscribe(account, localInterlocutorId.longValue());
                        if (null != subscribe) {
                            currentSession.setiChatObject(subscribe);
                            currentSession.setBelongAccount(account);
                            currentSession.setSessionLogo(subscribe.getHeadPortrait());
                            currentSession.setSessionTitle(subscribe.getSubscribeName());
                            SessionFactory.updateSession(currentSession);
                        } else {
                            Log.e(getClass().getSimpleName(), "--->type_subscribe_chat isSessionInvalid=true");
                            sessionInvalid = true;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.d(getClass().getSimpleName(), "ingore server messagesession rich request.");
            }
            // Kept if it already exists, so the cache is not replaced while observers are
            // attached.
            if (null == sessionCache) {
                sessionCache = new ChatMessageCache();
                sessionCache.setAccount(account);
                sessionCache.setSession(currentSession);
            }
            if (null != sessionCache) {
                if (null == messageAdapter) {
                    messageAdapter = new MessageAdapter(this);
                }
                // The adapter reads rows from the cache's paging list and observes the chat cache
                // for changes.
                messageAdapter.setCache((AbstractPagingListCache) sessionCache.getCache());
                sessionCache.addObserver(messageAdapter);
            }
            ActionBar actionBar = getSupportActionBar();
            ActionBar.LayoutParams lpp = new ActionBar.LayoutParams(0);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Toolbar的集成
            View view = inflater.inflate(R.layout.layout_toolbar_custom_title, null);
            TextView centerTextView = (TextView) view
                    .findViewById(R.id.custom_tv);
            centerTextView.setText(currentSession.getSessionTitle());
            ImageButton toolbarLeftImageButton = (ImageButton) view
                    .findViewById(R.id.toolbar_left_iv);
            toolbarLeftImageButton.setImageResource(R.drawable.nb_toolbar_close_selector);
            toolbarLeftImageButton.setOnClickListener(this);
            centerTextView.setOnClickListener(this);
            actionBar.setCustomView(view, lpp);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            // The custom view's parent is the Toolbar. Zeroing its content insets lets the custom
            // title span the full width.
            if (null != actionBar.getCustomView()
                    && null != actionBar.getCustomView().getParent()) {
                Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
                toolbar.setContentInsetsAbsolute(0, 0);
            }
            // Only subscription sessions get the right toolbar button, which onClick handles.
            switch (currentSession.getSessionType()) {
                case 4097:
                    ImageButton toolbarRightImageButton = (ImageButton) view
                            .findViewById(R.id.toolbar_right_iv);
                    toolbarRightImageButton
                            .setImageResource(R.drawable.nb_toolbar_msg_subscribe_selector);
                    toolbarRightImageButton.setOnClickListener(this);

                    break;
                default:
                    break;
            }
        } else {
            // Happens when neither start() nor saved state supplied a session; postInitUI then
            // only shows a toast.
            Log.e(getClass().getSimpleName(), "--->session is null");
            sessionInvalid = true;
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Restores the session only when the bundle holds it. Otherwise whatever start() set
        // stays.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(sessionClassName)) {
            currentSession = (MessageSession) savedInstanceState
                    .get(sessionClassName);
        } else {
            Log.e(getClass().getSimpleName(), "--->内存中不存在session");
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The refresh events reload only while the network is connected. Deleting the chat or the
        // subscription closes the screen, and an account refresh only redraws the rows.
        if (event.getPropertyName().equals(
                "property_refresh_chatroom")) {
            if (NetworkUtil.isConnected(this)) {
                refreshMessages();
            }
        } else if (event.getPropertyName().equals(
                "property_chat_list_delete")) {
            finish();
        } else if (event.getPropertyName().equals(
                "property_refresh_account")) {
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        } else if (event.getPropertyName().equals(
                "property_subscribe_del")) {
            finish();
        }
        // This is a separate check rather than part of the chain above, but because the names
        // differ at most one branch acts per event.
        if (event.getPropertyName().equals(
                "property_refresh_subscribe_chat")) {
            if (NetworkUtil.isConnected(this)) {
                refreshMessages();
            }
        }
    }

}
