/*
 * Shows one team's details and members inside the team list screen: avatar, title, face-consult
 * doctor, description, member count, a weekly face-consult timetable and the member list. The team
 * reference from the arguments is shown at once and then replaced by a fresh copy fetched with the
 * logged-in account's token. Every bind pushes the reference into the member adapter and rebuilds
 * the action-bar popup menu. Admins can open the timetable editor and invite doctors, and results
 * from both come back through onActivityResult, matched by the request codes used when launching
 * them.
 */
package com.sellarel.doctor.team.member.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.FragmentTeamMemberScrollBinding;
import com.sellarel.doctor.bean.ScheduleBean;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.doctor.team.member.QRCodeActivity;
import com.sellarel.doctor.team.member.TeamListActivity;
import com.sellarel.doctor.team.member.add.AddDoctorActivity;
import com.sellarel.doctor.team.msg.FaceTimeTableAcvitiy;
import com.sellarel.doctor.team.msg.adapter.PopWindowAdapter;
import com.sellarel.doctor.team.msg.adapter.TeamMemberAdapter;
import com.sellarel.doctor.team.msg.adapter.TimeTableAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.ListUtils;
import com.sellarel.framework.util.ScreenUtils;
import com.sellarel.widget.FullyLinearLayoutManager;

import java.util.Locale;

public class TeamMemberFragment extends BaseFragment implements View.OnClickListener {

  FragmentTeamMemberScrollBinding binding;
  /**
   * Read in onAttach, which runs before onCreateView, so the token is ready when loadTeamRefer
   * first runs.
   */
  private Account account;
  /**
   * Kept across view recreations, so a second onCreateView returns the same tree without redoing
   * setup or reloading.
   */
  private View rootView;
  private TeamReferBean teamRefer;
  private TeamMemberAdapter memberAdapter;

  /**
   * Timetable adapter; unlike memberAdapter it is recreated on every setupRecycler call.
   */
  private TimeTableAdapter serviceAdapter;
  /**
   * Built by the first showPopupMenu call; until then a click on the action-bar text does nothing.
   */
  private PopupWindow popupWindow;
  PopWindowAdapter menuAdapter;
  /**
   * Original left and right icons of the face-time view. They are captured before the first bind
   * because binding a non-admin removes the right icon, which could not be read back afterwards.
   */
  private Drawable leftDrawable = null;
  private Drawable rightDrawable = null;

  public static TeamMemberFragment newInstance(TeamReferBean teamRefer) {
    TeamMemberFragment fragment = new TeamMemberFragment();
    Bundle args = new Bundle();
    args.putSerializable(TeamReferBean.TAG, teamRefer);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    account = AccountProxy.getInstance().getLoggedInAccount();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Only the first call builds the view; later calls return the cached root unchanged.
    if (rootView != null) {

      return rootView;

    } else {

      binding = DataBindingUtil.inflate(inflater, R.layout.fragment_team_member_scroll, container,
          false);
      rootView = binding.getRoot();

      // Without arguments the fragment skips all setup and returns the bare layout; readArguments
      // also finishes the activity when no team reference is known.
      if (!readArguments()) {

        return rootView;

      } else {

        // The action-bar text belongs to the hosting activity's layout, so this relies on that
        // activity having an actionbar_right_text view.
        getActivity().findViewById(R.id.actionbar_right_text).setOnClickListener(this);

        setupClickListener();
        // The adapters must exist before bindTeamRefer below, which fills the timetable and member
        // adapters.
        setupRecycler();
        // Indexes 0 and 2 of getCompoundDrawables are the left and right drawables.
        leftDrawable = binding.faceTime.getCompoundDrawables()[0];
        rightDrawable = binding.faceTime.getCompoundDrawables()[2];
        // 初始化团队信息
        bindTeamRefer(teamRefer);
        // 访问服务获取团队信息
        loadTeamRefer();

        return rootView;
      }
    }
  }

  private void setupClickListener() {
    binding.faceTime.setOnClickListener(this);
  }

  /**
   * On success teamRefer is replaced by the server copy, the face section is shown or hidden, and
   * everything is bound again.
   */
  private void loadTeamRefer() {
    addSubscription(
        // 获取团队信息
        TeamScheduleController.getReferInfo(account.getAccessToken(),
            teamRefer.serviceId)
            .subscribe(new DispatchSubscribe<TeamReferBean>(getContext()) {
              @Override
              public void onNext(TeamReferBean referBean) {
                super.onNext(referBean);
                teamRefer = referBean;
                // The face section is visible only for teams whose reference reports face
                // consultation.
                if (teamRefer.isFace()) {
                  binding.faceLayout.setVisibility(View.VISIBLE);
                } else {
                  binding.faceLayout.setVisibility(View.GONE);
                }
                bindTeamRefer(referBean);
              }
            })
    );
  }

  private void bindTeamRefer(TeamReferBean referBean) {
    ImageLoader.displayImage(referBean.avatar,
        binding.avatar);
    binding.title.setText(referBean.title);
    binding.faceDoctor.setText(referBean.faceDoctor);
    binding.description.setText(referBean.description);
    // A null or empty doctor list counts as 0 members; three doctors fill the format string with
    // 3.
    binding.memberCount.setText(
        String.format(Locale.CHINA, getString(R.string.sdt_doctor_team_member_no),
            ListUtils.isEmpty(referBean.doctors) ? 0 : referBean.doctors.size()));
    // The controller turns the schedule list into a SparseArray before the timetable shows it.
    SparseArray<ScheduleBean> schedule =
        TeamScheduleController.buildWeekSchedule(referBean.schedules);
    serviceAdapter.setSlots(schedule);
    // Admins get a clickable face-time row with its right-hand icon; others get a row that cannot
    // be clicked and shows only the left icon.
    if (referBean.isAdmin()) {
      binding.faceTime.setClickable(true);
      binding.faceTime.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    } else {
      binding.faceTime.setCompoundDrawables(leftDrawable, null, null, null);
      binding.faceTime.setClickable(false);
    }
    // Called directly, so each bind also refreshes the member adapter and the popup menu.
    onEventMainThread(referBean);
  }

