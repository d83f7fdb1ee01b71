/*
 * Shows a care team's patients in a paged, letter-indexed list, with search, a card reader and an
 * action-bar menu. onStart calls loadPatients(0), which fills the adapter; pulling up at the
 * bottom calls loadMore, which fetches the next page using the last patient's join time as the
 * cursor. Typing in the search view replaces the list with search results and turns paging off
 * until the text is cleared. While the fragment is resumed, a card swipe looks the patient up by
 * ID card and then opens, adds or creates them. An IdHolder posted on EventBus deletes that member
 * and reloads from the start.
 */
package com.sellarel.doctor.team.patient;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.IndexMode;
import com.sellarel.cloud.contact.sort.OnIndexTouchListener;
import com.sellarel.cloud.comp.cardreader.CardInfo;
import com.sellarel.cloud.comp.cardreader.CardReaderManager;
import com.sellarel.cloud.comp.cardreader.SinCardReaderProxy;
import com.sellarel.cloud.comp.cardreader.listener.CardReaderListener;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.bean.holder.IdHolder;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamReferController;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.msg.adapter.ListPatientAdapter;
import com.sellarel.doctor.team.msg.adapter.PopWindowAdapter;
import com.sellarel.doctor.team.msg.fragment.ReadCardSettingActivity;
import com.sellarel.doctor.team.patient.bean.IntHolder;
import com.sellarel.doctor.team.patient.add.AddPatientActivity;
import com.sellarel.doctor.team.patient.add.CreatePatientActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterManagerActivity;
import com.sellarel.doctor.team.patient.data.fragment.PatientNewUserActivity;
import com.sellarel.framework.LogUtil;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ScreenUtil;
import com.sellarel.framework.util.SubscriptionUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.widget.SearchView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

public class PatientListFragment extends BaseFragment implements View.OnClickListener, CardReaderListener, SearchView.OnQueryTextListener, SearchView.OnSearchTextListener, SearchView.OnSearchClickListener {

    /**
     * Read from the fragment arguments once; its serviceId scopes every request, cache key and
     * launched screen below.
     */
    private TeamReferBean teamRefer;
    private PullToRefreshRecyclerView patientList;
    private RecyclerView recyclerView;
    private ListPatientAdapter adapter;
    private RecyclerViewHeader header;
    private View rootView;
    private RelativeLayout clusterLayout;
    private RelativeLayout newUserLayout;
    private FrameLayout searchShade;
    private TextView newUserRedDot;
    private AssortView assortView;
    private SearchView searchView;
    /**
     * Card from the latest onCard call, read again inside the lookup callback to copy its ID card
     * or build a new patient.
     */
    private CardInfo lastCard;
    private Account account;
    /**
     * Kept so a newer page request can cancel one still in flight, letting only the latest
     * response reach the adapter.
     */
    private Subscription listSubscription;
    /**
     * Shown in the search hint and passed to the search screen; it counts the rows loaded so far,
     * not a server total.
     */
    private String patientCount = "";

    /**
     * 如果有患者正常上发，使用上一条的header来查询，
     * 如果用户手动执行，清空这个参数。
     */
    private Integer lastJoinTime = null;
    private LinearLayout headLayout;
    /**
     * Held only so each new search can cancel the one before it.
     */
    Subscription searchSubscription;
    private PopupWindow menuPopup;
    private TextView noDataText;

