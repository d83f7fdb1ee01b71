/*
 * Flat list of the contacts whose allow-gauge flag is set, sorted by OrderComparator and drawn
 * with GeguaFriendViewHolder. loadGaugeFriends stores the cache and rebuilds the list. update
 * repeats that from the stored cache, so loadGaugeFriends must be called before the first
 * notification.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.sort.OrderComparator;
import com.sellarel.cloud.contact.viewholder.GeguaFriendViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 孝心，目前已是废弃
 * 
 */
@Deprecated
public class AdapterListGeguaFriend extends BaseAdapter implements Observer {

	private Context context;
	private ContactCache contacts;
	private List<ContactPerson> gaugeFriends;

	public AdapterListGeguaFriend(Context context) {
		this.context = context;
		gaugeFriends = new ArrayList<ContactPerson>();
	}

	public final void loadGaugeFriends(ContactCache contacts) {
		this.contacts = contacts;
		// The list is cleared first so each load replaces the previous rows rather than appending
		// to them. A fresh OrderComparator is made for each load.
		gaugeFriends.clear();
		for (ContactPerson person : contacts.snapshot()) {
			if (person.getAllowgaugeFM()) {
				gaugeFriends.add(person);
			}

		}
		OrderComparator orderComparator = new OrderComparator();
		Collections.sort(gaugeFriends, orderComparator);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gaugeFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return gaugeFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row and its holder are created only for a fresh view. Recycled rows are just
		// refilled with the item at this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_peoson_geshengguanfriends, null);
			convertView.setTag(new GeguaFriendViewHolder(convertView));
		}
		
		Object obj = getItem(position);
		GeguaFriendViewHolder holder = (GeguaFriendViewHolder) convertView.getTag();
		holder.fillFromItem(obj);
		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		loadGaugeFriends(contacts);
	}

}
