/*
 * Lists the user's teams, each row showing the team icon, title and a count of untreated items,
 * and opens TeamManageActivity for the tapped team. setTeams copies the given entries into the
 * adapter's own list and refreshes it. Each holder remembers the bean it last bound so its click
 * listener can pass that bean on.
 */
package com.sellarel.doctor.team.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.framework.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context = null;

    public List<TeamReferBean> teams = new ArrayList<>();

    public TeamListAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * Null or empty input is ignored, so the previous rows stay on screen and the list cannot be
     * emptied this way. Copying means later changes to the caller's list do not show until
     * setTeams runs again.
     */
    public void setTeams(List<TeamReferBean> teams) {
        if (teams != null && !teams.isEmpty()) {
            this.teams.clear();
            this.teams.addAll(teams);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamViewHolder(LayoutInflater.from(context).inflate(R.layout.doctor_team_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TeamViewHolder) holder).bind(teams.get(position));
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(teams) ? 0 : teams.size();
    }


    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        public ImageView teamIcon;

        public TextView teamName;

        public TextView messageCount;
        /**
         * Stays null until bind gets a non-null object; the click listener checks it, so tapping a
         * row that was never bound does nothing.
         */
        TeamReferBean teamRefer;

        public TeamViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            teamIcon = (ImageView) itemView.findViewById(R.id.round_iv_team_icon);
            teamName = (TextView) itemView.findViewById(R.id.tv_team_name);
            messageCount = (TextView) itemView.findViewById(R.id.tv_message_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teamRefer == null) return;
                    TeamManageActivity.launch(itemView.getContext(), teamRefer);
                }
            });
        }

        /**
         * A null object leaves the row unchanged, still showing and opening the team it showed
         * before. Any non-null object must be a TeamReferBean or the cast throws.
         */
        public void bind(Object object) {

            if (object != null) {

                this.teamRefer = (TeamReferBean) object;

                // The badge is hidden when there is nothing pending
                if (TextUtils.isEmpty(teamRefer.untreated) || "0".equals(teamRefer.untreated.trim())) {
                    messageCount.setVisibility(View.GONE);
                } else {
                    messageCount.setVisibility(View.VISIBLE);
                    messageCount.setText(teamRefer.untreated);
                }

                teamName.setText(teamRefer.title);
                // With no avatar the icon keeps whatever image it last displayed; nothing clears
                // it here.
                if (!TextUtils.isEmpty(teamRefer.avatar)) {
                    ImageLoader.getInstance().displayImage(teamRefer.avatar, teamIcon);
                }
            }
        }
    }
}
