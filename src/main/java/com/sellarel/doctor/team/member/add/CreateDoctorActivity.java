/*
 * Form for creating a new doctor in a team, where the user enters name, phone and gender and
 * submits them with the team's serviceId through TeamScheduleController.addDoctor. serviceId and
 * an optional prefilled phone arrive as the "serviceId" and "tel" extras; a missing or negative
 * serviceId makes the activity finish at once. Gender is picked from a two-item dialog, but the
 * field text is validated again on submit. Success sets RESULT_OK and finishes, which lets
 * AddDoctorActivity close as well.
 */
package com.sellarel.doctor.team.member.add;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.InputValidator;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.CreateDoctorBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.doctor.radiolist.RadioListDialog;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;

public class CreateDoctorActivity extends BaseActivity implements View.OnClickListener {

    CreateDoctorBinding binding;

    /**
     * -1 marks "not supplied"; preInitUI finishes the activity for any value below 0.
     */
    int serviceId = -1;

    private void initActionBar() {
        ImageButton leftBtn = (ImageButton) findViewById(R.id.actionbar_left);
        TextView titleTv = (TextView) findViewById(R.id.actionbar_title);
        leftBtn.setImageResource(R.drawable.public_ic_back);
        leftBtn.setOnClickListener(this);
        titleTv.setText(R.string.create_doctor);
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        serviceId = getIntent().getIntExtra("serviceId", -1);
        if (serviceId < 0) {
            // finish only schedules the close; the rest of this method still runs.
            finish();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_doctor);
        // A missing "tel" extra gives null, which TextView shows as an empty field.
        binding.phoneInput.setText(getIntent().getStringExtra("tel"));
        initActionBar();
        bindListeners();
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
    }

    private void bindListeners() {
        binding.completeButton.setOnClickListener(this);
        binding.genderText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gender:
                showGenderDialog();
                break;
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.b_complete:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String name = binding.nameInput.getText().toString().trim();
        String phone = binding.phoneInput.getText().toString().trim();
        // Read from the text view that showGenderDialog fills, so it holds the localized label of
        // the choice.
        String gender = binding.genderText.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one toast shows; an empty
        // name with a bad phone reports only the name.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.name_not_null);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, R.string.phone_not_null);
        } else if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtil.show(this, R.string.phone_error);
        } else if (TextUtils.isEmpty(gender)) {
            ToastUtil.show(this, R.string.gender_not_null);
        } else if (!TextUtils.equals(gender, getResources().getString(R.string.male)) && !TextUtils.equals(gender, getResources().getString(R.string.female))) {
            ToastUtil.show(this, R.string.gender_input_error);
        } else {

            addSubscription(TeamScheduleController.addDoctor(AccountProxy.getInstance().getAccount().getAccessToken(),
                    serviceId, name, phone, gender).subscribe(new DispatchSubscribe(this) {

                @Override
                public void onNext(Object o) {
                    onTaskResult((TaskResult) o);
                }

                public void onTaskResult(TaskResult result) {
                    // Runs the base DispatchSubscribe handling before reporting success to the
                    // caller and closing.
                    super.onNext(result);
                    setResult(RESULT_OK);
                    finish();
                }
            }));
        }
    }

    private void showGenderDialog() {
        // The current field text is passed as the preselected option; choosing an entry writes its
        // label back into the gender field.
        RadioListDialog dialog = new RadioListDialog(this, new String[]{getResources().getString(R.string.male),
                getResources().getString(R.string.female)}, binding.genderText.getText().toString().trim(), new RadioListDialog.RadioSelectListener() {
            @Override
            public void onSelected(String result, int position) {
                binding.genderText.setText(result);
            }
        });
        dialog.show();
    }
}
