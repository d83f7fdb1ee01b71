package com.sellarel.cloud.comp.detect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.detect.adapter.GeguaPersonsChoosedAdapter;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.measure.MeasureDataUploader;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.util.UidGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * "代测": measuring for another person. The measuring devices (Bluetooth meters) cannot be
 * had here, so the readings taken for the person are entered by hand: blood pressure, blood
 * sugar or weight. A saved reading is uploaded as that person's measure record (type "bp", "bs"
 * or "weight") in the person's team.
 * <p>
 * Started with the person to measure (ContactPerson: contactPersonID is the patient id,
 * serviceId the team). Tapping the person chooses another one: me or a contact who allows me to
 * measure them (GeguaPersonsChoosedAdapter over the contact cache; no team).
 */
public class CentreDetectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PERSON = "contact_person";

    private ContactPerson person;
    private TextView nameView;
    private TextView infoView;
    private GeguaPersonsChoosedAdapter personsAdapter;
    private ContactCacheController contacts;
    /** Reloads the persons when the contacts have been loaded from the server. */
    private final Observer contactsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            personsAdapter.loadContacts((ContactCache) contacts.getCache());
        }
    };
    private RadioGroup kindGroup;
    private View bpLayout;
    private View bsLayout;
    private View weightLayout;
    private EditText sbpInput;
    private EditText dbpInput;
    private EditText pulseInput;
    private EditText sugarInput;
    private EditText weightInput;
    private boolean saving;

    public static void start(Context context, ContactPerson person) {
        Intent intent = new Intent(context, CentreDetectionActivity.class);
        intent.putExtra(EXTRA_PERSON, (android.os.Parcelable) person);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = getIntent().getParcelableExtra(EXTRA_PERSON);
        if (person == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_centre_detection);
        initActionBar();

        nameView = (TextView) findViewById(R.id.tv_detect_name);
        infoView = (TextView) findViewById(R.id.tv_detect_info);
        showPerson(person);
        contacts = (ContactCacheController) AppContext.getInstance().getCacheController();
        personsAdapter = new GeguaPersonsChoosedAdapter(this);
        personsAdapter.loadContacts((ContactCache) contacts.getCache());
        contacts.addObserver(contactsObserver);
        findViewById(R.id.ll_detect_person).setOnClickListener(this);

        kindGroup = (RadioGroup) findViewById(R.id.rg_detect_kind);
        bpLayout = findViewById(R.id.ll_detect_bp);
        bsLayout = findViewById(R.id.ll_detect_bs);
        weightLayout = findViewById(R.id.ll_detect_weight);
        sbpInput = (EditText) findViewById(R.id.et_detect_sbp);
        dbpInput = (EditText) findViewById(R.id.et_detect_dbp);
        pulseInput = (EditText) findViewById(R.id.et_detect_pulse);
        sugarInput = (EditText) findViewById(R.id.et_detect_sugar);
        weightInput = (EditText) findViewById(R.id.et_detect_weight);
        findViewById(R.id.btn_detect_save).setOnClickListener(this);

        kindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showKind(checkedId);
            }
        });
        kindGroup.check(R.id.rb_detect_bp);
        showKind(R.id.rb_detect_bp);
    }

    @Override
    protected void onDestroy() {
        if (contacts != null) {
            contacts.deleteObserver(contactsObserver);
        }
        super.onDestroy();
    }

    private void showPerson(ContactPerson p) {
        person = p;
        nameView.setText(p.getDisplayName());
        infoView.setText(describe(p));
    }

    private void choosePerson() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.detect_choose_person)
                .setAdapter(personsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPerson((ContactPerson) personsAdapter.getItem(which));
                    }
                })
                .show();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.detect_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
    }

    private String describe(ContactPerson p) {
        StringBuilder info = new StringBuilder();
        if (p.getGender() != null) {
            info.append(getString(p.getGender() ? R.string.male : R.string.woman));
        }
        if (!TextUtils.isEmpty(p.getBirthday())) {
            if (info.length() > 0) info.append("  ");
            info.append(p.getBirthday());
        }
        if (!TextUtils.isEmpty(p.getHeight())) {
            if (info.length() > 0) info.append("  ");
            info.append(getString(R.string.detect_height, p.getHeight()));
        }
        return info.toString();
    }

    private void showKind(int checkedId) {
        bpLayout.setVisibility(checkedId == R.id.rb_detect_bp ? View.VISIBLE : View.GONE);
        bsLayout.setVisibility(checkedId == R.id.rb_detect_bs ? View.VISIBLE : View.GONE);
        weightLayout.setVisibility(checkedId == R.id.rb_detect_weight ? View.VISIBLE : View.GONE);
    }

    private static Double number(EditText input) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return null;
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void save() {
        if (saving) return;
        String type;
        JSONObject values = new JSONObject();
        try {
            int kind = kindGroup.getCheckedRadioButtonId();
            if (kind == R.id.rb_detect_bp) {
                Double sbp = number(sbpInput);
                Double dbp = number(dbpInput);
                Double pulse = number(pulseInput);
                if (sbp == null || dbp == null || sbp <= dbp) {
                    ToastUtil.show(this, getString(R.string.detect_bp_invalid));
                    return;
                }
                type = "bp";
                values.put("sbp", sbp);
                values.put("dbp", dbp);
                if (pulse != null) values.put("pulse", pulse);
            } else if (kind == R.id.rb_detect_bs) {
                Double sugar = number(sugarInput);
                if (sugar == null || sugar <= 0) {
                    ToastUtil.show(this, getString(R.string.detect_value_invalid));
                    return;
                }
                type = "bs";
                values.put("value", sugar);
            } else {
                Double weight = number(weightInput);
                if (weight == null || weight <= 0) {
                    ToastUtil.show(this, getString(R.string.detect_value_invalid));
                    return;
                }
                type = "weight";
                values.put("weight", weight);
            }
        } catch (JSONException e) {
            return;
        }

        String json;
        try {
            JSONObject record = new JSONObject();
            record.put("measureuid", UidGenerator.generate(Long.valueOf(System.currentTimeMillis())));
            record.put("value_date", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            record.put("value_type", type);
            record.put("values", values.toString());
            json = new JSONArray().put(record).toString();
        } catch (JSONException e) {
            return;
        }

        int patientId = person.getContactPersonID() == null ? 0 : person.getContactPersonID();
        int serviceId = person.getServiceId() == null ? 0 : person.getServiceId();
        saving = true;
        MeasureDataUploader.upload(this, AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                type, patientId, serviceId, json, new TaskCallback() {
                    @Override
                    public void onComplete(int code, Object data) {
                        saving = false;
                        if (isFinishing()) return;
                        if (code == 0) {
                            ToastUtil.show(CentreDetectionActivity.this, getString(R.string.detect_saved));
                            clearInputs();
                        }
                    }
                });
    }

    private void clearInputs() {
        sbpInput.setText("");
        dbpInput.setText("");
        pulseInput.setText("");
        sugarInput.setText("");
        weightInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.btn_detect_save:
                save();
                break;
            case R.id.ll_detect_person:
                choosePerson();
                break;
            default:
                break;
        }
    }
}
