/*
 * Two lists hold the drug plan: plan, what is shown (the server's entries plus local additions and
 * edits), and removed, server entries deleted locally. loadDrugs fills plan from DrugService and
 * clears both lists. Search results and barcode hits return through onActivityResult, and taps on
 * the list go to editPlan. Every edit or removal marks the entry's action, and save sends the
 * removed entries plus every plan entry with an action in one call, then reloads. Dose times are
 * HHmm integers, for example 2000 for 20:00.
 */
package com.sellarel.doctor.team.drug;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.binding.ScanFailedBinding;
import com.sellarel.doctor.radiolist.RadioListDialog;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.drug.adapter.DrugPlanAdapter;
import com.sellarel.doctor.team.drug.bean.BarCodeState;
import com.sellarel.doctor.team.drug.controller.DrugService;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ListUtils;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import android.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * "用药管理": a patient's drug plan in one team (/doctor/serviceMedicine). The doctor adds drugs
 * (search by name, or by barcode), sets each drug's doses and times (DrugPlanAdapter), removes
 * drugs, and saves the changes at the server in one updata array; the plan is then read again.
 */
public class DrugManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PATIENT = "patient";
    private static final int REQUEST_SEARCH = 1;

    /** Times of the doses of a new plan, per frequency choice (HHmm; the last choice is weekly). */
    private static final int[][] DOSE_TIMES = {{800}, {800, 2000}, {800, 1200, 1800}, {800, 1200, 1600, 2000}, {800}};

    /**
     * messageId is never assigned in this class, so it goes to DrugService as null unless a
     * subclass sets it.
     */
    protected Integer messageId;
    protected int syncId;
    protected int serviceId;
    protected String token;
    protected String title;

    /** The plan as shown: read from the server, plus local changes (action "add" / "update"). */
    private final List<DrugBean> plan = new ArrayList<>();
    /** Plan entries removed since the last save. */
    private final List<DrugBean> removed = new ArrayList<>();

    private TextView emptyView;
    private DrugListAdapter adapter;
    private Dialog scanFailedDialog;

    public static void start(Context context, Patient patient) {
        Intent intent = new Intent(context, DrugManagerActivity.class);
        intent.putExtra(EXTRA_PATIENT, patient);
        context.startActivity(intent);
    }

    /**
     * Reads the ids of the plan from the intent; false when they are missing.
     */
    protected boolean readTarget(Intent intent) {
        // Without a patient extra the screen cannot address a plan, and onCreate closes it.
        Patient patient = (Patient) intent.getSerializableExtra(EXTRA_PATIENT);
        if (patient == null) {
            return false;
        }
        syncId = patient.getId();
        serviceId = patient.getServiceId();
        token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        title = getString(R.string.drug_manager_title, patient.getDisplayName());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no view or adapter is touched on a bad intent.
        if (!readTarget(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_drug_manager);
        ((TextView) findViewById(R.id.actionbar_title)).setText(title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        findViewById(R.id.tv_drug_add).setOnClickListener(this);
        findViewById(R.id.tv_drug_scan).setOnClickListener(this);
        findViewById(R.id.tv_drug_save).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_drug_empty);

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_drug_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DrugListAdapter();
        list.setAdapter(adapter);
        // The first read also sets up the empty-view state through showPlan.
        loadDrugs();
    }

    private void loadDrugs() {
        addSubscription(DrugService.getServiceMedicines(token, messageId, syncId, serviceId)
                .subscribe(new DispatchSubscribe<ArrayList<DrugBean>>(this) {
                    @Override
                    public void onNext(ArrayList<DrugBean> drugs) {
                        super.onNext(drugs);
                        // A reload discards every unsaved local change, additions, edits and
                        // removals alike, because the server's list replaces both lists.
                        plan.clear();
                        removed.clear();
                        if (drugs != null) {
                            plan.addAll(drugs);
                        }
                        showPlan();
                    }
                }));
    }

    private void showPlan() {
        emptyView.setVisibility(plan.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            finish();
        } else if (id == R.id.tv_drug_add) {
            // With a null state the search screen starts without barcode data; the chosen drug
            // comes back in onActivityResult.
            startActivityForResult(DrugSearchActivity.intent(this, syncId, serviceId, token, null), REQUEST_SEARCH);
        } else if (id == R.id.tv_drug_scan) {
            askBarcode();
        } else if (id == R.id.tv_drug_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            DrugBean found = (DrugBean) data.getSerializableExtra(DrugSearchActivity.EXTRA_DRUG);
            DrugBean drug = new DrugBean();
            // A found drug may carry its drug id in drugId or only in id, and the first positive
            // one is used. The copy's own id is never taken from the result, so the plan entry
            // stays separate from the search record.
            drug.drugId = found.drugId > 0 ? found.drugId : found.id;
            drug.medicineName = found.medicineName;
            drug.specification = found.specification;
            drug.company = found.company;
            drug.unit = found.unit;
            // isNew is true, so the entry joins plan only when the dose dialog is confirmed;
            // cancelling adds nothing.
            editPlan(drug, true);
        }
    }

    /**
     * Camera scanning needs a device: this stand-in takes the barcode as typed text, then asks the
     * server (and the outside product page) about it like a scan would.
     */
    private void askBarcode() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_barcode_input, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.records_barcode_title)
                .setView(view)
                .setPositiveButton(R.string.records_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String barcode = ((EditText) view.findViewById(R.id.et_barcode)).getText().toString().trim();
                        if (!TextUtils.isEmpty(barcode)) {
                            // An empty entry closes the dialog without a query.
                            queryBarcode(barcode);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void queryBarcode(String barcode) {
        addSubscription(DrugService.queryBarCodeInfo(token, serviceId, syncId, barcode)
                .subscribe(new DispatchSubscribe<BarCodeState>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(BarCodeState state) {
                        super.onNext(state);
                        // No product info means the barcode is unknown, and the failure dialog
                        // offers another try.
                        if (ListUtils.isEmpty(state.productInfo)) {
                            showScanFailed();
                        } else {
                            // A known barcode opens the search screen with the query state, and
                            // its result goes through the same onActivityResult path as a name
                            // search.
                            startActivityForResult(DrugSearchActivity.intent(DrugManagerActivity.this,
                                    syncId, serviceId, token, state), REQUEST_SEARCH);
                        }
                    }
                }));
    }

    private void showScanFailed() {
        ScanFailedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.fragment_scan_failed, null, false);
        // A new full-screen dialog is built on every failure, and the field keeps only the latest
        // so the rescan button can close it.
        scanFailedDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        scanFailedDialog.setContentView(binding.getRoot());
        binding.tvReScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the failure page before the input dialog opens again, so only one is
                // shown.
                scanFailedDialog.dismiss();
                askBarcode();
            }
        });
        scanFailedDialog.show();
    }

    /**
     * Edits the doses and times of a drug; a drug without doses starts with one dose a day.
     */
    private void editPlan(final DrugBean drug, final boolean isNew) {
        // The dialog edits copies of the doses, so cancelling leaves the drug's own settings
        // untouched; they are swapped in only on confirm.
        final List<DrugBean.DrugSetting> settings = new ArrayList<>();
        if (drug.settings != null) {
            for (DrugBean.DrugSetting s : drug.settings) {
                DrugBean.DrugSetting copy = new DrugBean.DrugSetting(s.week, s.time);
                copy.num = s.num;
                settings.add(copy);
            }
        }
        // Without a unit, the first entry of the dose-unit array is used. The one-element array
        // lets the inner listeners change the chosen unit.
        final String[] unit = {TextUtils.isEmpty(drug.unit)
                ? getResources().getStringArray(R.array.sa_medication_add_dose_unit)[0] : drug.unit};
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drug_plan, null);
        ((TextView) view.findViewById(R.id.tv_plan_name)).setText(drug.medicineName);
        final TextView freqView = (TextView) view.findViewById(R.id.tv_plan_freq);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_plan);
        list.setLayoutManager(new LinearLayoutManager(this));
        final DrugPlanAdapter planAdapter = new DrugPlanAdapter(this, new DrugPlanAdapter.OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(String selected) {
                unit[0] = selected;
            }
        });
        list.setAdapter(planAdapter);
        final String[] frequencies = getResources().getStringArray(R.array.records_drug_frequencies);
        // A drug with no doses starts with the first frequency choice: one dose at 08:00, daily.
        if (settings.isEmpty()) {
            fillSettings(settings, 0);
        }
        planAdapter.setItems(settings, unit[0]);
        freqView.setText(getString(R.string.records_plan_freq, frequencyOf(settings, frequencies)));
        freqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RadioListDialog(DrugManagerActivity.this, frequencies, frequencyOf(settings, frequencies),
                        new RadioListDialog.RadioSelectListener() {
                            @Override
                            public void onSelected(String selected, int position) {
                                // Picking a frequency throws away any edited times and amounts and
                                // rebuilds the defaults for that choice.
                                fillSettings(settings, position);
                                planAdapter.setItems(settings, unit[0]);
                                freqView.setText(getString(R.string.records_plan_freq, selected));
                            }
                        }).show();
            }
        });
        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.records_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter's list becomes the drug's settings, so changes made in
                        // DrugPlanAdapter before confirm are kept.
                        drug.settings = settings;
                        drug.unit = unit[0];
                        // frequency is the count of doses, so a weekly plan, which has one dose,
                        // stores 1.
                        drug.frequency = settings.size();
                        // An entry with a positive id exists on the server and is updated; any
                        // other entry is sent as a new one. Re-editing a new entry keeps "add".
                        drug.action = drug.id > 0 ? "update" : "add";
                        // Existing entries are already in plan and only need a redraw.
                        if (isNew) {
                            plan.add(drug);
                        }
                        showPlan();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Replaces the doses by those of a frequency choice, one of each by default. */
    private static void fillSettings(List<DrugBean.DrugSetting> settings, int choice) {
        // choice must lie within DOSE_TIMES; a larger index from the frequency list would throw
        // here.
        settings.clear();
        // Only the last choice is weekly; its one dose gets week 1, and every daily dose gets week
        // -1.
        boolean weekly = choice == DOSE_TIMES.length - 1;
        for (int time : DOSE_TIMES[choice]) {
            DrugBean.DrugSetting setting = new DrugBean.DrugSetting(weekly ? 1 : -1, time);
            setting.num = 1;
            settings.add(setting);
        }
    }

    private static String frequencyOf(List<DrugBean.DrugSetting> settings, String[] frequencies) {
        // A first dose with week 0 or more marks a weekly plan, which maps to the last label.
        if (!settings.isEmpty() && settings.get(0).week >= 0) {
            return frequencies[frequencies.length - 1];
        }
        // Daily plans map dose count to label, capped before the weekly label. With five labels, 2
        // doses give min(2, 4) - 1 = 1, the second label; 0 doses give max(0, -1) = 0; 6 doses
        // give min(6, 4) - 1 = 3.
        return frequencies[Math.max(0, Math.min(settings.size(), frequencies.length - 1) - 1)];
    }

    private void confirmRemove(final DrugBean drug) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.drug_remove_confirm, drug.medicineName))
                .setPositiveButton(R.string.drug_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal compares by equals, which matches the same object the row was
                        // bound to.
                        plan.remove(drug);
                        // Only entries that exist on the server must be deleted there; an unsaved
                        // new entry simply disappears.
                        if (drug.id > 0) {
                            drug.action = "delete";
                            removed.add(drug);
                        }
                        showPlan();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends every change since the last read (removals, additions, edited plans) in one call.
     */
    private void save() {
        // Removed entries come first, followed by plan entries in shown order.
        List<DrugBean> changes = new ArrayList<>(removed);
        for (DrugBean drug : plan) {
            // Plan entries without an action are left out of the upload.
            if (drug.action != null) {
                changes.add(drug);
            }
        }
        if (changes.isEmpty()) {
            ToastUtil.show(this, getString(R.string.records_nothing_to_save));
            return;
        }
        // DrugBean.toJsonArray turns the changes into the updata parameter's JSON array text.
        String updata = DrugBean.toJsonArray(changes).toString();
        addSubscription(DrugService.updateServiceMedicines(token, messageId, syncId, serviceId, updata)
                .subscribe(new DispatchSubscribe<TaskResult>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        ToastUtil.show(DrugManagerActivity.this, getString(R.string.records_saved));
                        // The patient's page shows the medicines, so it reloads too.
                        EventBus.getDefault().post(new Patient.ChangePatientRec());
                        setResult(RESULT_OK);
                        // Reading the plan again clears removed and takes the server's state, so
                        // the saved changes are not sent twice.
                        loadDrugs();
                    }
                }));
    }

    /** Dose summary of a plan entry, e.g. "08:00 1片  20:00 1片". */
    private String planText(DrugBean drug) {
        if (ListUtils.isEmpty(drug.settings)) {
            return getString(R.string.records_plan_empty);
        }
        // Weekday labels are taken by position: week 1 picks the first label.
        String[] weekDays = getResources().getStringArray(R.array.week);
        StringBuilder sb = new StringBuilder();
        for (DrugBean.DrugSetting s : drug.settings) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            // Daily doses have week -1 and get no day label. For week 0 to the label count,
            // max(week, 1) - 1 gives a valid index, so week 0 is shown like week 1.
            if (s.week >= 0 && s.week <= weekDays.length) {
                sb.append(weekDays[Math.max(s.week, 1) - 1]).append(' ');
            }
            // For example, time 800 with num 1 and unit "片" gives "08:00 1片"; doses are joined by
            // two spaces.
            sb.append(String.format("%02d:%02d ", s.time / 100, s.time % 100)).append(s.numText())
                    .append(drug.unit == null ? "" : drug.unit);
        }
        return sb.toString();
    }

    /**
     * The plan's drugs: name, specification and maker, doses; a tap edits the doses.
     */
    private class DrugListAdapter extends RecyclerView.Adapter<DrugHolder> {

        @Override
        public DrugHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DrugHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drug_manage, parent, false));
        }

        @Override
        public void onBindViewHolder(DrugHolder holder, int position) {
            // The listeners below capture the drug itself, not the position, so they still act on
            // the right entry after the list changes.
            final DrugBean drug = plan.get(position);
            holder.nameView.setText(drug.medicineName);
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(drug.specification)) {
                detail.append(drug.specification);
            }
            if (!TextUtils.isEmpty(drug.company)) {
                detail.append(detail.length() > 0 ? "  " : "").append(drug.company);
            }
            holder.detailView.setText(detail);
            holder.doseView.setText(planText(drug));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing an existing entry passes isNew false, so confirming only updates it
                    // in place.
                    editPlan(drug, false);
                }
            });
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove(drug);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows plan directly, so every change to plan must be followed by
            // notifyDataSetChanged, which showPlan does.
            return plan.size();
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
