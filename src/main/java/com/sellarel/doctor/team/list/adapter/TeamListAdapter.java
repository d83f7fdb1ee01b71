/*
 * Binds TeamReferBean entries from the public teamList to rows inflated from doc_item_team_list,
 * each wrapped in a TeamViewHolder. Callers change teamList directly, and nothing in this class
 * reacts to such changes.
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

public class TeamListAdapter extends bn<ci> {
	public Context context = null;

	public List<TeamReferBean> teamList = new ArrayList<TeamReferBean>();

	public TeamListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int a() {
		// A null or empty list gives 0, so setting teamList to null does not break the count.
		return (teamList == null || teamList.isEmpty()) ? 0 : teamList.size();
	}

	@Override
	public final ci a(int viewType) {
		return new TeamViewHolder(View.inflate(context, R.layout.doc_item_team_list, null));
	}

	@Override
	public final void a(ci holder, int position) {
		TeamViewHolder item = (TeamViewHolder) holder;
		Object obj = teamList.get(position);
		if (obj != null) {
			item.team = (TeamReferBean) obj;
			item.subtitleView.setText(item.team.subtitle);
			item.titleView.setText(item.team.title);

			// With an empty URL the icon view is not touched here.
			if (!TextUtils.isEmpty(item.team.iconUrl)) {
				ImageLoader.getInstance().displayImage(item.team.iconUrl, item.iconView,
						ImageLoader.displayOptions);
			}

		}
	}
}
