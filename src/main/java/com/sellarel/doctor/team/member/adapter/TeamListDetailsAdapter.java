/*
 * Lists teams with icon, title and description and reports the tapped row's team to a listener set
 * through setOnItemClickListener, instead of opening a screen itself. The RecyclerView callbacks
 * delegate to createDetailsHolder and bindDetailsHolder. setTeams copies the entries into the
 * adapter's own list, and each holder keeps the bean it last bound for its click handler.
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

import java.util.ArrayList;
import java.util.List;

public class TeamListDetailsAdapter extends RecyclerView.Adapter {

    private List<TeamReferBean> teams = new ArrayList<>();


    private Context context;

    public TeamListDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setTeams(List<TeamReferBean> teams) {
        // Only null is ignored; an empty list clears all rows.
        if (teams == null) return;
        this.teams.clear();
        this.teams.addAll(teams);
        notifyDataSetChanged();
    }

    public DetailsViewHolder createDetailsHolder(ViewGroup parent, int viewType) {
        return new DetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.team_list_des_item, parent, false));
    }

    public void bindDetailsHolder(DetailsViewHolder holder, final int position) {
        holder.bind(teams.get(position));
    }

    @Override
    public int getItemCount() {
        // teams is created at declaration and only cleared and refilled by setTeams, so it is
        // never null here.
        return teams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDetailsHolder((DetailsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailsHolder(parent, viewType);
    }

    public class DetailsViewHolder extends RecyclerView.ViewHolder  {

        public ImageView teamIcon;

        public TextView teamName;

        public TextView teamDes;

        TeamReferBean teamRefer;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            teamIcon = (ImageView) itemView.findViewById(R.id.round_iv_team_icon);
            teamName = (TextView) itemView.findViewById(R.id.tv_team_name);
            teamDes = (TextView) itemView.findViewById(R.id.tv_team_des);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the holders were
                    // created still receives taps. With no listener, a tap does nothing.
                    if (itemClickListener != null) itemClickListener.onItemClick(teamRefer);
                }
            });
        }

        public void bind(Object object) {
            // Unlike the team list adapter there is no null check. The object must be a non-null
            // TeamReferBean, or reading title throws.
            this.teamRefer = (TeamReferBean) object;
            teamName.setText(teamRefer.title);
            teamDes.setText(teamRefer.description);
            if (!TextUtils.isEmpty(teamRefer.avatar)) {
                ImageLoader.getInstance().displayImage(teamRefer.avatar, teamIcon);
            }
        }



    }

    /**
     * Optional; holders check it for null on each click.
     */
    private OnItemClickListener itemClickListener;


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    public interface OnItemClickListener {
        void onItemClick(TeamReferBean teamRefer);
    }
}
