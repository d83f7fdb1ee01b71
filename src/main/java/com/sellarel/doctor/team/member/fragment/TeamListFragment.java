/*
 * Shows the teams the doctor manages, with its own action bar inside the fragment layout. The left
 * icon opens MeActivity, and the right button, which initActionBar hides, finishes the activity
 * when clicked. Unlike TeamListDetailsFragment it keeps no cache and reloads the list from
 * TeamReferController on every onStart, so returning to the screen refreshes it. Results with
 * error code 0 go to onEventMainThread, which fills the adapter, and every subscription is passed
 * to addSubscription.
 */
package com.sellarel.doctor.team.member.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.setting.MeActivity;
import com.sellarel.doctor.team.controller.TeamReferController;
import com.sellarel.doctor.team.member.adapter.TeamListAdapter;
import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

import rx.functions.Action1;

/*
 * 我管理的团队，Fragment
 */
public class TeamListFragment extends BaseFragment {
    private View root;

    private ImageButton leftButton;
    private TextView titleView;
    private ImageButton rightButton;

    private RecyclerView recyclerView;

    private TeamListAdapter adapter;

    public static TeamListFragment newInstance() {
        return new TeamListFragment();
    }

    private void initActionBar() {
        leftButton.setImageResource(R.drawable.actionbar_ic_me);
        titleView.setText(R.string.my_team);
        rightButton.setImageResource(R.drawable.actionbar_ic_home_add);
        // Hidden here, so its click handler in bindClicks fires only if other code makes the
        // button visible again.
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is returned as is; setup ran only on the first call, but onStart still
        // reloads the data.
        if (root != null) {
            return root;
        }
        root = inflater.inflate(R.layout.fragment_doctor_team_list, container, false);
        bindViews(root);
        initActionBar();
        initRecyclerView();
        bindClicks();
        return root;
    }

    private void bindViews(View root) {
        leftButton = (ImageButton) root.findViewById(R.id.actionbar_left);
        titleView = (TextView) root.findViewById(R.id.actionbar_title);
        rightButton = (ImageButton) root.findViewById(R.id.actionbar_right);
        recyclerView = (RecyclerView) root.findViewById(R.id.rlv_team_list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start triggers a fresh download with the current access token, so the list is
        // refreshed each time the fragment becomes visible.
        loadTeamList();
    }

    private void loadTeamList() {
        addSubscription(TeamReferController
                .getTeamRefer(AccountProxy.getInstance().getCurrentAccount().getAccessToken())
                .subscribe(new DispatchSubscribe(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleResult((TeamReferBean.TeamReferList) result);
                    }

                    public void handleResult(TeamReferBean.TeamReferList teamReferList) {
                        // Nonzero error codes are dropped without changing what the adapter shows.
                        if (teamReferList.getErrorCode() == 0) {
                            TeamListFragment.this.onEventMainThread(teamReferList.beans);
                        }
                    }
                }));
    }

    private void initRecyclerView() {
        // The adapter and layout manager are attached once per fragment instance.
        if (adapter == null) {
            adapter = new TeamListAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    private void bindClicks() {
        addSubscription(RxView.clicks(leftButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openMe();
            }
        }));
        addSubscription(RxView.clicks(rightButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                finishActivity();
            }
        }));
    }

    public void onEventMainThread(List<TeamReferBean> teams) {
        if (teams != null && !teams.isEmpty() && !(((List<?>) teams).get(0) instanceof TeamReferBean)) {
            return; // another kind of List posted on the default bus (base screens register this handler)
        }
        // A null list leaves the current rows in place; an empty list is still passed to setTeams.
        if (teams != null) {
            adapter.setTeams(teams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void openMe() {
        MeActivity.start(getActivity());
    }

    private void finishActivity() {
        getActivity().finish();
    }

}
