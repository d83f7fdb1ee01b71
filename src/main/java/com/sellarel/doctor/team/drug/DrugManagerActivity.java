package com.sellarel.doctor.team.drug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.api.MedicineApi;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * "用药管理": the medicines a patient takes in one team. The doctor searches the medicine table
 * and adds a medicine, or removes one; each change is saved at once (/doctor/serviceMedicine with
 * the change as updata) and the list is read again.
 */
public class DrugManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PATIENT = "patient";

    private Patient patient;
    private EditText searchInput;
    private TextView emptyView;
    private DrugListAdapter adapter;

    public static void start(Context context, Patient patient) {
        Intent intent = new Intent(context, DrugManagerActivity.class);
        intent.putExtra(EXTRA_PATIENT, patient);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patient = (Patient) getIntent().getSerializableExtra(EXTRA_PATIENT);
        if (patient == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_drug_manager);
        initActionBar();

        searchInput = (EditText) findViewById(R.id.et_drug_search);
        emptyView = (TextView) findViewById(R.id.tv_drug_empty);
        findViewById(R.id.iv_drug_search).setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchDrugs();
                    return true;
                }
                return false;
            }
        });

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_drug_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DrugListAdapter();
        list.setAdapter(adapter);

        loadDrugs();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.drug_manager_title, patient.getDisplayName()));
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
    }

    private MedicineApi api() {
        return NetworkManager.create(MedicineApi.class);
    }

    private String token() {
        return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    }

    private void loadDrugs() {
        addSubscription(api().getServiceMedicines(token(), null, patient.getId(), patient.getServiceId())
                .compose(NetworkManager.<ArrayList<DrugBean>>transformer())
                .subscribe(new DispatchSubscribe<ArrayList<DrugBean>>(this) {
                    @Override
                    public void onNext(ArrayList<DrugBean> drugs) {
                        super.onNext(drugs);
                        emptyView.setVisibility(drugs == null || drugs.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.setData(drugs);
                    }
                }));
    }

    private void searchDrugs() {
        final String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(this, getString(R.string.drug_search_empty_key));
            return;
        }
        hideKeyboard();
        addSubscription(api().searchMedicine(token(), patient.getServiceId(), patient.getId(), key)
                .compose(NetworkManager.<List<DrugBean>>transformer())
                .subscribe(new DispatchSubscribe<List<DrugBean>>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(List<DrugBean> drugs) {
                        super.onNext(drugs);
                        showSearchResults(drugs);
                    }
                }));
    }

    private void showSearchResults(final List<DrugBean> drugs) {
        if (drugs == null || drugs.isEmpty()) {
            ToastUtil.show(this, getString(R.string.drug_search_no_result));
            return;
        }
        String[] names = new String[drugs.size()];
        for (int i = 0; i < drugs.size(); i++) {
            DrugBean d = drugs.get(i);
            names[i] = TextUtils.isEmpty(d.specification) ? d.medicineName : d.medicineName + "  " + d.specification;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.drug_add_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addDrug(drugs.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void addDrug(DrugBean found) {
        DrugBean drug = new DrugBean();
        drug.action = "add";
        drug.drugId = found.drugId > 0 ? found.drugId : found.id;
        drug.medicineName = found.medicineName;
        drug.specification = found.specification;
        drug.unit = found.unit;
        drug.company = found.company;
        saveChange(drug);
    }

    private void confirmRemove(final DrugBean drug) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.drug_remove_confirm, drug.medicineName))
                .setPositiveButton(R.string.drug_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DrugBean change = new DrugBean();
                        change.action = "delete";
                        change.id = drug.id;
                        saveChange(change);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void saveChange(DrugBean change) {
        String updata = DrugBean.toJsonArray(Collections.singletonList(change)).toString();
        addSubscription(api().updateServiceMedicines(token(), null, patient.getId(), patient.getServiceId(), updata)
                .compose(NetworkManager.<TaskResult>transformer())
                .subscribe(new DispatchSubscribe<TaskResult>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        // The patient's page shows the medicines, so it reloads too.
                        EventBus.getDefault().post(new Patient.ChangePatientRec());
                        loadDrugs();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.iv_drug_search:
                searchDrugs();
                break;
            default:
                break;
        }
    }

    /**
     * The patient's medicines: name, specification and maker, dose, with a remove button.
     */
    private class DrugListAdapter extends RecyclerView.Adapter<DrugHolder> {
        private List<DrugBean> drugs = new ArrayList<>();

        void setData(List<DrugBean> drugs) {
            this.drugs = drugs == null ? new ArrayList<DrugBean>() : drugs;
            notifyDataSetChanged();
        }

        @Override
        public DrugHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drug_manage, parent, false);
            return new DrugHolder(view);
        }

        @Override
        public void onBindViewHolder(DrugHolder holder, int position) {
            final DrugBean drug = drugs.get(position);
            holder.nameView.setText(drug.medicineName);
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(drug.specification)) detail.append(drug.specification);
            if (!TextUtils.isEmpty(drug.company)) {
                if (detail.length() > 0) detail.append("  ");
                detail.append(drug.company);
            }
            holder.detailView.setText(detail);
            if (!TextUtils.isEmpty(drug.dose)) {
                holder.doseView.setVisibility(View.VISIBLE);
                holder.doseView.setText(getString(R.string.drug_dose, drug.dose,
                        drug.unit == null ? "" : drug.unit));
            } else {
                holder.doseView.setVisibility(View.GONE);
            }
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove(drug);
                }
            });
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
        final View removeView;

        DrugHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_drug_manage_name);
            detailView = (TextView) itemView.findViewById(R.id.tv_drug_manage_detail);
            doseView = (TextView) itemView.findViewById(R.id.tv_drug_manage_dose);
            removeView = itemView.findViewById(R.id.iv_drug_manage_remove);
        }
    }
}
