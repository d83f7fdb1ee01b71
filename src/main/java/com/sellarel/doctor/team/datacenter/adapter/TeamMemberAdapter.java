/*
 * Shows one team header row followed by one row per member Account. Position 0 always has view
 * type VIEW_TYPE_REFER and is filled from the public teamRefer field. Every later position has
 * view type VIEW_TYPE_MEMBER and maps to members at position minus one. a(int) inflates the layout
 * that matches the view type. Both public fields are read at bind time, so they must be set before
 * rows are bound.
 */
package com.sellarel.doctor.team.datacenter.adapter;

import android.content.Context;
import android.support.v7.widget.bn;
import android.support.v7.widget.ci;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.ImageLoaderHelper;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.framework.data.bean.Account;

import java.util.List;

public class TeamMemberAdapter extends bn<ci> {
	private static final int VIEW_TYPE_REFER = 1;
	private static final int VIEW_TYPE_MEMBER= 2;
	
	public TeamMemberAdapter(Context context) {
		this.context = context;
	}
	public TeamReferBean teamRefer;
	public List<Account> members=null;
	private Context context;

	@Override
	public final int a() {
		if(members!=null&&!members.isEmpty()){
			// Adds one for the header row, so three members give 4 rows; a null or empty members
			// list still gives the single header row.
			return members.size()+1;
		}
		return 1;
	}

	@Override
	public final ci a(int viewType) {
		ci result = null;
		switch (viewType) {
		case TeamMemberAdapter.VIEW_TYPE_REFER:
			result=new TeamReferViewHolder(View.inflate(context, 2130969056, null));
			break;
		case TeamMemberAdapter.VIEW_TYPE_MEMBER:
			result=new TeamMemberViewHolder(View.inflate(context, 2130969095, null));
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public final void a(ci holder, int position) {
		if (position == 0) {
			TeamReferViewHolder viewholder = (TeamReferViewHolder) holder;
			TeamReferBean item = teamRefer;
			// With no teamRefer, the header row keeps whatever text and image its views already
			// hold.
			if(teamRefer!=null){
				viewholder.nameView.setText(item.name);
				viewholder.descriptionView.setText(item.description);
				ImageLoaderHelper.getImageLoader().displayImage(item.iconUrl, viewholder.iconView);
			}
		}else{
			TeamMemberViewHolder viewholder = (TeamMemberViewHolder) holder;
			Account item = members.get(position-1);
			if(item!=null){
				viewholder.nameView.setText(item.getRealName());
				viewholder.titleView.setText(item.getTitle());
				viewholder.hospitalView.setText(item.getHospital());
				viewholder.departmentView.setText(item.getDepartment());
				if(!TextUtils.isEmpty(item.getHeadPortRait()))
					ImageLoaderHelper.displayImage(item.getHeadPortRait(), viewholder.avatarView);
			}
				
		}
	}

	@Override
	public final int b(int position) {
		if(position==0){
			return VIEW_TYPE_REFER;
		}
		return VIEW_TYPE_MEMBER;
	}
}
