/*
 * Shows one team service's messages in a pull-to-refresh list, loaded page by page through
 * TeamMessageController with the filter, state, message type and request type taken from the
 * fragment arguments. Each load passes loadedCount as its offset. Responses go through
 * onMessagesLoaded, which keeps only results matching this list's filter, type and state, then
 * fills the adapter and passes menu data up to the parent fragment. EventBus MessageInfo events
 * for the same service set forceReload and restart from offset 0. The view is inflated and
 * arguments read in onCreateView, the adapter is attached in onActivityCreated, and onStart
 * reloads the first page every time the fragment starts.
 */
package com.sellarel.doctor.team.msg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.bean.message.MessageInfo;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.doctor.team.msg.adapter.DoctorMessageAdapter;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.util.NetworkUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamAllMessageFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshRecyclerView refreshView;
    private TextView hintView;
    private View rootView;

    private Account account;
    private TeamReferBean teamRefer;
    private DoctorMessageAdapter messageAdapter;

    private RecyclerView recyclerView;

    /**
     * Null means no message-type filter: the event handler then accepts every type, and
     * onCreateView skips its initial load.
     */
    private Integer messageType = null;

    /**
     * Read from "request_type" and passed unchanged to the controller. It is 0 for
     * newInstanceWithType, which never sets it, 1 for newInstanceByFilter and 2 for
     * newInstanceByState.
     */
    private int requestType;
    /**
     * 筛选条件
     */
    private int filterType = 0;

    /**
     * 已经加载的消息数
     */
    private int loadedCount = 0;
    /**
     * 消息状态
     */
    private int messageState = 0;
    /**
     * 是否需要清空后重新加载
     */
    private boolean forceReload = false;

    public static TeamAllMessageFragment newInstance() {
        return new TeamAllMessageFragment();
    }

    /**
     * 包含所有的信息
     */
    public static TeamAllMessageFragment newInstanceWithType(int type, int state, int msgType, TeamReferBean teamRefer) {

        // Passing msgType -1 gives the same result as having no type, because readArguments maps
        // -1 to null.
        TeamAllMessageFragment frag = newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("msg_type", msgType);
        bundle.putInt("msgstate", state);
        bundle.putInt("filter_type", type);
        bundle.putSerializable(TeamReferBean.TAG, teamRefer);
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * 通过任务筛选信息
     */
    public static TeamAllMessageFragment newInstanceByFilter(int filter, TeamReferBean teamRefer) {

        // No "msg_type" is stored here, so readArguments falls back to -1 and messageType becomes
        // null.
        TeamAllMessageFragment frag = newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", 1);
        bundle.putInt("filter_type", filter);
        bundle.putSerializable(TeamReferBean.TAG, teamRefer);
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * 通过状态筛选信息
     */
    public static TeamAllMessageFragment newInstanceByState(int filter, int state, TeamReferBean teamRefer) {

        TeamAllMessageFragment frag = newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", 2);
        bundle.putInt("filter_type", filter);
        bundle.putInt("msgstate", state);
        bundle.putSerializable(TeamReferBean.TAG, teamRefer);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registration happens before the cached-view return, so a fragment whose view is rebuilt
        // stays subscribed. The isRegistered check matters because EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The inflated view is kept for the fragment's lifetime, so later calls skip reading
        // arguments and setting up views again.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_team_all_message, container, false);

        readArguments();
        bindViews(rootView);
        setupRefresh();

        // Only typed lists load here. onStart then calls refreshMessages, which loads the first
        // page again in every case.
        if (messageType != null) {
            loadMessages(messageType, loadedCount);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets loadedCount to 0 and reloads. With a zero count, the response replaces the list
        // instead of appending to it.
        refreshMessages();
    }

    private void readArguments() {
        Bundle argv = getArguments();
        if (argv != null) {

            requestType = argv.getInt("request_type", 0);
            teamRefer = (TeamReferBean) argv.getSerializable(TeamReferBean.TAG);

            messageType = argv.getInt("msg_type", -1);
            filterType = argv.getInt("filter_type", 0);
            messageState = argv.getInt("msgstate", 0);

            // -1 is the "absent" sentinel from getInt. For example, newInstanceWithType(2, 1, -1,
            // refer) produces a list with no type filter.
            if (messageType == -1) {
                messageType = null;
            }
        }

        // Without a team reference nothing can be loaded, so the hosting activity is closed.
        // loadMessages and setupAdapter check for null as well.
        if (teamRefer == null) {
            getActivity().finish();
        }
    }

    private void bindViews(View v) {

        refreshView = (PullToRefreshRecyclerView) v.findViewById(R.id.refresh_view);
        hintView = (TextView) v.findViewById(R.id.tv_hint);
        recyclerView = refreshView.getRefreshableView();

        // The hint shows either the network error or the loading text. onMessagesLoaded is the
        // only place that hides it or swaps it for the empty-list text.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.net_exception);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.data_loading_1);
        }
    }

    private String buildLastUpdatedText() {
        // Fills the last_updated string resource with the current time, formatted with
        // DateUtil.DATE_TIME_PATTERN.
        String updateTime = DateUtil.format(System.currentTimeMillis(), DateUtil.DATE_TIME_PATTERN);
        return String.format(getActivity().getResources().getString(R.string.last_updated), updateTime);
    }

    private void setupRefresh() {

        refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(buildLastUpdatedText());
                onRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(buildLastUpdatedText());
                // Pull-up loads the next page from loadedCount. setupAdapter sets the mode to
                // PULL_FROM_END, so this is the gesture the user gets.
                reloadMessages();
            }
        });
    }

    private void onRefreshing(boolean fromUser) {
    }

    private void reloadMessages() {
        // Uses the current loadedCount as the offset. For example, after 20 items are shown, the
        // next request asks from offset 20.
        loadMessages(messageType, loadedCount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
    }

    private void setupAdapter() {
        // Built only once per fragment instance, so a reused root view keeps its adapter and
        // items.
        if (messageAdapter == null && teamRefer != null) {
            messageAdapter = new DoctorMessageAdapter(getActivity());
            messageAdapter.setServiceId(teamRefer.serviceId);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(messageAdapter);

            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The account is cached on attach. loadMessages reads its access token for every request.
        account = AccountProxy.getInstance().getAccount();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView matches the registration, which
        // outlives each view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadMessages(final Integer type, final int offset) {
        if (teamRefer == null) {
            return;
        }

        // Requests one page for this service, using the given type and offset plus the stored
        // request type, state and filter.
        addSubscription(TeamMessageController.sendTeamMessage(account.getAccessToken(), requestType, teamRefer.serviceId, type, offset, messageState, filterType).subscribe(new DispatchSubscribe<TeamMessageContainer.MessageListResult>(getContext()) {
            @Override
            public void onNext(TeamMessageContainer.MessageListResult result) {
                // A first-page response empties the adapter before onMessagesLoaded runs, so stale
                // rows are never mixed with new ones.
                if (offset == 0) {
                    messageAdapter.clearMessages();
                }
                onMessagesLoaded(result);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Stops the pull indicator if the stream finishes without delivering a result.
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }
        }));
    }

    public void onMessagesLoaded(TeamMessageContainer.MessageListResult result) {

        // Any response, used or discarded, ends the pull animation.
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }

        // A result is used only when hasMore is set and its filterType, messageType and
        // messageState equal this list's. Any other response leaves the list
        // untouched and clears forceReload.
        if (result != null
                && result.hasMore
                && filterType == result.filterType
                && messageType == result.messageType
                && messageState == result.messageState) {
            // A pending event-driven reload, or a fresh start from offset 0, replaces the list;
            // otherwise the new page is added to the existing items.
            if (forceReload || loadedCount == 0) {
                messageAdapter.clearMessages();
                forceReload = false;
            }
            forwardMenuCounts(result.menuCounts);
            forwardMenus(result.menus);
            messageAdapter.updateData(result.messages);
            // The adapter's item count becomes the offset for the next pull-up.
            loadedCount = messageAdapter.getItemCount();

            // An empty result after a refresh shows the no-data text instead of leaving the
            // loading hint.
            if (messageAdapter.getItemCount() == 0) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.no_data_1);
            } else {
                hintView.setVisibility(View.GONE);
            }
        } else {
            forceReload = false;
        }
    }

    private void forwardMenuCounts(Map<String, TeamMessageContainer.MenuItem> menuMap) {

        // Null or empty maps are ignored, so the parent keeps its last counts. Counts are sent
        // only when the parent is a MessageCategoryFragment.
        if (menuMap != null && !menuMap.isEmpty()) {

            if (getParentFragment() instanceof MessageCategoryFragment) {
                ((MessageCategoryFragment) getParentFragment()).updateCounts(menuMap);
            }
        }
    }

    private void forwardMenus(List<TeamMessageContainer.MenuItem> items) {

        // Menus go only to a TeamDataCenterFragment parent, which uses them to rename or add tabs.
        if (items != null && !items.isEmpty()) {

            if (getParentFragment() instanceof TeamDataCenterFragment) {
                //刷新TAB标题
                ((TeamDataCenterFragment) getParentFragment()).onMessagesUpdated(items);
            }
        }
    }

    /**
     * 此方法仅仅处理当前页面的逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageInfo messageEvent) {
        // Reacts only to service messages for this team's serviceId. While forceReload is already
        // set, further events are ignored until a response clears the flag, so a burst of events
        // triggers one reload.
        if (messageEvent != null && messageEvent.isServiceMsg()
                && !forceReload && teamRefer != null && messageEvent.serviceId == teamRefer.serviceId) {
            // Untyped lists reload for any message type; typed lists reload only for their own
            // type.
            if (messageType == null || messageEvent.msgType == messageType.intValue()) {
                forceReload = true;
                refreshMessages();
            }
        }
    }

    private void resetLoadedCount() {
        loadedCount = 0;
    }

    private void refreshMessages() {
        // Resetting loadedCount first makes the request start at offset 0, which in turn makes the
        // response clear the adapter.
        resetLoadedCount();
        loadMessages(messageType, loadedCount);
    }
}
