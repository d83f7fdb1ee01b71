/*
 * Shows the signed-in doctor's profile summary and the settings entries inside MeActivity. On view
 * creation it configures the activity's shared action bar, binds views and reads the account from
 * AccountProxy. It also registers a listener so later account results redraw the summary, then
 * fills the views once. Row taps open other activities, while the detail row asks the host to swap
 * in PersonalInfoFragment; back finishes the whole activity.
 */
package com.sellarel.doctor.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureTypeSelectActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.setting.sum.SettingChangePasswordActivity;
import com.sellarel.doctor.setting.sum.SettingIntroduceActivity;
import com.sellarel.doctor.team.member.TeamListActivity;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.view.RoundedImageView;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private MeActivity activity;

    private RoundedImageView avatarView;
    private TextView authStatusView;
    private TextView nameView;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView titleView;
    private RelativeLayout teamLayout;
    private RelativeLayout changePwdLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout detailLayout;
    private RelativeLayout bpTypeLayout;
    private ImageView authIcon;
    private Account account;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes MeActivity the only host this fragment can attach to; any other activity
        // throws a ClassCastException here.
        this.activity = (MeActivity) activity;
    }

    public static MeFragment newInstance(Bundle bundle) {
        MeFragment fragment = new MeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The title and both buttons belong to the activity's layout and are shared with
     * PersonalInfoFragment, so each fragment resets the title, the back listener and the hidden
     * right button when its view is created.
     */
    public void setupActionBar(View view) {
        TextView title = (TextView) getActivity().findViewById(R.id.actionbar_title);
        title.setText(R.string.me);
        ImageButton left = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);

        ImageButton right = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
        // Clearing the listener as well as hiding the button drops any handler another screen left
        // on it.
        right.setOnClickListener(null);
        right.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_details, container, false);
        setupActionBar(view);
        bindViews(view);
        setClickListeners();
        // The account is read once per view creation, and refreshView keeps reading this same
        // object.
        account = AccountProxy.getInstance().getAccount();
        // Lets account results redraw the summary through accountListener.
        AccountProxy.getInstance().addListener(accountListener);
        refreshView();
        return view;
    }

    public void refreshView() {
        // The avatar is loaded only when a portrait URL is present; otherwise the view keeps
        // whatever image its layout gives it.
        if (!TextUtils.isEmpty(account.getHeadPortRait())) {
            ImageLoader.getInstance();
            ImageLoader.displayImage(account.getHeadPortRait(), avatarView);
        }
        // Status 1 shows the ready_author string with its icon, 2 shows a literal in-review label
        // without the icon, and any other value clears the text and hides the icon.
        if (account.getAuthenticated() == 1) {
            authStatusView.setText(R.string.ready_author);
            authIcon.setVisibility(View.VISIBLE);
        } else if (account.getAuthenticated() == 2) {
            authStatusView.setText("审核中");
            authIcon.setVisibility(View.GONE);
        } else {
            authStatusView.setText("");
            authIcon.setVisibility(View.GONE);
        }
        nameView.setText(account.getRealName());
        hospitalView.setText(account.getHospital());
        departmentView.setText(account.getDepartment());
        titleView.setText(account.getTitle());
    }

    /***
     * 帐户回调，结果为0时刷新界面.
     */
    private TaskListener accountListener = new TaskListener() {
        @Override
        public void onResult(int code, Object data) {
            // Results can arrive after the fragment has left its activity, and the views must not
            // be touched then.
            if (isDetached() || getActivity() == null) {
                return;
            }
            // Any nonzero code leaves the screen as it is.
            if (code == 0) {
                refreshView();
            }
        }
    };

    private void bindViews(View view) {
        avatarView = (RoundedImageView) view.findViewById(R.id.round_iv_head);
        authStatusView = (TextView) view.findViewById(R.id.tv_auther);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        hospitalView = (TextView) view.findViewById(R.id.tv_hospital);
        departmentView = (TextView) view.findViewById(R.id.tv_section_room);
        titleView = (TextView) view.findViewById(R.id.tv_technical_post);
        authIcon = (ImageView) view.findViewById(R.id.iv_author);

        teamLayout = (RelativeLayout) view.findViewById(R.id.rl_my_team);
        changePwdLayout = (RelativeLayout) view.findViewById(R.id.rl_chage_pwd);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.rl_about_our);
        detailLayout = (RelativeLayout) view.findViewById(R.id.rl_detail);
        bpTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_bp_type);
    }

    private void setClickListeners() {
        teamLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        bpTypeLayout.setOnClickListener(this);
    }

    /**
     * Back from the summary leaves MeActivity entirely, since this is the first fragment it shows.
     */
    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                onBackPressed();
                break;
            case R.id.rl_detail:
                // Replaces this fragment inside the same activity instead of starting a new one;
                // back from PersonalInfoFragment returns by creating a fresh MeFragment.
                activity.setCurrentFragment(PersonalInfoFragment.newInstance());
                break;
            case R.id.rl_my_team:
                TeamListActivity.start(getActivity());
                break;
            case R.id.rl_chage_pwd:
                SettingChangePasswordActivity.start(getActivity());
                break;
            case R.id.rl_about_our:
                SettingIntroduceActivity.start(getActivity());
                break;
            case R.id.rl_bp_type:
                BloodPressureTypeSelectActivity.start(getActivity(), null, false);
                break;
        }
    }
}
