/*
 * Shows a NotifyMessageList in a list view, one row per message. setMessages swaps the list and
 * refreshes it, and as an Observer the adapter refreshes again whenever update is called.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.cache.NotifyMessageList;
import com.sellarel.cloud.contact.viewholder.MessageViewHolder;
import com.sellarel.mcloud.R;

import java.util.Observable;
import java.util.Observer;

public class NotifyMessageAdapter extends BaseAdapter implements Observer {

	private Context context;
	private NotifyMessageList messages;

	public NotifyMessageAdapter(Context context) {
		this.context = context;
	}

	public final void setMessages(NotifyMessageList messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The field is null before setMessages, and that counts as zero rows.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a newly inflated row with its own MessageViewHolder,
		// so each call costs one inflation.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_list, null);
		MessageViewHolder viewHolder = new MessageViewHolder(convertView);
		convertView.setTag(viewHolder);
		Object item = getItem(position);
		viewHolder = (MessageViewHolder) convertView.getTag();
		viewHolder.fillFromItem(item);
		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

}
