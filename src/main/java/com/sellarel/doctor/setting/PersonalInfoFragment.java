/*
 * Shows the signed-in doctor's full profile inside MeActivity and routes edits of the specialty
 * and description to InfoEnLargeActivity. The account is read from AccountProxy when the fragment
 * attaches, and the views are filled from it on creation. They are refilled whenever a
 * RecInfoChangeBean event is posted, the same event type that closes InfoEnLargeActivity. Back
 * replaces this fragment with a new MeFragment, and the logout button hands off to AccountProxy.
 */
package com.sellarel.doctor.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.view.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

    public MeActivity activity;
    public RoundedImageView avatarView;
    /***
     * 姓名
     */
    public TextView nameView;
    /***
     * 性别
     */
    public TextView genderView;
    /***
     * 认证状态
     */
    public TextView authView;
    /***
     * 医院名称
     */
    public TextView hospitalView;
    /***
     * 所属科室
     */
    public TextView departmentView;
    /***
     * 技术职称
     */
    public TextView titleView;
    /***
     * 擅长
     */
    public TextView goodAtView;
    /***
     * 简介
     */
    public TextView abstractView;
    private Button logoutButton;
    private RelativeLayout goodAtLayout;
    private RelativeLayout abstractLayout;

    private Account account;
    private View rootView;

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // As in MeFragment, this cast limits the host to MeActivity; the account captured here is
        // the object every later refresh reads.
        this.activity = (MeActivity) activity;
        this.account = AccountProxy.getInstance().getAccount();
    }

    /**
     * The action bar views are shared with MeFragment, so the title and back button are reset and
     * the right button is hidden each time the view is made.
     */
    public void setupActionBar() {
        TextView title = (TextView) getActivity().findViewById(R.id.actionbar_title);
        title.setText(R.string.doctor_personal_info);
        ImageButton left = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);

        ImageButton right = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
        right.setOnClickListener(null);

        right.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        setupActionBar();
        bindViews();
        setClickListeners();
        refreshProfile();

        // Registered with the view and unregistered in onDestroyView, so an event never reaches
        // views that no longer exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Only valid after onCreateView has set rootView.
     */
    private TextView findTextView(int id) {
        return (TextView) rootView.findViewById(id);
    }

    private void bindViews() {
        avatarView = (RoundedImageView) rootView.findViewById(R.id.iv_head_icon);
        nameView = findTextView(R.id.tv_name);
        genderView = findTextView(R.id.tv_gender);
        authView = findTextView(R.id.tv_auther);
        hospitalView = findTextView(R.id.tv_hospital);
        departmentView = findTextView(R.id.tv_section);
        titleView = findTextView(R.id.tv_technical_post);
        goodAtView = findTextView(R.id.tv_good_at);
        abstractView = findTextView(R.id.tv_abstruct);

        logoutButton = (Button) rootView.findViewById(R.id.logout);
        goodAtLayout = (RelativeLayout) rootView.findViewById(R.id.ll_good_at);
        abstractLayout = (RelativeLayout) rootView.findViewById(R.id.ll_abstruct);
    }

    private void setClickListeners() {
        logoutButton.setOnClickListener(this);
        goodAtLayout.setOnClickListener(this);
        abstractLayout.setOnClickListener(this);
    }

    private void refreshProfile() {
        if (!TextUtils.isEmpty(account.getHeadPortRait())) {
            ImageLoader.getInstance();
            ImageLoader.displayImage(account.getHeadPortRait(), avatarView);
        }
        nameView.setText(account.getRealName());
        // A null gender is treated as false, so an account without one shows the female label.
        boolean isMale = account.isMale() == null ? false : account.isMale();
        genderView.setText(isMale ? "男" : "女");
        // isAuthent alone picks between the ready_author and no_author strings here, unlike
        // MeFragment, which shows three states from getAuthenticated.
        authView.setText((account.isAuthent() ? R.string.ready_author : R.string.no_author));
        hospitalView.setText(account.getHospital());
        departmentView.setText(account.getDepartment());
        titleView.setText(account.getTitle());
        goodAtView.setText(account.getSpecialty());
        abstractView.setText(account.getDescription());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Account.RecInfoChangeBean bean) {
        refreshProfile();
    }

    @Override
    public void onBackPressed() {
        // A new MeFragment is created each time rather than restoring the old one, since
        // MeActivity keeps no fragment back stack.
        activity.setCurrentFragment(MeFragment.newInstance(null));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                onBackPressed();
                break;
            case R.id.ll_good_at:
                // The string resource id doubles as the mode: R.string.good_at opens the specialty
                // editor and R.string.abstruct opens the description editor.
                InfoEnLargeActivity.start(getActivity(), R.string.good_at);
                break;
            case R.id.ll_abstruct:
                InfoEnLargeActivity.start(getActivity(), R.string.abstruct);
                break;
            case R.id.logout:
                // Logout passes true as its second argument, as DispatchSubscribe does for account
                // errors.
                AccountProxy.getInstance().logout(getActivity(), true);
                break;
        }
    }
}
