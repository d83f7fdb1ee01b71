/*
 * Shows a list of TeamMessageBase items, each bound through a DoctorMessageViewHolder inflated
 * from one layout, and b(int) returns each item's type field as its view type. The mode set by
 * setDisplayMode is copied into a holder only when a(int) creates it, so holders made before a
 * later setDisplayMode call keep the old mode. clearMessages empties the list and then calls c().
 */
package com.sellarel.doctor.team.datacenter.adapter;

import android.content.Context;
import android.support.v7.widget.bn;
import android.support.v7.widget.ci;
import android.view.View;

import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.team.datacenter.viewholder.DoctorMessageViewHolder;
import com.sellarel.doctor.team.datacenter.viewholder.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DoctorMessageAdapter extends bn {

	public DoctorMessageAdapter(Context context) {
		this.context = context;
	}

	private int selectedPosition = -1;
	public List<TeamMessageBase> messages=new ArrayList<TeamMessageBase>();
	private Context context;
	private int displayMode;

	@Override
	public final int a() {
		// Returns 0 if reading the size throws, otherwise the number of messages.
		int count = 0;
		try {
			count = messages.size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public final ci a(int viewType) {
		MessageViewHolder mMessageViewHolder=new DoctorMessageViewHolder(View.inflate(context, 2130969058, null));
		mMessageViewHolder.setDisplayMode(displayMode);
		return mMessageViewHolder;
	}

	@Override
	public final void a(ci holder, int position) {
		MessageViewHolder viewholder = (MessageViewHolder) holder;
		viewholder.bind(messages.get(position));
	}

	@Override
	public final int b(int position) {
		return messages.get(position).type;
	}
	public final void clearMessages(){
		selectedPosition=-1;
		messages.clear();
		c();
	}
	public final void setDisplayMode(int mode) {
		displayMode=mode;
	}
}
