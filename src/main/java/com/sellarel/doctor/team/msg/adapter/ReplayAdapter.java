/*
 * Lists reply items, each bound by a ReplyViewHolder with its position and a shared
 * ResultCallback. setReplies replaces the adapter's own list contents with the given list and
 * refreshes; null leaves the old replies in place.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer.ReplyItem;
import com.sellarel.doctor.team.msg.listener.ResultCallback;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;
import com.sellarel.doctor.team.msg.viewholder.content.ReplyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表界面的适配器
 * 
 */
public class ReplayAdapter extends RecyclerView.Adapter<MessageViewHolder> {

	/**
	 * Created once and only refilled, never replaced, so the caller's list is never kept.
	 */
	private List<ReplyItem> replies;
	private Context context;
	private ResultCallback listener;

	public ReplayAdapter(Context context) {
		replies = new ArrayList<ReplyItem>();
		this.context = context;
	}

	public void setReplies(Object object) {
		if (object != null) {
			replies.clear();
			// The object must be a List of ReplyItem, because the cast is unchecked.
			replies.addAll((List<ReplyItem>) object);
			notifyDataSetChanged();
		}
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.replay_item, parent, false));
	}

	@Override
	public void onBindViewHolder(MessageViewHolder holder, int position) {
		// The listener is set again on every bind, so a later setListener applies to rows as they
		// are next bound.
		holder.setListener(listener);
		holder.bind(replies.get(position), position);
	}

	@Override
	public int getItemCount() {
		return replies.size();
	}
}
