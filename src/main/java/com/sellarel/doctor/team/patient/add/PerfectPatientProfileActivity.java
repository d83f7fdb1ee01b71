/*
 * Fills a form from the Patient extra and lets the doctor change gender, birthday, height and
 * weight. It then sends the whole patient, carrying the current access token, through
 * TeamTaskController.addPatient. The outcome arrives as a Patient.ChangePatientRec event; on
 * success the screen posts the collected ChangePatientInfo on EventBus and closes. The saving flag
 * ties a reply to a save made here, so replies at other times are ignored. fromPatientInfo decides
 * whether the skip button shows and whether closing opens PatientDataActivity.
 */
package com.sellarel.doctor.team.patient.add;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "完善资料": completes a patient's profile - gender, birthday, height and weight - and saves it
 * to the team (TeamTaskController.addPatient, which announces the change). Opened right after a
 * patient is created, the screen goes on to the patient's data centre when it closes; opened
 * from the patient's page, it just returns there.
 */
public class PerfectPatientProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys read back in onCreate.
     */
    private static final String EXTRA_PATIENT = "patient";
    private static final String EXTRA_FROM_INFO = "from_patient_info";

    private Patient patient;
    /**
     * When true, the skip button is hidden and close() does not open the data centre.
     */
    private boolean fromPatientInfo;
    /**
     * Set just before the request and cleared only by a successful reply.
     */
    private boolean saving;

    private RadioGroup genderGroup;
    private TextView birthdayView;
    private EditText tallInput;
    private EditText weightInput;
    /**
     * Starts at the current moment and holds the chosen birthday once birthdaySet is true.
     */
    private final Calendar birthday = Calendar.getInstance();
    /**
     * False until a birthday is parsed or picked, so an unknown birthday is neither shown nor
     * sent.
     */
    private boolean birthdaySet;

    public static void start(Context context, Patient patient) {
        start(context, patient, false);
    }

    /**
     * @param fromPatientInfo true when opened from the patient's own page
     */
    public static void start(Context context, Patient patient, boolean fromPatientInfo) {
        Intent intent = new Intent(context, PerfectPatientProfileActivity.class);
        intent.putExtra(EXTRA_PATIENT, patient);
        intent.putExtra(EXTRA_FROM_INFO, fromPatientInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patient = (Patient) getIntent().getSerializableExtra(EXTRA_PATIENT);
        fromPatientInfo = getIntent().getBooleanExtra(EXTRA_FROM_INFO, false);
        // Without a patient the screen closes before any layout is set.
        if (patient == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_perfect_patient_profile);
        initActionBar();

        TextView nameView = (TextView) findViewById(R.id.tv_perfect_name);
        nameView.setText(patient.getDisplayName());
        genderGroup = (RadioGroup) findViewById(R.id.rg_perfect_gender);
        birthdayView = (TextView) findViewById(R.id.tv_perfect_birthday);
        tallInput = (EditText) findViewById(R.id.et_perfect_tall);
        weightInput = (EditText) findViewById(R.id.et_perfect_weight);
        birthdayView.setOnClickListener(this);
        // Skip is offered only after a new patient was created; from the patient's page, back is
        // enough.
        findViewById(R.id.btn_perfect_skip).setVisibility(fromPatientInfo ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_perfect_skip).setOnClickListener(this);

        fillForm();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.perfect_profile_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        ImageButton save = (ImageButton) findViewById(R.id.actionbar_right);
        save.setImageResource(R.drawable.personalinformationview_ic_ok);
        save.setOnClickListener(this);
    }

    private void fillForm() {
        // An empty gender leaves both buttons unchecked; otherwise isGender() true picks male.
        if (!TextUtils.isEmpty(patient.getGender())) {
            genderGroup.check(patient.isGender() ? R.id.rb_perfect_male : R.id.rb_perfect_female);
        }
        if (!TextUtils.isEmpty(patient.getBirthDay())) {
            try {
                // The stored birthday must read as yyyy-MM-dd, such as "1980-05-03"; any other
                // form leaves birthdaySet false and the field blank.
                Date date = dateFormat().parse(patient.getBirthDay());
                birthday.setTime(date);
                birthdaySet = true;
            } catch (ParseException ignored) {
                // an unreadable birthday is left for the doctor to enter
            }
        }
        showBirthday();
        tallInput.setText(patient.getTall());
        weightInput.setText(patient.getWeight());
    }

    /**
     * A new formatter on each call, as SimpleDateFormat keeps state while it parses and formats.
     */
    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private void showBirthday() {
        // Shows empty text, not today's date, while no birthday is set.
        birthdayView.setText(birthdaySet ? dateFormat().format(birthday.getTime()) : "");
    }

    private void pickBirthday() {
        if (!birthdaySet) {
            // With no birthday known, the picker opens forty years back from today as a starting
            // point.
            birthday.add(Calendar.YEAR, -40);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it goes in unchanged.
                birthday.set(year, month, dayOfMonth);
                birthdaySet = true;
                showBirthday();
            }
        }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Inclusive bounds, and text that is not a number fails: with 30 to 260, "170" and "30" pass
     * while "170cm" and "29.9" do not.
     */
    private static boolean inRange(String text, double min, double max) {
        try {
            double v = Double.parseDouble(text);
            return v >= min && v <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void save() {
        int genderId = genderGroup.getCheckedRadioButtonId();
        String tall = tallInput.getText().toString().trim();
        String weight = weightInput.getText().toString().trim();
        // An empty height or weight is allowed and saved as empty. Only filled values are checked:
        // height 30 to 260, weight 1 to 400.
        if (!TextUtils.isEmpty(tall) && !inRange(tall, 30, 260)) {
            ToastUtil.show(this, getString(R.string.perfect_tall_invalid));
            return;
        }
        if (!TextUtils.isEmpty(weight) && !inRange(weight, 1, 400)) {
            ToastUtil.show(this, getString(R.string.perfect_weight_invalid));
            return;
        }
        // Only a birthday later than the present moment is refused.
        if (birthdaySet && birthday.getTime().after(new Date())) {
            ToastUtil.show(this, getString(R.string.perfect_birthday_invalid));
            return;
        }

        Patient.ChangePatientInfo change = new Patient.ChangePatientInfo();
        // With neither button checked, the gender is left out of the change and the patient keeps
        // its old value.
        if (genderId == R.id.rb_perfect_male || genderId == R.id.rb_perfect_female) {
            // The gender is stored as the localized male or woman string.
            change.gender = getString(genderId == R.id.rb_perfect_male ? R.string.male : R.string.woman);
            patient.setGender(change.gender);
        }
        if (birthdaySet) {
            change.birthday = dateFormat().format(birthday.getTime());
            patient.setBirthDay(change.birthday);
        }
        // Height and weight are always set, so clearing a field also clears it on the patient.
        change.tall = tall;
        change.weight = weight;
        patient.setTall(tall);
        patient.setWeight(weight);
        // Kept until the success event, which posts it for other screens.
        pendingChange = change;

        // The update is sent with the doctor's token; its success arrives as ChangePatientRec.
        // A failed update shows its error and the doctor may save again.
        saving = true;
        // addPatient sends the token that is set on the patient itself.
        patient.setAccessToken(AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        TeamTaskController.addPatient(this, patient);
    }

    private Patient.ChangePatientInfo pendingChange;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Patient.ChangePatientRec event) {
        // A reply when no save is running, or a failed one (changeOk not 0), leaves the screen
        // open; after a failure saving stays set.
        if (!saving || event.changeOk != 0) {
            return;
        }
        saving = false;
        if (pendingChange != null) {
            // Posted only after the server confirmed, so listeners never see an unsaved change.
            EventBus.getDefault().post(pendingChange);
        }
        close();
    }

    private void close() {
        if (!fromPatientInfo) {
            PatientDataActivity.start(this, patient);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // Back closes without saving and, unlike skip, never opens the data centre.
                finish();
                break;
            case R.id.actionbar_right:
                save();
                break;
            case R.id.tv_perfect_birthday:
                pickBirthday();
                break;
            case R.id.btn_perfect_skip:
                close();
                break;
            default:
                break;
        }
    }
}
