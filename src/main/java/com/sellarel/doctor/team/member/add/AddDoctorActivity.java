/*
 * Lets the user invite a doctor to a team by phone number. The screen moves through three layouts:
 * a search field, a card for a found doctor with an add button, and a prompt to create a new
 * doctor when none matches. resetState, showDoctor and showCreatePrompt each switch to one of
 * these and record it in state. The action bar arrow and the hardware back key return to the
 * search layout from the other two. The team comes from the "team_refer" extra, whose serviceId
 * goes with the search, the add request and the create screen. A successful add here or in
 * CreateDoctorActivity sets RESULT_OK and finishes.
 */
package com.sellarel.doctor.team.member.add;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.InputValidator;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.DoctorBean;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.binding.AddDoctorBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddDoctorActivity extends BaseActivity implements View.OnClickListener {

    AddDoctorBinding binding;
    /**
     * The click handlers read its serviceId, so the activity needs the "team_refer" extra to be
     * present.
     */
    private TeamReferBean teamRefer;
    /**
     * Set only when a search finds a doctor who is neither the current user nor already a member;
     * the add button does nothing while it is null.
     */
    private DoctorBean doctorInfo;

    /**
     * Only compared against ADD_STATE_INPUT, so the other two values just mean "not on the search
     * step".
     */
    int state = ADD_STATE_INPUT;
    /**
     * Overwritten on every search tap before validation, then sent with the add request. The added
     * doctor is therefore tied to the number last searched, not a number from the profile.
     */
    String phone = "";

    private static final int ADD_STATE_INPUT = 0x0000;
    private static final int ADD_STATE_DOCTOR = 0x0001;
    private static final int ADD_STATE_CREATE = 0x0002;

    /**
     * Matched in onActivityResult to recognise the return from CreateDoctorActivity.
     */
    private static final int REQUEST_CREATE = 0x0111;

    private void initActionBar() {
        ImageButton leftBtn = (ImageButton) findViewById(R.id.actionbar_left);
        TextView titleTv = (TextView) findViewById(R.id.actionbar_title);
        leftBtn.setImageResource(R.drawable.public_ic_back);
        leftBtn.setOnClickListener(this);
        titleTv.setText(R.string.invite_doctor);
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        // Checking first avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_doctor);
        initActionBar();
        bindListeners();
        resetState();

    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The extra must hold a TeamReferBean; the search, add and create actions all read
        // teamRefer.serviceId.
        teamRefer = (TeamReferBean) getIntent().getSerializableExtra("team_refer");
    }

    private void bindListeners() {
        binding.searchButton.setOnClickListener(this);
        binding.addButton.setOnClickListener(this);
        binding.createButton.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Empty input is reported before format, so only one toast appears per tap.
                phone = binding.phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(this, R.string.phone_not_null);
                } else if (!InputValidator.isPhoneNumber(phone)) {
                    ToastUtil.show(this, R.string.phone_error);
                } else {
                    searchDoctor(phone, teamRefer.serviceId);
                }
                break;
            case R.id.b_add:
                if (doctorInfo != null) {
                    if (TextUtils.isEmpty(doctorInfo.name)) {
                        ToastUtil.show(this, R.string.name_not_null);
                    } else if (TextUtils.isEmpty(doctorInfo.gender)) {
                        ToastUtil.show(this, R.string.gender_not_null);
                    } else {
                        // Name and gender come from the found profile and were checked just above;
                        // the phone is the number the user searched.
                        addSubscription(TeamScheduleController.addDoctor(AccountProxy.getInstance().getAccount().getAccessToken(),
                                teamRefer.serviceId, doctorInfo.name, phone, doctorInfo.gender).subscribe(new DispatchSubscribe(this) {

                            @Override
                            public void onNext(Object o) {
                                onTaskResult((TaskResult) o);
                            }

                            public void onTaskResult(TaskResult result) {
                                // Runs the base DispatchSubscribe handling for the result before
                                // reporting success and closing.
                                super.onNext(result);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }));
                    }
                }
                break;
            case R.id.b_create:
                Intent intent = new Intent(this, CreateDoctorActivity.class);
                // Prefills the create form with the number shown on the prompt, which
                // showCreatePrompt took from the failed search.
                intent.putExtra("tel", binding.createPhoneText.getText().toString().trim());
                intent.putExtra("serviceId", teamRefer.serviceId);
                startActivityForResult(intent, REQUEST_CREATE);
                break;
            case R.id.actionbar_left:
                // From the doctor card or the create prompt the arrow goes back to search; only on
                // the search step does it leave.
                if (state != ADD_STATE_INPUT) {
                    resetState();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    private void searchDoctor(String phone, int sid) {
        addSubscription(TeamScheduleController.getProfile(AccountProxy.getInstance().getAccount().getAccessToken(), phone, sid)
                .subscribe(new DispatchSubscribe(this) {
            @Override
            public void onNext(Object o) {
                onDoctorLoaded((DoctorBean) o);
            }

            @Override
            public boolean shouldSkipError(int errcode) {
                // The base result is discarded and false is always returned. Code 40400 moves to
                // the create prompt with the searched number; any other code returns to the search
                // layout.
                super.shouldSkipError(errcode);
                switch (errcode) {
                    // No doctor found for this phone: offer to create one
                    case 40400:
                        showCreatePrompt(phone);
                        break;
                    default:
                        resetState();
                        break;
                }
                return false;
            }

            public void onDoctorLoaded(DoctorBean doctor) {
                super.onNext(doctor);
                // Searching for one's own number is refused by comparing the found doctorId with
                // the signed-in account's.
                if (doctor.doctorId == AccountProxy.getInstance().getAccount().getDoctorId()) {
                    ToastUtil.show(AddDoctorActivity.this, R.string.is_self);
                    resetState();
                } else if (TextUtils.equals(doctor.isMember, "Y")) {
                    ToastUtil.show(AddDoctorActivity.this, R.string.patient_already_exist);
                    resetState();
                } else {
                    doctorInfo = doctor;
                    showDoctor(doctorInfo);
                }
            }
        }));
    }


    private void resetState() {
        state = ADD_STATE_INPUT;
        binding.searchLayout.setVisibility(View.VISIBLE);
        binding.doctorLayout.setVisibility(View.GONE);
        binding.createLayout.setVisibility(View.GONE);
    }

    private void showDoctor(DoctorBean doctor) {
        state = ADD_STATE_DOCTOR;
        ImageLoader.displayImage(doctor.avatar, binding.avatarImage);

        if (TextUtils.isEmpty(doctor.name)) {
            binding.nameText.setVisibility(View.GONE);
        } else {
            binding.nameText.setVisibility(View.VISIBLE);
        }
        binding.nameText.setText(doctor.name);

        if (TextUtils.isEmpty(doctor.title)) {
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.VISIBLE);
        }
        binding.titleText.setText(doctor.title);

        // Joins hospital and department with a slash unless both are empty. "A" and "B" give
        // "A/B"; two empty strings give ""; "A" and "" give "A/".
        binding.hospitalText.setText(doctor.hospital + ((TextUtils.isEmpty(doctor.hospital) && TextUtils.isEmpty(doctor.department)) ? "" : "/") + doctor.department);

        binding.searchLayout.setVisibility(View.GONE);
        binding.doctorLayout.setVisibility(View.VISIBLE);
        binding.createLayout.setVisibility(View.GONE);
    }

    private void showCreatePrompt(String phone) {
        state = ADD_STATE_CREATE;
        binding.createPhoneText.setText(phone);

        binding.searchLayout.setVisibility(View.GONE);
        binding.doctorLayout.setVisibility(View.GONE);
        binding.createLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A doctor created on the next screen counts as added, so this screen closes with
        // RESULT_OK too. If creation was cancelled, the prompt stays visible.
        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the action bar arrow: back steps to the search layout before it can leave the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && state != ADD_STATE_INPUT) {
            resetState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Patient.AddPatient event) {
        if(event != null){
            // Closes without setting a result, only when addPatientOk is 0; a null event or any
            // other value leaves the screen open.
            if(event.addPatientOk == 0){
                finish();
            }
        }
    }
}