  /**
   * Returns true whenever arguments exist, even if they hold no team reference; with no arguments
   * and no earlier reference it also finishes the activity.
   */
  private boolean readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      teamRefer = (TeamReferBean) args.getSerializable(TeamReferBean.TAG);
      return true;
    } else {
      if (teamRefer == null) {
        getActivity().finish();
      }
      return false;
    }
  }

  public void setupRecycler() {
    // The member list is set up only once; the timetable below is reset on each call.
    if (memberAdapter == null) {
      memberAdapter = new TeamMemberAdapter(getActivity());
      binding.memberList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
      binding.memberList.setHasFixedSize(false);
      binding.memberList.setAdapter(memberAdapter);
    }
    serviceAdapter = new TimeTableAdapter(false);
    // Eight columns per timetable row.
    binding.timeTable.setLayoutManager(new GridLayoutManager(getContext(), 8));
    binding.timeTable.setAdapter(serviceAdapter);
  }

  public void onEventMainThread(TeamReferBean referBean) {
    // A null reference is ignored; otherwise admin status decides the popup entries.
    if (referBean != null) {
      memberAdapter.setReferBean(referBean);
      showPopupMenu(referBean.isAdmin());
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onBackPressed() {
    // Back is passed to TeamListActivity so it can show its list fragment; under any other host
    // nothing happens here.
    if (getActivity() instanceof TeamListActivity) {
      ((TeamListActivity) getActivity()).showListFragment();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.actionbar_right_text:
        if (popupWindow != null) {
          // Shows the menu below the action-bar text, shifted 120 pixels to the left.
          popupWindow.showAsDropDown(v, -120, 0);
        }
        break;

      case R.id.tv_face_time:
        Intent intent = new Intent(getContext(), FaceTimeTableAcvitiy.class);
        // The timetable's current selection is written into teamRefer before it goes to the
        // editor, which returns an updated reference under request code 274.
        teamRefer.schedules = serviceAdapter.getSelectedSlots();
        intent.putExtra(TeamReferBean.TAG, teamRefer);
        startActivityForResult(intent, 274);
        break;
    }
  }

  private void showPopupMenu(boolean isAdmin) {
    // Once built, the popup is kept, and only its entries change with admin status.
    if (popupWindow != null) {
      if (menuAdapter != null) {
        String[] items;
        if (isAdmin) {
          items = new String[] {
              getString(R.string.member_code),
              getString(R.string.invite_doctor)
          };
        } else {
          items = new String[] {
              getString(R.string.member_code)
          };
        }
        menuAdapter.setItems(items);
      }
      return;
    }

    // Screen metrics set the popup width to a quarter of the screen width plus 30 pixels, e.g. a
    // 1080-pixel-wide screen gives 300.
    DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getActivity());

    View view = View.inflate(getContext(), R.layout.popwindow_list_vertical_up_arrow, null);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_menu);
    // 设置布局管理器
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity()));
    // 设置适配器
    String[] items;
    // Admins see two entries, member code and invite doctor; others see only the member code, so
    // only admins can click position 1.
    if (isAdmin) {
      items = new String[] {
          getString(R.string.member_code),
          getString(R.string.invite_doctor)
      };
    } else {
      items = new String[] {
          getString(R.string.member_code)
      };
    }
    menuAdapter = new PopWindowAdapter(getActivity(), items);
    recyclerView.setAdapter(menuAdapter);
    menuAdapter.setOnItemClickListener(new PopWindowAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        switch (position) {
          case 0:
            // 跳转到二维码邀请页面
            QRCodeActivity.start(getContext(), teamRefer);
            break;
          case 1:
            // 跳转到添加医生页面
            Intent intent = new Intent(getContext(), AddDoctorActivity.class);
            intent.putExtra("team_refer", teamRefer);
            startActivityForResult(intent, 273);
            break;
          default:
            break;
        }
        // The popup is dismissed after any entry, including positions that match no case.
        popupWindow.dismiss();
      }
    });
    // 设置宽度
    int width = displayMetrics.widthPixels / 4 + 30;
    // 把View放入popWindow
    popupWindow = new PopupWindow(view, width,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置popWindow可获取焦点
    popupWindow.setFocusable(true);
    // 设置外接点击消失
    popupWindow.setOutsideTouchable(true);
    // A transparent background is set together with outside-touchable so that touches outside the
    // popup close it.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.update();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results are handled; cancelled ones leave the screen as it is.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 273:
          // After a doctor is added, the whole team reference is fetched again.
          loadTeamRefer();
          break;
        case 274:
          // The editor's returned reference replaces teamRefer, and only the timetable and face
          // doctor text are refreshed, not the rest of the page.
          teamRefer = (TeamReferBean) data.getSerializableExtra(TeamReferBean.TAG);
          SparseArray<ScheduleBean> schedules =
              TeamScheduleController.buildWeekSchedule(teamRefer.schedules);
          serviceAdapter.setSlots(schedules);
          binding.faceDoctor.setText(teamRefer.faceDoctor);
          break;
      }
    }
  }
}
