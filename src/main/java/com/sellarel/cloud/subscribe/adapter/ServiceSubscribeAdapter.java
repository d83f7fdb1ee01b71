/*
 * Feeds a list of Subscribe entries to an AdapterView, reading each row live from the SubscribeDao
 * singleton. As an Observer, update takes a fresh snapshot from the DAO and compares it with the
 * list kept from the last change. It calls notifyDataSetChanged only when a change is detected.
 */
package com.sellarel.cloud.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.subscribe.dao.SubscribeDao;
import com.sellarel.cloud.subscribe.holder.SubscribeItemHolder;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ServiceSubscribeAdapter extends BaseAdapter implements Observer {

	/**
	 * Kept only for change detection in update; rows are always read from dataSource.
	 */
	private List<Subscribe> subscribes;
	private SubscribeDao dataSource = SubscribeDao.getInstance();
	private Context context;

	public ServiceSubscribeAdapter(Context context) {
		this.context = context;
	}

	private Subscribe getSubscribe(int position) {
		// 此处从数据源中动态取出item，来完成补充动作
		return dataSource.get(position);
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return getSubscribe(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids do not follow an item when the list reorders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SubscribeItemHolder holder;

		// Inflates a row and attaches its holder only for new views; recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(2130968962, null);
			holder = new SubscribeItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SubscribeItemHolder) convertView.getTag();
		}

		holder.fillFromItem(getSubscribe(position));

		return convertView;

	}

	@Override
	public void update(Observable observable, Object data) {

		boolean dataChanged = false;

		int previousCount = subscribes == null ? 0 : subscribes.size();

		List<Subscribe> newSubscribes = dataSource.snapshot();

		Logger.log("SubscribeController", "数据源中机构号：" + newSubscribes.size() + "个" + dataSource.hashCode());

		int newCount = newSubscribes == null ? 0 : newSubscribes.size();

		// Any empty side or a count difference counts as a change. For example, previous 0 and new
		// 0 still notifies, while 3 and 3 falls through to the id comparison.
		if (previousCount == 0 || newCount == 0 || previousCount != newCount) {
			dataChanged = true;
			subscribes = newSubscribes;
		} else {

			for (Subscribe out : newSubscribes) {

				// Entries with null ids are skipped on both sides. Old ids {1,2,3} and new {1,2,4}
				// differ because 4 is not found, but the same ids in another order count as no
				// change.
				if (out.getId() == null) {
					continue;
				}

				boolean isContains = false;
				for (Subscribe inner : subscribes) {
					if (inner.getId() == null) {
						continue;
					}
					if (out.getId().intValue() == inner.getId().intValue()) {
						isContains = true;
						break;
					}
				}

				if (!isContains) {
					dataChanged = true;
					subscribes = newSubscribes;
					break;
				}
			}

		}

		if (dataChanged) {
			this.notifyDataSetChanged();
			Logger.log("SubscribeController", "检测到Adapter数据变更了。");
		} else {
			Logger.log("SubscribeController", "检测到Adapter数据没有改变过。");
		}
	}
}
