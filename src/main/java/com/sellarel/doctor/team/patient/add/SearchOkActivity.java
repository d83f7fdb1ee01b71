/*
 * Shows one patient's avatar, gender icon, name and age, and lets the doctor send a request to add
 * that patient. The patient arrives as a serializable intent extra, and onCreate registers a
 * loader with no arguments, so nothing is sent yet. The apply button restarts that loader with a
 * bundle, which makes onCreateLoader build a PatientSaveLoader for the held patient and start it
 * at once. handleLoadResult then turns the network result into a success path or an error
 * snackbar. On success it posts an AddPatient event, opens the patient's data screen, sets
 * RESULT_OK and closes.
 */
package com.sellarel.doctor.team.patient.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.task.PatientSaveLoader;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.BaseAsyncLoader;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.mcloud.util.ErrorHelper;

import org.greenrobot.eventbus.EventBus;

public class SearchOkActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView ageView;
    private ImageView genderView;
    private TextView applyButton;
    /**
     * Read from the "patient" extra in onCreate. Both the views and every PatientSaveLoader use
     * this same object.
     */
    private Patient patient;

    public static void start(Context context, Patient patient) {
        Intent starter = new Intent(context, SearchOkActivity.class);
        starter.putExtra("patient", patient);
        context.startActivity(starter);
    }

    /**
     * Unlike start, the caller gets RESULT_OK back, because handleLoadResult sets it before
     * finishing after a successful add.
     */
    public static void startForResult(Activity activity, Patient patient, int requestCode) {
        Intent starter = new Intent(activity, SearchOkActivity.class);
        starter.putExtra("patient", patient);
        activity.startActivityForResult(starter, requestCode);
    }

    private void initActionBar() {
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        title.setText(R.string.add_patient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_ok);

        // There is no null check, so the "patient" extra must be present or the next line throws.
        patient = (Patient) getIntent().getSerializableExtra("patient");
        // The zeroed value stays on the object that onCreateLoader later hands to the save loader.
        patient.setOtherId(0);

        initViews();
        bindData();
        initActionBar();

        // With null args onCreateLoader skips forceLoad, so this only registers the callbacks and
        // sends no request.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void initViews() {
        avatarView = (RoundedImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        ageView = (TextView) findViewById(R.id.tv_age);
        genderView = (ImageView) findViewById(R.id.iv_gender);
        applyButton = (TextView) findViewById(R.id.tv_apply_add);
        applyButton.setOnClickListener(this);
    }

    private void bindData() {
        ImageLoader.getInstance().displayImage(patient.getAvatar(), avatarView);
        if (patient.isGender()) {
            genderView.setImageResource(R.drawable.ic_male);
        } else {
            genderView.setImageResource(R.drawable.ic_female);
        }
        nameView.setText(patient.getNickName());
        // When no display age is known, the age view keeps the text from the layout.
        if (patient.getDisplayAge() != null) {
            ageView.setText(patient.getDisplayAge() + "岁");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.tv_apply_add:
                // onCreateLoader only checks that the bundle is non-null; the loader takes its
                // data from the patient field, not from these keys.
                Bundle bundle = new Bundle();
                bundle.putString("name", patient.getNickName());
                bundle.putInt("serviceid", patient.getServiceId());
                bundle.putString("phone", patient.getPhone());
                // restartLoader discards the old loader and calls onCreateLoader with this
                // non-null bundle, so each tap sends a new request.
                getSupportLoaderManager().restartLoader(0, bundle, this);
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<TaskResult> onCreateLoader(int id, Bundle args) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // If no account is signed in, an empty access token is passed in place of a real one.
        BaseAsyncLoader loader = new PatientSaveLoader(this, account == null ? "" : account.getAccessToken(), patient,
                false);
        loader.setProgress(new SimpleDialogProgress(this));
        // Only submit when restarted with arguments from the apply button
        if (args != null) {
            loader.forceLoad();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (TaskResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void handleLoadResult(Loader<TaskResult> loader, TaskResult taskResult) {
        // Drops results that arrive while the activity is closing, so no toast, event or new
        // screen follows.
        if (isFinishing()) {
            return;
        }
        if (taskResult == null) {
            return;
        }
        NetworkResult result = (NetworkResult) taskResult;
        switch (result.getErrorCode()) {
            // An error code of 0 is the only success case; every other code falls through to the
            // snackbar.
            case 0:
                Toast.makeText(this, R.string.add_ok, Toast.LENGTH_SHORT).show();
                Patient.AddPatient event = new Patient.AddPatient();
                // The flag set to 1 goes out with the event to whatever subscribes to AddPatient.
                event.flashList = 1;
                EventBus.getDefault().post(event);

                PatientDataActivity.start(this, patient);

                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                // The snackbar text comes from ErrorHelper, built from the result's error code and
                // raw response.
                Snackbar.make(applyButton, ErrorHelper.getErrorText(this, taskResult.getErrorCode(), taskResult.getResponse()),
                        Snackbar.LENGTH_SHORT).show();
                break;
        }
    }
}
