/*
 * The caller starts this screen for a result with the check type, patient, service and check name
 * as extras. onCreate binds the form and asks CheckListPresenter for earlier hospitals and items,
 * which come back through showHospitals and showItems. Save validates the form, builds one
 * CheckListFactor through the presenter and serialises it with CheckListFactors. It then hands the
 * JSON to MeasureDataUploader and closes only when the upload reports code 0. Subclasses change
 * the title, the form, the stored type and the item name through the protected hooks.
 */
package com.sellarel.doctor.team.check;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.MeasureDataUploader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.check.presenter.CheckListPresenter;
import com.sellarel.doctor.team.check.presenter.contract.CheckListContract;
import com.sellarel.doctor.team.check.util.CheckListFactors;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Enters the result of one lab check for a patient: hospital, check date, item, result and
 * reference range. Saving uploads it as a "check" record of the given check type and returns
 * RESULT_OK, so the check page reloads.
 */
public class CheckListInputActivity extends BaseActivity implements View.OnClickListener, CheckListContract.View2 {

    /**
     * Extra keys shared with CustomCheckAddActivity, whose launcher fills the same extras.
     */
    static final String EXTRA_TYPE = "check_type";
    static final String EXTRA_PATIENT_ID = "patient_id";
    static final String EXTRA_SERVICE_ID = "service_id";
    static final String EXTRA_NAME = "chinese_name";

    protected String checkType;
    protected int patientId;
    protected int serviceId;
    protected String checkName;

    protected EditText nameInput;
    private AutoCompleteTextView hospitalInput;
    protected AutoCompleteTextView itemInput;
    private CheckListPresenter presenter;
    private EditText resultInput;
    private EditText refInput;
    private TextView dateView;
    /**
     * Starts as the moment the screen opened; the date picker changes only year, month and day, so
     * the time of day stays earlier than now.
     */
    private final Calendar checkDate = Calendar.getInstance();
    /**
     * Set while an upload is running, so a second tap on save does not send the same record twice.
     */
    private boolean saving;

    public static void startForResult(Fragment fragment, String type, int patientId, int serviceId,
                                      String chineseName, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CheckListInputActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_NAME, chineseName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is set because initActionBar and initForm below
        // use checkType and checkName. A missing id extra becomes 0.
        checkType = getIntent().getStringExtra(EXTRA_TYPE);
        patientId = getIntent().getIntExtra(EXTRA_PATIENT_ID, 0);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);
        checkName = getIntent().getStringExtra(EXTRA_NAME);
        setContentView(R.layout.activity_check_list_input);

        nameInput = (EditText) findViewById(R.id.et_check_name);
        hospitalInput = (AutoCompleteTextView) findViewById(R.id.et_check_hospital);
        itemInput = (AutoCompleteTextView) findViewById(R.id.et_check_item);
        resultInput = (EditText) findViewById(R.id.et_check_result);
        refInput = (EditText) findViewById(R.id.et_check_ref);
        dateView = (TextView) findViewById(R.id.tv_check_date);
        dateView.setOnClickListener(this);
        // Shows today at first, as checkDate starts at the current time.
        showDate();

        initActionBar();
        // initForm runs after every view is found, because the subclass version writes into
        // nameInput.
        initForm();

        // The hospitals and items used last for this patient are offered while typing.
        presenter = new CheckListPresenter(patientId);
        // The presenter is created after the inputs exist, so its showHospitals and showItems
        // callbacks always find the views set.
        presenter.attachView(this);
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        // The view is detached before the activity is torn down, so late presenter results do not
        // reach a destroyed screen.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showHospitals(List<String> hospitals) {
        suggest(hospitalInput, hospitals);
    }

    @Override
    public void showItems(List<String> items) {
        suggest(itemInput, items);
    }

    /** Offers the names, newest first, from the first letter typed. */
    private void suggest(AutoCompleteTextView input, List<String> names) {
        // The reversal works on a copy, so the presenter's list keeps its own order.
        List<String> newestFirst = new ArrayList<>(names);
        Collections.reverse(newestFirst);
        input.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, newestFirst));
        // With a threshold of 1, the dropdown opens after the first typed character instead of the
        // platform default.
        input.setThreshold(1);
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(getScreenTitle());
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        ImageButton save = (ImageButton) findViewById(R.id.actionbar_right);
        save.setImageResource(R.drawable.personalinformationview_ic_ok);
        save.setOnClickListener(this);
    }

    protected String getScreenTitle() {
        // A missing or empty check name falls back to the generic input title.
        return TextUtils.isEmpty(checkName) ? getString(R.string.check_input_title) : checkName;
    }

    /**
     * A check of a known type has a fixed name, so its name row is hidden.
     */
    protected void initForm() {
        findViewById(R.id.ll_check_name).setVisibility(View.GONE);
    }

    /**
     * The check type the record is stored under.
     */
    protected String getValueType() {
        return checkType;
    }

    /**
     * The item name: what was typed, or the check's own name when nothing was.
     */
    protected String getItemName() {
        String item = itemInput.getText().toString().trim();
        // For a listed check, an empty item field stores the check's own name. If that is empty
        // too, save stops with the item-empty toast.
        return TextUtils.isEmpty(item) ? checkName : item;
    }

    private void showDate() {
        // The date is shown as year-month-day, for example 2024-03-05; the record's own value date
        // is formatted later by CheckListFactors.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(checkDate.getTime()));
    }

    private void pickDate() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar's, so the picked values go
                // straight into checkDate, and the kept time of day stays put.
                checkDate.set(year, month, dayOfMonth);
                showDate();
            }
        }, checkDate.get(Calendar.YEAR), checkDate.get(Calendar.MONTH), checkDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        // While saving is set, a repeated tap returns here without feedback.
        if (saving) return;
        String item = getItemName();
        String result = resultInput.getText().toString().trim();
        if (TextUtils.isEmpty(item)) {
            ToastUtil.show(this, getString(R.string.check_item_empty));
            return;
        }
        if (TextUtils.isEmpty(result)) {
            ToastUtil.show(this, getString(R.string.check_result_empty));
            return;
        }
        // A future day is rejected. Today passes because checkDate keeps the earlier time of day;
        // for example, opened at 09:00, saved at 10:00, date today, the check is not after now.
        if (checkDate.getTime().after(new Date())) {
            ToastUtil.show(this, getString(R.string.check_date_future));
            return;
        }
        // Hospital and reference range may be empty; only item and result are required above.
        CheckListFactor factor = presenter.createFactor(hospitalInput.getText().toString().trim(), item,
                result, refInput.getText().toString().trim(), checkDate.getTime());
        // The type is set after creation because CheckListFactors.create leaves it to the caller;
        // the subclass returns CUSTOM here.
        factor.setValueType(getValueType());
        String json = CheckListFactors.toUploadJson(Collections.singletonList(factor));

        // Set only after every check has passed, so a rejected form never blocks later saves.
        saving = true;
        MeasureDataUploader.upload(this, AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                "check", patientId, serviceId, json, new TaskCallback() {
                    @Override
                    public void onComplete(int code, Object data) {
                        // Cleared on every reply, failure included, so the doctor can retry after
                        // a failed upload.
                        saving = false;
                        // A reply that arrives after the screen is already closing is dropped.
                        if (isFinishing()) return;
                        // Only code 0 counts as success; any other code leaves the form open and
                        // unchanged.
                        if (code == 0) {
                            ToastUtil.show(CheckListInputActivity.this, getString(R.string.check_saved));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                save();
                break;
            case R.id.tv_check_date:
                pickDate();
                break;
            default:
                break;
        }
    }
}