    /**
     * Caches the account whose access token is used by the list, search and card requests; other
     * methods look the account up again at call time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        account = AccountProxy.getInstance().getAccount();
    }

    /**
     * Registers on EventBus before the cached-view return, because onDestroyView unregisters and a
     * later call may reuse rootView. Everything after that return runs only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (rootView != null) return rootView;

        setupActionBar();

        // Precondition: the arguments must hold a TeamReferBean under TeamReferBean.TAG, since
        // teamRefer.serviceId is dereferenced below.
        if (teamRefer == null && getArguments().containsKey(TeamReferBean.TAG)) {
            teamRefer = (TeamReferBean) getArguments().getSerializable(TeamReferBean.TAG);
        }

        View view = inflater.inflate(R.layout.fragment_team_patient, container, false);

        searchView = (SearchView) view.findViewById(R.id.search_view);

        patientList = (PullToRefreshRecyclerView) view.findViewById(R.id.rlv_patient);

        header = (RecyclerViewHeader) view.findViewById(R.id.rvh_header);

        headLayout = (LinearLayout) view.findViewById(R.id.ll_head);

        clusterLayout = (RelativeLayout) view.findViewById(R.id.rl_cluster);
        newUserLayout = (RelativeLayout) view.findViewById(R.id.rl_new_user);
        newUserRedDot = (TextView) view.findViewById(R.id.tv_new_user_red_dot);

        noDataText = (TextView) view.findViewById(R.id.tv_no_data);

        assortView = (AssortView) view.findViewById(R.id.assort_patient);

        searchShade = (FrameLayout) view.findViewById(R.id.search_shade);

        // Uses the count cached by an earlier load for this service id; with nothing cached the
        // hint shows "0" until loadPatients stores the real figure.
        patientCount = TeamReferBean.memberNumMap.get("" + teamRefer.serviceId);

        if (TextUtils.isEmpty(patientCount)) {
            patientCount = "0";
        }
        searchView.setQueryHint(getString(R.string.team_patient_all_num, patientCount));

        setupRecyclerView();
        setupAssortView();

        setupListeners();
        setupMenuPopup();

        this.rootView = view;

        return view;
    }

    /**
     * Asks the server for the refused-patients summary and drives the new-user badge from its
     * "new_num" field. An empty value or "0" hides the badge; a value such as "3" shows it with
     * that text. Called on every resume.
     */
    private void refreshNewUserDot() {
        String accessToken = AccountProxy.getInstance().getAccount().getAccessToken();
        addSubscription(TeamReferController.getRefusedPatients(accessToken, String.valueOf(teamRefer.serviceId))
                .subscribe(new DispatchSubscribe(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleCount((JsonObject) result);
                    }

                    public void handleCount(JsonObject result) {
                        super.onNext(result);

                        String value = result.get("new_num").getAsString();
                        if (TextUtils.isEmpty(value) || TextUtils.equals("0", value)) {
                            newUserRedDot.setVisibility(View.INVISIBLE);
                        } else {
                            newUserRedDot.setVisibility(View.VISIBLE);
                            newUserRedDot.setText(value);
                        }
                    }

                }));
    }

    /**
     * Takes the right-hand button from the host activity's bar, posts its id on EventBus as an
     * IntHolder, and opens the menu popup under it, shifted 120 px left. The popup is looked up
     * when the button is clicked, so setupMenuPopup only has to run before the first click.
     */
    protected void setupActionBar() {
        final ImageButton moreButton = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
        moreButton.setImageResource(R.drawable.nav_more);
        EventBus.getDefault().post(new IntHolder(R.id.actionbar_right));
        addSubscription(RxView.clicks(moreButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                menuPopup.showAsDropDown(moreButton, -120, 0);
            }
        }));
    }

    /**
     * Pairs with the registration in onCreateView; rootView stays cached, so the next onCreateView
     * returns the same view tree.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Offset 0 clears the join-time cursor, so the response replaces the list. Any other offset
     * keeps the cursor, and the response is appended. For example, a first load of 20 rows sets
     * lastJoinTime to the 20th row's join time, and loadPatients(20) then sends that time and
     * appends the next page.
     */
    private void loadPatients(final int offset) {
        if (offset == 0) {
            // 重设header
            lastJoinTime = null;
        }
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }
        listSubscription = TeamTaskController
                .getPatientList(account.getAccessToken(), teamRefer.serviceId, null, offset, lastJoinTime, null)
                .subscribe(new DispatchSubscribe(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handlePatients((List<Patient>) result);
                    }

                    public void handlePatients(List<Patient> result) {
                        super.onNext(result);
                        //stop list view refreshing
                        stopRefreshing();
                        // Append versus replace is decided by the cursor, not the offset. After
                        // onActivityResult clears it, a paged response replaces the list.
                        if (lastJoinTime != null) {
                            adapter.appendPatients(result);
                        } else {
                            adapter.setPatients(result);
                        }

                        List<Patient> data = adapter.getPatients();
                        if (data != null) {
                            // Caches the loaded row count per service id, so the next onCreateView
                            // can show it in the hint before any request completes.
                            TeamReferBean.memberNumMap.put("" + teamRefer.serviceId, "" + data.size());
                            patientCount = String.valueOf(data.size());
                            searchView.setQueryHint(getString(R.string.team_patient_all_num, patientCount));
                        }

                        if (data != null && !data.isEmpty()) {
                            // The last row's join time becomes the cursor for the next page. An
                            // empty result leaves the cursor as it was.
                            lastJoinTime = data.get(data.size() - 1).getJoinTime();
                        }

                        // Restores the list and header rows that a search with no results hid.
                        showEmptyMessage(null);
                        headLayout.setVisibility(View.VISIBLE);
                        clusterLayout.setVisibility(View.VISIBLE);
                        newUserLayout.setVisibility(View.VISIBLE);
                        assortView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure only the pull spinner stops; the adapter keeps whatever rows
                        // it had.
                        super.onError(error);
                        //stop list view refreshing
                        stopRefreshing();
                    }
                });
    }

    /**
     * throttleFirst(1 second) drops repeated taps inside that second, so a double tap launches a
     * screen once.
     */
    private void setupListeners() {

        addSubscription(RxView.clicks(clusterLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getContext(), ClusterManagerActivity.class);
                intent.putExtra("serviceId", teamRefer.serviceId);
                // Request code 563 is matched in onActivityResult to clear the paging cursor after
                // returning from the cluster screen.
                startActivityForResult(intent, 563);
            }
        }));

        addSubscription(RxView.clicks(newUserLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                PatientNewUserActivity.launch(getContext(), String.valueOf(teamRefer.serviceId));
            }
        }));

        addSubscription(RxView.clicks(searchShade).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                PatientSearchActivity.start(getContext(), teamRefer.serviceId, patientCount);
            }
        }));

        searchView.setOnSearchClickListener(this);
        searchView.setClickListener(this);
        searchView.setOnSearchTextListener(this);
        searchView.setOnQueryTextListener(this);

        // Only pulling up at the end starts a refresh. Pull-down is left empty, so only loadMore
        // fetches pages from a gesture.
        patientList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        patientList.setPullToRefreshOverScrollEnabled(false); // 去掉回弹动画
        patientList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMore();
            }

        });

    }

    /**
     * adapter.hasMore decides whether another page exists. The offset is the number of rows
     * already held, so a list of 40 requests from 40. With no more pages, the spinner is simply
     * stopped.
     */
    private void loadMore() {// 加载更多数据
        if (adapter.hasMore) {
            loadPatients(adapter.getPatientCount());
            patientList.setRefreshCompletedWhenRefreshOver();
        } else {
            stopRefreshing();
        }
    }

    /**
     * Letters come from adapter.findPositionByLetter, where -1 means no patient is filed under
     * that letter. In that case only the blank entry moves the list, back to the top; other
     * missing letters leave it where it is.
     */
    private void setupAssortView() {
        assortView.setIndexMode(IndexMode.WITH_SYMBOLS);
        assortView.setListener(new OnIndexTouchListener() {

            // The popup and its inflated content are fields of this one listener, so each touch
            // reuses the same content view.
            PopupWindow popupWindow;

            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView contentText = (TextView) contentView.findViewById(R.id.content);

            @Override
            public void onIndexSelected(String character, int position, char letterChar) {

                int index = adapter.findPositionByLetter(letterChar);
                if (index != -1) {
                    ((LinearLayoutManager) patientList.getRefreshableView().getLayoutManager())
                            .scrollToPositionWithOffset(index, 0);
                } else if (letterChar == ' ') {
                    // the blank letter scrolls back to the top
                    ((LinearLayoutManager) patientList.getRefreshableView().getLayoutManager())
                            .scrollToPositionWithOffset(0, 0);
                }

                // One 250x250 letter popup is created on the first change and reused while the
                // finger stays on the index. onIndexReleased clears it so the next touch creates a
                // new one.
                if (popupWindow != null) {
                    contentText.setText(character);
                } else {
                    popupWindow = new PopupWindow(contentView, 250, 250, false);
                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                contentText.setText(character);
            }

            @Override
            public void onIndexReleased() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }

        });
    }

    /**
     * Guarded by the adapter check so the layout manager, divider, adapter and header are set up
     * only once per view tree.
     */
    private void setupRecyclerView() {

        if (adapter == null) {

            recyclerView = patientList.getRefreshableView();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity()));
            adapter = new ListPatientAdapter(getActivity());
            recyclerView.setAdapter(adapter);

            header.attachTo(recyclerView);

        }

    }

    /**
     * Completes the pull only when one is active, so every load, search and error path can call it
     * without checking first.
     */
    private void stopRefreshing() {
        if (patientList.isRefreshing()) {
            patientList.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * A null or whitespace-only query is ignored. Otherwise focus leaves the search field before
     * the search is sent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null && !TextUtils.isEmpty(query.trim())) {
            searchView.clearFocus();
            searchPatients(query);
        }
        return false;
    }

    /**
     * Clearing the text restores the full list through adapter.refresh, shows the list again and
     * turns paging back on. Any other text starts a new search, so each keystroke replaces the
     * previous request.
     */
    @Override
    public boolean onSearchTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            adapter.refresh();
            showEmptyMessage(null);
            patientList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            searchPatients(newText);
        }
        return true;
    }

    /**
     * Sends the keyword with no offset or cursor. An empty result shows the not-found message and
     * hides the list; otherwise the adapter shows the results in place of the paged list.
     */
    private void searchPatients(String keyword) {
        // 只会执行最后一个搜索
        SubscriptionUtil.unsubscribe(searchSubscription);

        // 即使滚到底部，也不再让它触发loadMore了，防止冲掉已搜到的patients
        patientList.setMode(PullToRefreshBase.Mode.DISABLED);

        searchSubscription = TeamTaskController.getPatientList(
                account.getAccessToken(), teamRefer.serviceId,
                null, null, null, keyword)
                .subscribe(new DispatchSubscribe(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handlePatients((List<Patient>) result);
                    }

                    public void handlePatients(List<Patient> result) {
                        super.onNext(result);
                        stopRefreshing();
                        if (result == null || result.isEmpty()) {
                            showEmptyMessage("没有搜到该患者");
                        } else {
                            showEmptyMessage(null);
                            adapter.setSearchResults(result);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * A non-null message hides the list, index and header rows behind the text. Null reverses
     * every one of those changes.
     */
    private void showEmptyMessage(String msg) {
        if (msg != null) {
            noDataText.setText(msg);
            noDataText.setVisibility(View.VISIBLE);
            patientList.setVisibility(View.GONE);
            assortView.setVisibility(View.GONE);
            newUserLayout.setVisibility(View.GONE);
            clusterLayout.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
            patientList.setVisibility(View.VISIBLE);
            assortView.setVisibility(View.VISIBLE);
            newUserLayout.setVisibility(View.VISIBLE);
            clusterLayout.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Submits the current query, trimmed, when the search button is tapped; an empty field does
     * nothing.
     */
    @Override
    public void onSearchClick() {
        CharSequence sequence = searchView.getQuery();
        if (!TextUtils.isEmpty(sequence)) {
            onQueryTextSubmit(sequence.toString().trim());
        }
    }

    /**
     * Reloads from the first page on every start, so coming back from another screen drops
     * appended pages and any search results.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadPatients(0);
    }

    /**
     * The reader listener lives only between resume and pause, so cards are handled only while
     * this screen is in front. The ID-card label is shown exactly when the reader is enabled. The
     * action bar and the new-user badge are refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        CardReaderManager.getInstance().setConfig(CardReaderManager.buildConfig(getContext(), 1));
        CardReaderManager.getInstance().addListener(this);
        if (CardReaderManager.isReaderEnabled(getContext())) {
            CardReaderManager.getInstance().startReading();
        }
        rootView.findViewById(R.id.tv_id_card_open).setVisibility(
                CardReaderManager.isReaderEnabled(getContext()) ? View.VISIBLE : View.GONE);
        setupActionBar();
        refreshNewUserDot();
    }

    @Override
    public void onPause() {
        super.onPause();
        CardReaderManager.getInstance().removeListener(this);
        CardReaderManager.getInstance().stopReading();
    }

    /**
     * Looks up the swiped card's ID number in this service. Status 0 with a patient opens the
     * patient if they are already a member, and otherwise adds them with the card's ID. Status
     * 41200 creates a new patient from the card. Every other status, and status 0 with no patient,
     * does nothing. Callbacks that arrive after the fragment is detached are dropped.
     */
    @Override
    public void onCard(CardInfo result) {
        lastCard = result;
        TeamTaskController.loadPatient(getActivity(),
                account.getAccessToken(), teamRefer.serviceId, lastCard.getIdCard(), new TaskCallback() {

                    @Override
                    public void onResult(int status, Object result) {
                        if (isDetached()) return;
                        switch (status) {
                            case 0:
                                if (result == null) break;
                                final Patient patient = (Patient) result;
                                patient.setServiceId(teamRefer.serviceId);
                                if (patient.isMember()) {
                                    showPatientData(patient);
                                } else {
                                    patient.setIdCard(lastCard.getIdCard());
                                    addPatient(patient);
                                }
                                break;

                            case 41200:
                                createPatientFromCard(lastCard);
                                break;

                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * Marks the patient with other id -1 before sending the update. The callback does not check
     * the status: it marks the patient as a member and opens their data screen whatever the
     * outcome.
     */
    private void addPatient(final Patient patient) {
        patient.setOtherId(-1);
        TeamTaskController.updatePatientSilently(account.getAccessToken(), patient, new TaskCallback() {

            @Override
            public void onResult(int status, Object result) {
                if (isDetached()) return;
                patient.setMember(true);
                showPatientData(patient);
                Patient.AddPatient addPatient = new Patient.AddPatient();
                addPatient.flashList = 1;

            }
        });
    }

    /**
     * Builds a patient from only the card's name and ID number in this service. The data screen
     * opens only when the server returns the saved patient; a null result shows nothing.
     */
    private void createPatientFromCard(CardInfo cardInfo) {
        if (cardInfo != null) {
            Patient patient = new Patient();
            patient.setNickName(cardInfo.getNickName());
            patient.setIdCard(cardInfo.getIdCard());
            patient.setServiceId(teamRefer.serviceId);
            TeamTaskController.updatePatient(getActivity(), account.getAccessToken(), patient, new TaskCallback() {

                @Override
                public void onResult(int status, Object result) {
                    if (isDetached()) return;
                    if (result != null) {
                        Patient.AddPatient addPatient = new Patient.AddPatient();
                        addPatient.flashList = 1;
                        showPatientData((Patient) result);
                    }
                }
            });
        }
    }

    private void showPatientData(Patient patient) {
        PatientDataActivity.start(getActivity(), patient);
    }

    @Override
    public void onMessage(String json) {
        if (!json.equals("读卡为：null")) {
            if (AppConfig.isDebug || AppConfig.isTest) {
                LogUtil.e(SinCardReaderProxy.class.getSimpleName(), json);
            }
            if (json.contains("toast://")) {
                ToastUtil.show(getActivity(), json.replace("toast://", ""));
            }
        }
    }

    /**
     * Runs on the main thread for each IdHolder posted on EventBus; a null holder is ignored.
     * Deletes that member from this service, and only after the delete succeeds reloads the list
     * from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removePatient(final IdHolder idHolder) {
        if (idHolder == null) {
            return;
        }

        String accessToken = AccountProxy.getInstance().getAccount().getAccessToken();
        addSubscription(TeamTaskController.deleteMember(accessToken,
                teamRefer.serviceId, idHolder.getId())
                .subscribe(new DispatchSubscribe(getContext()) {

                    @Override
                    public void onNext(Object result) {
                        handleTaskResult((TaskResult) result);
                    }

                    public void handleTaskResult(TaskResult result) {
                        super.onNext(result);
                        lastJoinTime = null;
                        loadPatients(0);
                    }
                }));
    }

    /**
     * Built once, because of the guard, on the first onCreateView. The order of the four labels
     * matches the switch positions 0 to 3. The popup closes after any item is chosen.
     */
    private void setupMenuPopup() {
        if (menuPopup != null) return;

        View view = View.inflate(getContext(), R.layout.popwindow_list_vertical_up_arrow, null);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SimpleItemDecoration(getActivity()));

        PopWindowAdapter menuAdapter = new PopWindowAdapter(getActivity(), new String[]{
                getString(R.string.create_patient),
                getString(R.string.invite_patient),
                getString(R.string.send_broad_cast),
                getString(R.string.setting_card_reader)
        });

        rv.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new PopWindowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        CreatePatientActivity.startWithDetails(getContext(), null, teamRefer.serviceId, null, null);
                        break;
                    case 1:
                        AddPatientActivity.start(getActivity(), teamRefer.serviceId);
                        break;
                    case 2:
                        SendMsgActivity.launch(getActivity(), R.string.title_broadcast, teamRefer.serviceId,0);
                        break;
                    case 3:
                        ReadCardSettingActivity.start(getActivity());
                        break;
                }
                menuPopup.dismiss();
            }
        });

        menuPopup = new PopupWindow(view);


        // The width is a quarter of the screen plus 30 px, so a 1080 px wide screen gives 300 px.
        DisplayMetrics metrics= ScreenUtil.getMetrics(getActivity());
        menuPopup.setWidth((metrics.widthPixels/4)+30);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setFocusable(true);
        // Outside touches together with a background drawable, here fully transparent, let a tap
        // outside close the popup.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.update();
    }

    /**
     * After the cluster screen (request 563) the paging cursor is cleared, so the next response
     * replaces the list instead of being appended to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 563) {
            lastJoinTime = null;
        }
    }
}
