/*
 * Lists the doctor's teams inside TeamListActivity and opens TeamMemberActivity for a tapped team.
 * On first view creation it reuses the activity's teamList cache when present. Otherwise it
 * downloads the list with the current access token and, on error code 0, hands it to
 * onEventMainThread, which caches it on the activity and fills the adapter. The back arrow in the
 * activity's action bar and the activity's back key both finish the host activity.
 */
package com.sellarel.doctor.team.member.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamReferController;
import com.sellarel.doctor.team.member.TeamListActivity;
import com.sellarel.doctor.team.member.TeamMemberActivity;
import com.sellarel.doctor.team.member.adapter.TeamListDetailsAdapter;
import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

public class TeamListDetailsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private TextView titleView;

    private RecyclerView recyclerView;
    private TeamListDetailsAdapter adapter;
    private TeamListActivity activity;

    public static TeamListDetailsFragment newInstance() {
        return new TeamListDetailsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes TeamListActivity the only valid host; any other activity throws
        // ClassCastException here.
        this.activity = (TeamListActivity) context;
    }

    private void initActionBar() {
        // The action bar belongs to the activity layout, so its views are looked up through
        // getActivity() rather than rootView.
        ImageButton mLeftBtn = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        mLeftBtn.setImageResource(R.drawable.public_ic_back);
        mLeftBtn.setOnClickListener(this);

        titleView = (TextView) getActivity().findViewById(R.id.actionbar_title);
        titleView.setText(R.string.my_team);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView on the same instance returns the view built earlier and skips
        // inflation, binding and the load.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_team_list_details, container, false);
        bindViews(rootView);
        initActionBar();
        initRecyclerView();

        // 当activity里有数据，直接显示，不重新下载
        if (activity.teamList == null) {
            loadTeamList();
        } else {
            adapter.setTeams(activity.teamList);
        }

        return rootView;
    }

    private void loadTeamList() {
        TeamReferController
                .getTeamRefer(AccountProxy.getInstance().getCurrentAccount().getAccessToken())
                .subscribe(new DispatchSubscribe(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleResult((TeamReferBean.TeamReferList) result);
                    }

                    public void handleResult(TeamReferBean.TeamReferList teamReferList) {
                        // Any nonzero error code leaves both the list and the activity cache
                        // untouched.
                        if (teamReferList.getErrorCode() == 0) {
                            TeamListDetailsFragment.this.onEventMainThread(teamReferList.beans);
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void bindViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.rlv_team_list);
    }

    private void initRecyclerView() {
        // Built once per fragment instance; the item listener opens the member screen through the
        // host activity with the tapped team.
        if (adapter == null) {
            adapter = new TeamListDetailsAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter.setOnItemClickListener(new TeamListDetailsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(TeamReferBean teamRefer) {
                    TeamMemberActivity.start(activity, teamRefer);
                }
            });
        }
    }

    public void onEventMainThread(List<TeamReferBean> teamList) {
        if (teamList != null && !teamList.isEmpty() && !(((List<?>) teamList).get(0) instanceof TeamReferBean)) {
            return; // another kind of List posted on the default bus (base screens register this handler)
        }
        //设置到 activity 的缓存里
        activity.teamList = teamList;
        adapter.setTeams(teamList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the list closes the whole host activity rather than popping a fragment.
        activity.finish();
    }
}
