/*
 * Lists the patients of one service page by page so the doctor can tick several, then returns the
 * ticked ones or carries them on to a new cluster. initData reads the service id and any already
 * chosen patients from the intent. loadData fetches offset 0, and each pull from the bottom of the
 * list fetches from the adapter's current offset. showPatients creates the adapter on the first
 * non-empty page and passes later pages to it. The letter index scrolls the list and shows a popup
 * of the touched letter. The confirm button either returns the selection as a result or, when
 * "isAdd" is set, opens ClusterDetailsActivity and passes that screen's result back up.
 */
package com.sellarel.doctor.team.patient.cluster;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.sort.IndexMode;
import com.sellarel.cloud.contact.sort.OnIndexTouchListener;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityChoosePatientBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.patient.cluster.adapter.PatientSelectAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoosePatientActivity extends BaseActivity implements View.OnClickListener {

    ActivityChoosePatientBinding binding;
    PatientSelectAdapter adapter;

    /**
     * -1 means no service was passed. initView closes the screen when the value is below zero.
     */
    int serviceId = -1;
    /**
     * initData overwrites this empty list with the "chosenPatients" extra. That becomes null when
     * the caller sends no such extra, and it is passed to the adapter as is.
     */
    List<Patient> chosenPatients = new ArrayList<>();

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("添加分组");
        ImageButton goBack = (ImageButton) findViewById(R.id.actionbar_left);
        ImageButton rightButton = (ImageButton) findViewById(R.id.actionbar_right);
        rightButton.setImageResource(R.drawable.personalinformationview_ic_ok);
        goBack.setImageResource(R.drawable.public_ic_back);

        goBack.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        serviceId = getIntent().getIntExtra("serviceId", -1);
        // ClusterDetailsActivity fills this extra with its current members, so they can be shown
        // as already chosen.
        chosenPatients = (List<Patient>) getIntent().getSerializableExtra("chosenPatients");
    }

    @Override
    protected void initView() {
        super.initView();
        // finish() only asks for the activity to close, so the rest of this method still runs and
        // inflates the layout.
        if (serviceId < 0) {
            finish();
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_patient);

        initActionBar();
        initAssortView();
        // Only pulling up from the end is enabled, so paging happens through onPullUpToRefresh.
        // The pull-down callback just ends any refresh state.
        binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        binding.refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdatedLabel());
                refresh();
            }

        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadPage(0);
    }

    /**
     * Loads the next page, starting at the adapter's offset. Before the first page has built an
     * adapter there is no offset, so nothing is requested and the refresh indicator is simply
     * stopped.
     */
    private void refresh() {
        if (adapter != null) {
            loadPage(adapter.getOffset());
            binding.refreshRecyclerView.setRefreshCompletedWhenRefreshOver();
        }
        if (binding.refreshRecyclerView.isRefreshing()) {
            binding.refreshRecyclerView.onRefreshComplete();
        }
    }

    private String getLastUpdatedLabel() {
        String dateTime = DateUtil.format(System.currentTimeMillis(), DateUtil.DATE_TIME_PATTERN);
        return String.format(getResources().getString(R.string.last_updated), dateTime);
    }

    /**
     * The value is passed as the offset of the patient list request. Only 0 counts as the first
     * page, which decides whether an empty response shows the empty view.
     */
    private void loadPage(final Integer page) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        addSubscription(TeamTaskController
                .getPatientList(account.getAccessToken(), serviceId, null, page, null, null)
                .subscribe(new DispatchSubscribe<List<Patient>>(this) {
                    @Override
                    public void onNext(List<Patient> patients) {
                        super.onNext(patients);
                        // The page is shown when onNext fires. Error handling is left to
                        // DispatchSubscribe.
                        showPatients(patients, page == 0);
                    }
                }));
    }

    private void showPatients(List<Patient> list, boolean firstPage) {
        // A null or empty first page switches to the empty view and hides the list and the index;
        // an empty later page leaves the loaded list as it is.
        if (list != null && !list.isEmpty()) {
            binding.emptyView.setVisibility(View.INVISIBLE);
            binding.refreshRecyclerView.setVisibility(View.VISIBLE);
            binding.assortView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // The adapter is built with the chosen list so it can mark those patients. The
                // layout manager and decoration are set only here, once, together with the
                // adapter.
                adapter = new PatientSelectAdapter(this, list, chosenPatients);
                binding.refreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
                binding.refreshRecyclerView.getRefreshableView().addItemDecoration(new SimpleItemDecoration(this));
                binding.refreshRecyclerView.getRefreshableView().setAdapter(adapter);
            } else {
                // The firstPage flag tells the adapter whether this list replaces its data; with
                // offset 0 it is true.
                adapter.setData(list, firstPage);
            }
        } else if (adapter == null || firstPage) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.refreshRecyclerView.setVisibility(View.INVISIBLE);
            binding.assortView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                submitSelection();
                break;
        }
    }

    private void initAssortView() {
        //设置索引的值
        binding.assortView.setIndexMode(IndexMode.WITH_SYMBOLS);

        //设置索引点击事件监听
        binding.assortView.setListener(new OnIndexTouchListener() {

            // The popup view and its text are inflated once per listener. Each press of the index
            // reuses them.
            View contentView = View.inflate(ChoosePatientActivity.this, R.layout.alert_dialog_menu_layout, null);
            TextView contentText = (TextView) contentView.findViewById(R.id.content);
            PopupWindow popupWindow;

            @Override
            public void onIndexSelected(String letter, int section, char firstChar) {
                //根据索引的值去获取当前集合中的某个位置
                int position = adapter.getPositionForSection(firstChar);
                if (position != -1) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.refreshRecyclerView
                            .getRefreshableView().getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    // A blank character with no matching row jumps to the top of the list. Any
                    // other letter with no match leaves the scroll where it is.
                    if (firstChar == ' ') {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.refreshRecyclerView
                                .getRefreshableView().getLayoutManager();
                        linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
                if (popupWindow != null) {
                    contentText.setText(letter);
                } else {
                    // The first touch of a gesture creates and centres a 250 by 250 popup. Later
                    // touches only change its text until the release nulls it.
                    popupWindow = new PopupWindow(contentView, 250, 250, false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                contentText.setText(letter);
            }

            @Override
            public void onIndexReleased() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The field is cleared so the next touch creates and shows a fresh popup.
                popupWindow = null;
            }
        });
    }

    /**
     * Does nothing until a page has built the adapter. An empty selection only shows a toast and
     * keeps the screen open.
     */
    private void submitSelection() {
        if (adapter != null) {
            List<Patient> patients = adapter.getSelectedPatients();
            if (patients != null && !patients.isEmpty()) {

                // The extra is read as false when absent, so callers that leave it out, such as
                // ClusterDetailsActivity's edit button, get the selection back as a result.
                if (getIntent().getBooleanExtra("isAdd", false)) {
                    Intent intent = new Intent(this, ClusterDetailsActivity.class);
                    intent.putExtra("serviceId", serviceId);
                    // The selected list is passed as Serializable, so the adapter's list type must
                    // be serializable.
                    intent.putExtra("patients", (Serializable) patients);
                    // The reply comes back to onActivityResult under request code 858.
                    startActivityForResult(intent, 858);
                } else {
                    Intent data = new Intent();
                    data.putExtra("patients", (Serializable) patients);

                    setResult(Activity.RESULT_OK, data);

                    finish();
                }

            } else {
                ToastUtil.show(this, "请至少选择一项！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the cluster screen's result code (RESULT_OK after a save) straight back to this
        // screen's caller, then closes. A back press there therefore closes both screens.
        if (requestCode == 858) {
            setResult(resultCode);
            finish();
        }
    }
}
