/*
 * Shows ReplyMessage items and passes each one, together with its position, to the holder's bind.
 * setReplies replaces the whole content and then calls c().
 */
package com.sellarel.doctor.team.datacenter.adapter;

import android.content.Context;
import android.support.v7.widget.bn;
import android.support.v7.widget.ci;
import android.view.View;

import com.sellarel.doctor.bean.ReplyMessage;
import com.sellarel.doctor.team.datacenter.viewholder.ReplayViewHolder;
import com.sellarel.doctor.team.datacenter.viewholder.ReplayContentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReplayAdapter extends bn {

	public ReplayAdapter(Context context) {
		this.context = context;
	}

	private List<ReplyMessage> replies=new ArrayList<ReplyMessage>();
	private Context context;

	@Override
	public final int a() {
		return replies.size();
	}

	@Override
	public final ci a(int viewType) {
		return new ReplayContentViewHolder(View.inflate(context, 2130969087, null));
	}

	@Override
	public final void a(ci holder, int position) {
		ReplayViewHolder viewholder = (ReplayViewHolder) holder;
		viewholder.bind(replies.get(position),position);
	}

	/**
	 * Takes an Object and casts it to a list of ReplyMessage. A null argument leaves the current
	 * replies untouched and skips c(). A non-list argument throws ClassCastException after the
	 * list has already been cleared.
	 */
	public final void setReplies(Object replies) {
		if(replies==null){
			return;
		}
		this.replies.clear();
		this.replies.addAll((List<ReplyMessage>) replies);
		c();
	}
}
