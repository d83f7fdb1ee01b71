/*
 * Feeds team messages to a RecyclerView. updateData merges a new list into messages by dropping
 * incoming items whose messageId is already present, appending the rest and refreshing the whole
 * list. Every row uses the same layout and a TeamMessageViewHolder, which gets the adapter's
 * serviceId when it is created.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.team.msg.viewholder.BaseTeamMessageViewHolder;
import com.sellarel.doctor.team.msg.viewholder.TeamMessageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DoctorMessageAdapter extends RecyclerView.Adapter<BaseTeamMessageViewHolder> {

	private Context context;
	/**
	 * Items stay in arrival order, since merges only append.
	 */
	public List<TeamMessageBase> messages = new ArrayList<TeamMessageBase>();
	/**
	 * Handed to every new view holder through setServiceId().
	 */
	private int serviceId;

	public DoctorMessageAdapter(Context context) {
		this.context = context;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * The object must be a List of TeamMessageBase, because the cast is unchecked; null is
	 * ignored.
	 */
	public void updateData(Object object) {
		if (object != null) {
			mergeMessages((List<TeamMessageBase>) object);
		}
	}

	/**
	 * The incoming list itself is changed. For example, with existing ids [1,2] and incoming
	 * [2,3,2], message 2 removes only the first matching 2, so [3,2] is appended and a repeated id
	 * within one batch survives.
	 */
	private void mergeMessages(List<TeamMessageBase> data) {
		for (TeamMessageBase msg : messages) {
			for (int i = 0; i < data.size(); i++) {
				if (msg.messageId == data.get(i).messageId) {
					data.remove(i);
					break;
				}
			}
		}
		messages.addAll(data);
		notifyDataSetChanged();
	}

	public void clearMessages() {
		messages.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// msgType is reported as the view type, but onCreateViewHolder builds the same holder for
		// every type.
		return messages.get(position).msgType;
	}

	@Override
	public BaseTeamMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseTeamMessageViewHolder baseTeamMessageViewHolder = new TeamMessageViewHolder(
				LayoutInflater.from(context)
						.inflate(R.layout.message_patient_consult_item, parent, false));
		// serviceId is copied when the holder is created, so holders made before a later
		// setServiceId keep the old value.
		baseTeamMessageViewHolder.setServiceId(serviceId);
		return baseTeamMessageViewHolder;
	}

	@Override
	public void onBindViewHolder(BaseTeamMessageViewHolder holder, int position) {
		holder.setMessage(messages.get(position));
	}

	@Override
	public int getItemCount() {
		int count = 0;
		try {
			count = messages.size();
		} catch (Exception e) {
		}
		return count;
	}

}
