/*
 * Edits a team's face-consultation doctors and weekly time table, taken from the TeamReferBean
 * passed in, and saves both with one request. The content layout is inflated into the container by
 * hand and bound with FaceTimeTableFragmentBinding. The text field shows teamRefer.faceDoctor, and
 * the grid adapter gets the slots that TeamScheduleController.buildWeekSchedule derives from
 * teamRefer.schedules. Saving sends the trimmed text and adapter.getSelectedSlots() through
 * TeamScheduleController.updateSchedule. Only after success are they written into the bean, which
 * is then returned; a failed save leaves the bean and the result untouched.
 */
package com.sellarel.doctor.team.msg;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.ScheduleBean;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.binding.ActivityFaceContainerBinding;
import com.sellarel.doctor.binding.FaceTimeTableFragmentBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.doctor.team.msg.adapter.TimeTableAdapter;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;

import java.util.List;

/**
 * Face-consultation time table of a team, for its admin: the doctors who receive patients and the
 * half-days of the coming week they do so. Takes the TeamReferBean under TeamReferBean.TAG; after
 * a successful save it returns RESULT_OK with the updated bean under the same key.
 */
public class FaceTimeTableAcvitiy extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate after the bean check; onClick compares against binding.btnSave, so it
     * relies on onCreate having finished.
     */
    private FaceTimeTableFragmentBinding binding;
    private TimeTableAdapter adapter;
    private TeamReferBean teamRefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFaceContainerBinding container = DataBindingUtil.setContentView(this, R.layout.activity_face_container);
        // Without the bean there is no team to edit, so the screen closes before any view is
        // bound.
        teamRefer = (TeamReferBean) getIntent().getSerializableExtra(TeamReferBean.TAG);
        if (teamRefer == null) {
            finish();
            return;
        }
        initActionBar();

        // Inflated with attachToRoot false and then added, so its layout params come from
        // fragmentContainer.
        View content = getLayoutInflater().inflate(R.layout.fragment_face_time_table, container.fragmentContainer, false);
        container.fragmentContainer.addView(content);
        binding = FaceTimeTableFragmentBinding.bind(content, null);

        binding.etFaceDoctor.setText(teamRefer.faceDoctor);
        adapter = new TimeTableAdapter(true);
        // Eight columns per grid row; the adapter's slot list fills them row by row.
        binding.rlvFaceTime.setLayoutManager(new GridLayoutManager(this, 8));
        // Nested scrolling is off, so the grid moves with its scrolling parent and does not scroll
        // on its own.
        binding.rlvFaceTime.setNestedScrollingEnabled(false);
        binding.rlvFaceTime.setAdapter(adapter);
        adapter.setSlots(TeamScheduleController.buildWeekSchedule(teamRefer.schedules));
        binding.btnSave.setOnClickListener(this);
    }

    private void initActionBar() {
        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.face_time_table_title);
        // This screen saves with its own button, so the action bar's right button is hidden.
        findViewById(R.id.actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        } else if (v == binding.btnSave) {
            save();
        }
    }

    private void save() {
        // Captured as final so the callback stores exactly what was sent, even if the form changes
        // while the request runs.
        final String faceDoctor = binding.etFaceDoctor.getText().toString().trim();
        final List<ScheduleBean> schedules = adapter.getSelectedSlots();
        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        // updateSchedule hands its third and fourth arguments to the "name" and "up_data" form
        // fields: the face doctors and the time table, as the service item save sends them.
        addSubscription(TeamScheduleController.updateSchedule(token, teamRefer.serviceId, faceDoctor,
                TeamScheduleController.toJsonSchedule(schedules))
                .subscribe(new DispatchSubscribe<TaskResult>(this, new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        // The bean is changed only after the server accepted the update, so a
                        // failed save leaves the screen open with nothing returned.
                        teamRefer.faceDoctor = faceDoctor;
                        teamRefer.schedules = schedules;
                        Intent data = new Intent();
                        data.putExtra(TeamReferBean.TAG, teamRefer);
                        // Callers read the updated bean from the result data under
                        // TeamReferBean.TAG.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }));
    }
}
