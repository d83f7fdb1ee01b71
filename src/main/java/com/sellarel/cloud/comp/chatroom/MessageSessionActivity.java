/*
 * Lists the message sessions of one subscription. start() stores session type 4098 and the
 * subscription in static fields, and preLoadData replaces them from saved state when present.
 * preLoadData then builds a SessionListAdapter from them and starts a SubscribeLoadTask. preInitUI
 * sets the toolbar and layout, initUI attaches the adapter to the list found in that layout, and
 * postInitUI wires item clicks. Loads are repeated on property_refresh_chatroom events while the
 * screen is started, and the adapter refreshes on each resume.
 */
package com.sellarel.cloud.comp.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.SubscribeLoadTask;
import com.sellarel.cloud.comp.chatroom.adapter.SessionListAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MessageSessionActivity extends BasePermissionActivity implements
        View.OnClickListener, PropertyChangeListener {

    private ListView messageListView;
    SessionListAdapter adapter;
    /**
     * Recreated for each load, because an AsyncTask instance can be executed only once.
     */
    private SubscribeLoadTask loadTask;

    private Account account = AccountProxy.getInstance().getCurrentAccount();
    /**
     * Both are written to saved state, so a screen recreated after the process was killed keeps them.
     */
    private static int sessionType;
    private static Subscribe subscribe;

    /**
     * Starts a load unless the previous task is still RUNNING. A task that is PENDING or FINISHED
     * is replaced by a new one, so at most one load is running at a time.
     */
    private void loadSubscribeMessages() {
        if (null != loadTask) {
            if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask = new SubscribeLoadTask(sessionType, subscribe);
                loadTask.setListener(new SubscribeLoadListener(this));
                loadTask.execute();
            }
        } else {
            loadTask = new SubscribeLoadTask(sessionType, subscribe);
            loadTask.setListener(new SubscribeLoadListener(this));
            loadTask.execute();
        }
    }

    public static void start(Context context, Subscribe subscribe) {
        // Fixed type value that every load of this screen passes to SubscribeLoadTask.
        MessageSessionActivity.sessionType = 4098;
        MessageSessionActivity.subscribe = subscribe;
        Intent intent = new Intent(context, MessageSessionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Relies on the layout set in preInitUI, so preInitUI must have run first.
        messageListView = (ListView) findViewById(R.id.listview_message);
        messageListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_iv:
                finishWithAnimation();
                break;
            case R.id.custom_tv: {
                // Tapping the title reloads only in debug builds.
                if (AppConfig.isDebug) {
                    loadSubscribeMessages();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built in preLoadData; the null check covers a resume before it exists.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fields that preLoadData reads back.
        outState.putInt("session_type", sessionType);
        outState.putParcelable("subscribe", subscribe);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listens only while started, so events that arrive while the screen is stopped are not
        // acted on.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // Click handling is attached only after initUI has set up the list.
        messageListView.setOnItemClickListener(new ItemClickListener(this));
        messageListView
                .setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams lpp = new ActionBar.LayoutParams(0);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Toolbar的集成
        View view = inflater.inflate(R.layout.layout_toolbar_custom_title,
                null);
        TextView centerTextView = (TextView) view
                .findViewById(R.id.custom_tv);
        centerTextView.setText(R.string.ToolbarTitleMessage);
        centerTextView.setOnClickListener(this);
        ImageButton toolbarLeftImageButton = (ImageButton) view
                .findViewById(R.id.toolbar_left_iv);
        toolbarLeftImageButton.setImageResource(R.drawable.nb_toolbar_close_selector);
        toolbarLeftImageButton.setOnClickListener(this);
        actionBar.setCustomView(view, lpp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        if (null != actionBar.getCustomView()
                && null != actionBar.getCustomView().getParent()) {
            Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        setContentView(R.layout.layout_message_detail);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the type and subscription after recreation. Otherwise the values set by
            // start() stay.
            sessionType = savedInstanceState.getInt("session_type");
            subscribe = savedInstanceState.getParcelable("subscribe");
        }
        // Rebuilt on each preLoadData from the current account and subscription, before initUI
        // attaches it to the list.
        adapter = new SessionListAdapter(this, account, subscribe);

        // Loads at creation, independent of the refresh events.
        loadSubscribeMessages();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Reloads on any chat refresh event, including the one a closing ChatRoomActivity sends,
        // unless a load is still running.
        if (event.getPropertyName().equals(
                "property_refresh_chatroom")) {
            loadSubscribeMessages();
        }
    }
}
