/*
 * Starts the comment screen with the patient's id and team id as extras, sets its toolbar as the
 * action bar, and copies those two values into PatientCommentFragment's arguments. The fragment is
 * added only on a fresh start; after recreation the fragment manager restores it along with its
 * arguments. hideSoftKeyboard closes the keyboard for whichever view holds focus.
 */
package com.sellarel.doctor.team.patient.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.java.Patient;

/**
 * Host of the doctor's remarks on one patient (PatientCommentFragment). Its toolbar is the
 * support action bar, which the fragment fills with its own title bar.
 */
public class CommentActivity extends BaseActivity {

    /**
     * These keys name both the intent extras and the fragment arguments, so the fragment reads the
     * same names.
     */
    private static final String EXTRA_SYNC_ID = "key_patient_syncid";
    private static final String EXTRA_SERVICE_ID = "key_patient_serviceid";

    public static void start(Activity activity, Patient patient) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(EXTRA_SYNC_ID, patient.getId());
        intent.putExtra(EXTRA_SERVICE_ID, patient.getServiceId());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.comment_toolbar);
        setSupportActionBar(toolbar);

        // Skipped on recreation so that a second fragment is not put over the restored one.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing extra becomes 0.
            args.putInt(EXTRA_SYNC_ID, getIntent().getIntExtra(EXTRA_SYNC_ID, 0));
            args.putInt(EXTRA_SERVICE_ID, getIntent().getIntExtra(EXTRA_SERVICE_ID, 0));
            PatientCommentFragment fragment = new PatientCommentFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment_container, fragment, PatientCommentFragment.TAG)
                    .commit();
        }
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // Nothing happens when no view has focus, since there is no window token to pass.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
