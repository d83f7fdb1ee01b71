package com.sellarel.doctor.team.drug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.api.MedicineApi;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.bean.TransferBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.progress.CustomDialogProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * "用药": the medicines a patient of a team takes (/doctor/serviceMedicine), looked at from a
 * message or a patient's page. The TransferBean extra carries the ids: fromId the message (0 for
 * none), count the patient, flag the team, toId the doctor, content the access token.
 */
public class UseDrugActivity extends BaseActivity implements View.OnClickListener {

    private TransferBean transfer;
    private TextView emptyView;
    private DrugAdapter adapter;

    public static void start(Activity activity, TransferBean bean) {
        Intent intent = new Intent(activity, UseDrugActivity.class);
        intent.putExtra(TransferBean.TAG, bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transfer = (TransferBean) getIntent().getSerializableExtra(TransferBean.TAG);
        if (transfer == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_use_drug);

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.screensb_use_drug_title);

        emptyView = (TextView) findViewById(R.id.tv_use_drug_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_use_drug_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DrugAdapter();
        list.setAdapter(adapter);

        loadDrugs();
    }

    private String token() {
        if (!TextUtils.isEmpty(transfer.content)) {
            return transfer.content;
        }
        return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    }

    private void loadDrugs() {
        addSubscription(NetworkManager.create(MedicineApi.class)
                .getServiceMedicines(token(), transfer.fromId > 0 ? transfer.fromId : null,
                        transfer.count, transfer.flag)
                .compose(NetworkManager.<ArrayList<DrugBean>>transformer())
                .subscribe(new DispatchSubscribe<ArrayList<DrugBean>>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(ArrayList<DrugBean> drugs) {
                        super.onNext(drugs);
                        adapter.setData(drugs);
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }

    /**
     * One medicine: name, specification and maker, dose and whether it is being taken.
     */
    private class DrugAdapter extends RecyclerView.Adapter<DrugHolder> {
        private List<DrugBean> drugs = new ArrayList<>();

        void setData(List<DrugBean> drugs) {
            this.drugs = drugs == null ? new ArrayList<DrugBean>() : drugs;
            notifyDataSetChanged();
        }

        @Override
        public DrugHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DrugHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_use_drug, parent, false));
        }

        @Override
        public void onBindViewHolder(DrugHolder holder, int position) {
            DrugBean drug = drugs.get(position);
            holder.nameView.setText(drug.medicineName);
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(drug.specification)) {
                detail.append(drug.specification);
            }
            if (!TextUtils.isEmpty(drug.company)) {
                if (detail.length() > 0) {
                    detail.append("  ");
                }
                detail.append(drug.company);
            }
            holder.detailView.setText(detail);
            holder.detailView.setVisibility(detail.length() == 0 ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(drug.dose)) {
                holder.doseView.setVisibility(View.GONE);
            } else {
                holder.doseView.setVisibility(View.VISIBLE);
                holder.doseView.setText(getString(R.string.screensb_use_drug_dose, drug.dose,
                        drug.unit == null ? "" : drug.unit));
            }
            holder.stateView.setText(drug.isTaking() ? R.string.screensb_use_drug_taking
                    : R.string.screensb_use_drug_stopped);
        }

        @Override
        public int getItemCount() {
            return drugs.size();
        }
    }

    private static class DrugHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView detailView;
        final TextView doseView;
        final TextView stateView;

        DrugHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_use_drug_name);
            detailView = (TextView) itemView.findViewById(R.id.tv_use_drug_detail);
            doseView = (TextView) itemView.findViewById(R.id.tv_use_drug_dose);
            stateView = (TextView) itemView.findViewById(R.id.tv_use_drug_state);
        }
    }
}
