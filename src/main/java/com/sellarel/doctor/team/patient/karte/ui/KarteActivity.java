package com.sellarel.doctor.team.patient.karte.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityKarteBinding;
import com.sellarel.doctor.binding.KarteFragmentBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.patient.karte.adapter.KarteRecordAdapter;
import com.sellarel.doctor.team.patient.karte.api.KarteApi;
import com.sellarel.doctor.team.patient.karte.bean.KarteRecord;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * "诊疗记录": a patient's consultation records in one team, newest first, with a row to add a
 * record. Adding one also tells the patient's page to reload (its latest consultation shows there).
 * <p>
 * Started with the team (service) id and the patient id.
 */
public class KarteActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_SERVICE_ID = "service_id";
    private static final String EXTRA_PATIENT_ID = "patient_id";

    private ActivityKarteBinding binding;
    private KarteFragmentBinding listBinding;
    private KarteRecordAdapter adapter;
    private int serviceId;
    private int patientId;

    public static void start(Context context, int serviceId, int patientId) {
        Intent intent = new Intent(context, KarteActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);
        patientId = getIntent().getIntExtra(EXTRA_PATIENT_ID, 0);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_karte);
        listBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_karte,
                binding.fragmentContainer, true);
        initActionBar();

        adapter = new KarteRecordAdapter(this);
        listBinding.rlv.setLayoutManager(new LinearLayoutManager(this));
        listBinding.rlv.setAdapter(adapter);
        binding.llAddRecord.setOnClickListener(this);

        loadRecords();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.karte_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        View right = findViewById(R.id.actionbar_right);
        if (right != null) {
            right.setVisibility(View.INVISIBLE);
        }
    }

    private KarteApi api() {
        return NetworkManager.create(KarteApi.class);
    }

    private String token() {
        return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    }

    private void loadRecords() {
        addSubscription(api().getKarteList(token(), serviceId, patientId)
                .compose(NetworkManager.<List<KarteRecord>>transformer())
                .subscribe(new DispatchSubscribe<List<KarteRecord>>(this) {
                    @Override
                    public void onNext(List<KarteRecord> records) {
                        super.onNext(records);
                        boolean empty = records == null || records.isEmpty();
                        listBinding.tvNoDate.setVisibility(empty ? View.VISIBLE : View.GONE);
                        listBinding.rlv.setVisibility(empty ? View.GONE : View.VISIBLE);
                        adapter.setData(records);
                    }
                }));
    }

    private void showAddDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.karte_add_hint);
        input.setMinLines(3);
        new AlertDialog.Builder(this)
                .setTitle(R.string.karte_add)
                .setView(input)
                .setPositiveButton(R.string.karte_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = input.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.show(KarteActivity.this, getString(R.string.karte_empty_content));
                            return;
                        }
                        addRecord(content);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void addRecord(String content) {
        addSubscription(api().addKarte(token(), serviceId, patientId, content, null)
                .compose(NetworkManager.<TaskResult>transformer())
                .subscribe(new DispatchSubscribe<TaskResult>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        // The patient's page shows the latest consultation, so it reloads.
                        EventBus.getDefault().post(new Patient.ChangePatientRec());
                        loadRecords();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.ll_add_record:
                showAddDialog();
                break;
            default:
                break;
        }
    }
}
