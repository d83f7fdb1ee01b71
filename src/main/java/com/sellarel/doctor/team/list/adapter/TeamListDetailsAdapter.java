/*
 * Shows team entries as rows from doc_item_team_list_details, each with a title, description and
 * icon. The adapter keeps its own private list, which setTeamList replaces as a whole. Each
 * TeamDetailsViewHolder is given this adapter, and the listener stored through setListener is kept
 * here with package access.
 */
package com.sellarel.doctor.team.list.adapter;

import android.content.Context;
import android.support.v7.widget.bn;
import android.support.v7.widget.ci;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;

import java.util.ArrayList;
import java.util.List;

public class TeamListDetailsAdapter extends bn {

	private Context context;

	private List<TeamReferBean> teamList = new ArrayList<TeamReferBean>();
	
	TeamItemListener listener;

	public TeamListDetailsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int a() {
		// teamList is never null: it is created with the object, and setTeamList ignores null
		// input.
		return teamList.size();
	}

	@Override
	public final ci a(int viewType) {
		return new TeamDetailsViewHolder(this, View.inflate(context,
				R.layout.doc_item_team_list_details, null));
	}

	@Override
	public final void a(ci holder, int position) {
		final TeamDetailsViewHolder item = (TeamDetailsViewHolder) holder;

		item.team = teamList.get(position);
		item.titleView.setText(item.team.title);
		item.descriptionView.setText(item.team.description);
		if (!TextUtils.isEmpty(item.team.iconUrl)) {
			ImageLoader.getInstance().displayImage(item.team.iconUrl, item.iconView);
		}

	}
	
	
	public final void setListener(TeamItemListener handler) {
		this.listener = handler;
	}

	/**
	 * @param mdata
	 *            the teamList to set
	 */
	public final void setTeamList(List<TeamReferBean> mdata) {
		// A null argument keeps the current rows. Otherwise clear and addAll copy the element
		// references, so later edits to the caller's list don't reach this adapter, and c() runs
		// only after the copy is done.
		if (mdata != null) {
			this.teamList.clear();
			this.teamList.addAll(mdata);
			c();
		}
	}

}
