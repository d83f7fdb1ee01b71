/*
 * Searches the patients of one service by keyword and shows the matches in a list, or an empty
 * view when there are none. The service id and member count arrive as extras, and the count fills
 * the search hint. A search runs from the search icon or from the keyboard's search or enter
 * action. Each new search unsubscribes the one before, so only the latest result is shown. Tapping
 * a result opens PatientDataActivity. The create button opens CreatePatientActivity with the typed
 * text and closes this screen.
 */
package com.sellarel.doctor.team.patient;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.PatientSearchBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.msg.adapter.PatientAdapter;
import com.sellarel.doctor.team.patient.add.CreatePatientActivity;
import com.sellarel.framework.util.RxUtils;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 搜索患者
 */

public class PatientSearchActivity extends BaseActivity implements OnItemClickListener {
    PatientSearchBinding binding;
    PatientAdapter adapter;
    /**
     * Holds the running search so that the next one can cancel it.
     */
    Subscription searchSubscription;
    /**
     * -1 marks a missing extra; initIntent checks for it.
     */
    private int serviceId = -1;
    private String memberCount = "";

    public static void start(Context context, int serviceId, String memberCount) {
        Intent i = new Intent(context, PatientSearchActivity.class);
        i.putExtra("service_id", serviceId);
        i.putExtra("member_count", memberCount);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        serviceId = getIntent().getIntExtra("service_id", -1);
        memberCount = getIntent().getStringExtra("member_count");
        // A negative service id or an empty member count makes the activity finish.
        if (serviceId < 0 || TextUtils.isEmpty(memberCount)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is set through data binding here, in initView, rather than in onCreate.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_patient_search);
        binding.searchEditText.setHint(getString(R.string.team_patient_all_num, memberCount));
        // throttleFirst acts on the first click and ignores further clicks within one second. A
        // double tap therefore does not close twice, run two searches or open two create screens.
        addSubscription(RxView.clicks(binding.cancelText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        }));
        addSubscription(RxView.clicks(binding.searchIcon).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                searchPatients();
            }
        }));
        addSubscription(RxView.clicks(binding.deleteIcon).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // This only empties the search field.
                binding.searchEditText.setText("");
            }
        }));
        addSubscription(RxView.clicks(binding.btnCreate).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The trimmed query is passed as the starting text for the new patient, and then
                // this screen closes.
                CreatePatientActivity.startWithDetails(PatientSearchActivity.this, null, serviceId, binding.searchEditText.getText().toString().trim(), null);
                finish();
            }
        }));
        binding.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    // The framework passes a null event for a soft-keyboard action button; a
                    // hardware Enter reports both its down and up, and only the down searches.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchPatients();
                        InputMethodManager imm = ((InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE));
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void searchPatients() {
        // The earlier request is cancelled first. A slow older response therefore cannot overwrite
        // the results of a newer search.
        RxUtils.unsubscribe(searchSubscription);
        // The query is the trimmed field text. The three nulls leave the other filters unset for
        // this search.
        searchSubscription = TeamTaskController.getPatientList(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), serviceId, null, null, null, binding.searchEditText.getText().toString().trim()).subscribe(new DispatchSubscribe(PatientSearchActivity.this) {
            @Override
            public void onNext(Object result) {
                // The result is cast to a list of patients before it is handled.
                onPatientsLoaded((List<Patient>) result);
            }

            public void onPatientsLoaded(List<Patient> patients) {
                // The parent's onNext runs first. Then a null list and an empty list both lead to
                // the empty view; any other list is shown.
                super.onNext(patients);
                if (patients == null || patients.isEmpty()) {
                    showEmpty();
                } else {
                    showPatients(patients);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void showEmpty() {
        binding.resultLayout.setVisibility(View.GONE);
        binding.emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showPatients(List<Patient> patients) {
        binding.resultLayout.setVisibility(View.VISIBLE);
        binding.emptyLayout.setVisibility(View.GONE);
        // The adapter, layout manager and divider are set up only on the first non-empty result,
        // so the divider is added once. Later searches only replace the data.
        if (adapter == null) {
            adapter = new PatientAdapter(R.layout.item_search_patient);
            adapter.setOnItemClickListener(this);
            binding.listView.setLayoutManager(new LinearLayoutManager(this));
            binding.listView.addItemDecoration(new SimpleItemDecoration(this));
            binding.listView.setAdapter(adapter);
        }
        adapter.setData(patients);
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // position indexes the list set by the most recent search that found patients.
        PatientDataActivity.start(this, adapter.getData().get(position));
    }
}
