/*
 * Lists one patient's consultation records for one team and opens the add screen. onCreate reads
 * the ids from the intent and inflates fragment_karte into the container. It wires the
 * RecyclerView to a KarteRecordAdapter and loads the list once through KarteApi.getKarteList.
 * Tapping the add row starts AddKarteActivity with REQUEST_ADD, and a RESULT_OK reply runs the
 * same load again, replacing the adapter's data. One onClick handles both the back button and the
 * add row.
 */
package com.sellarel.doctor.team.patient.karte.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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

import java.util.List;


/**
 * "诊疗记录": a patient's consultation records in one team, newest first, with a row to add a
 * record (AddKarteActivity, text and pictures); the list is read again after one was added.
 * <p>
 * Started with the team (service) id and the patient id.
 */
public class KarteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only start writes these extras, and only onCreate reads them.
     */
    private static final String EXTRA_SERVICE_ID = "service_id";
    private static final String EXTRA_PATIENT_ID = "patient_id";
    /**
     * onActivityResult matches this code, so only the add screen's result reloads the list.
     */
    private static final int REQUEST_ADD = 1;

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
        // attachToRoot is true, so the list layout becomes a child of fragment_container right
        // here.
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
        // actionbar_right may not exist in this layout, hence the null check. When it exists it is
        // hidden but still takes its space (INVISIBLE).
        View right = findViewById(R.id.actionbar_right);
        if (right != null) {
            right.setVisibility(View.INVISIBLE);
        }
    }

    private KarteApi api() {
        return NetworkManager.create(KarteApi.class);
    }

    private String token() {
        // The token is read per request, so each call uses the current account's token at that
        // moment.
        return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    }

    private void loadRecords() {
        // Each call adds a new subscription. onNext swaps in the whole list, so a reload after
        // adding replaces the rows rather than appending to them.
        addSubscription(api().getKarteList(token(), serviceId, patientId)
                .compose(NetworkManager.<List<KarteRecord>>transformer())
                .subscribe(new DispatchSubscribe<List<KarteRecord>>(this) {
                    @Override
                    public void onNext(List<KarteRecord> records) {
                        super.onNext(records);
                        // A null or empty result shows the no-data text and hides the list.
                        // setData then turns a null into an empty list.
                        boolean empty = records == null || records.isEmpty();
                        listBinding.tvNoDate.setVisibility(empty ? View.VISIBLE : View.GONE);
                        listBinding.rlv.setVisibility(empty ? View.GONE : View.VISIBLE);
                        adapter.setData(records);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            loadRecords();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the add row use this listener, told apart by view id.
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.ll_add_record:
                AddKarteActivity.startForResult(this, serviceId, patientId, REQUEST_ADD);
                break;
            default:
                break;
        }
    }
}
