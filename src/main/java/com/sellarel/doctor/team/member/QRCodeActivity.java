/*
 * Shows the signed-in doctor's card for one team: avatar, name, title, hospital and department, a
 * line naming the team, and a QR code image. onCreate binds the views and reads the TeamReferBean
 * from the intent. It then fills the card at once from the cached current account and asks
 * TeamScheduleController to refresh the account for the team's serviceId. Any Account posted on
 * the default EventBus is handled on the main thread and redraws the card, and only that path sets
 * the QR code image.
 */
package com.sellarel.doctor.team.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.view.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView doctorIcon;
    private TextView doctorName;
    private TextView doctorPart;
    private TextView doctorHospital;
    private ImageView qrCodeView;
    private TextView focusTeamView;
    /**
     * Team passed in by start(); its title feeds the focus line and its serviceId the account
     * refresh.
     */
    private TeamReferBean teamRefer;

    public static void start(Context context, TeamReferBean referBean) {
        Intent starter = new Intent(context, QRCodeActivity.class);
        starter.putExtra(TeamReferBean.TAG, referBean);
        context.startActivity(starter);
    }

    private void initActionBar() {
        TextView tvTitle = (TextView) findViewById(R.id.actionbar_title);
        tvTitle.setText(R.string.qrcode_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_left);
        backBtn.setImageResource(R.drawable.public_ic_back);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Registered before the refresh call so an Account posted in response can reach
        // onEventMainThread; it stays registered until onDestroy.
        EventBus.getDefault().register(this);
        initActionBar();
        bindViews();

        // Must be read before loadAccountInfo and before any Account event, since both dereference
        // teamRefer.title.
        teamRefer = (TeamReferBean) getIntent().getSerializableExtra(TeamReferBean.TAG);
        loadAccountInfo();
        TeamScheduleController.refreshAccount(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), teamRefer.serviceId, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Account account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getHeadPortRait())) {
                ImageLoader.displayImage(account.getHeadPortRait(), doctorIcon);
            }

            doctorName.setText(account.getRealName());
            doctorPart.setText(account.getTitle());
            String hospital = account.getHospital();
            String department = account.getDepartment();
            // Joins hospital and department with a slash and drops an empty part: "A" and "B" give
            // "A/B", only "B" gives "B", and neither gives an empty line.
            String unit = "";
            if (!TextUtils.isEmpty(hospital)) {
                unit += hospital;
            }
            if (!TextUtils.isEmpty(department)) {
                if (TextUtils.isEmpty(unit)) {
                    unit += department;
                } else {
                    unit += "/" + department;
                }

            }
            doctorHospital.setText(unit);

            focusTeamView.setText(getString(R.string.focus_team, teamRefer.title));
            // The QR image loads only when the account carries a non-empty qrCode; otherwise the
            // view keeps what it already shows.
            if (!TextUtils.isEmpty(account.getQrCode())) {
                ImageLoader.displayImage(account.getQrCode(), qrCodeView);
            }
        }
    }

    private void bindViews() {
        doctorIcon = (RoundedImageView) findViewById(R.id.icon_doctor);
        doctorName = (TextView) findViewById(R.id.tv_doctor_name);
        doctorPart = (TextView) findViewById(R.id.tv_doctor_part);
        doctorHospital = (TextView) findViewById(R.id.tv_doctor_hospital);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        focusTeamView = (TextView) findViewById(R.id.tv_focus_team);
    }

    /**
     * First pass from the cached account, so the card is filled while the refresh runs; it never
     * touches the QR image.
     */
    private void loadAccountInfo() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (!TextUtils.isEmpty(account.getHeadPortRait())) {
            ImageLoader.getInstance();
            ImageLoader.displayImage(account.getHeadPortRait(), doctorIcon);
        }
        doctorName.setText(account.getRealName());
        doctorPart.setText(account.getTitle());
        doctorHospital.setText(account.getHospital() + "/" + account.getDepartment());
        focusTeamView.setText(getString(R.string.focus_team, teamRefer.title));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the bus from delivering Accounts to an activity whose
        // views are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
        }
    }
}
