/*
 * Shows an AlarmStore in a list view. Rows come from the store's read() list. Each row reuses an
 * AlarmItemView holder kept in its view tag. The adapter refreshes when setDataSource is called,
 * and also when an Observable it is registered with calls update.
 */
package com.sellarel.cloud.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.clock.alarm.AlarmSelectionListener;
import com.sellarel.cloud.clock.model.AlarmStore;
import com.sellarel.cloud.clock.ui.AlarmItemView;
import com.sellarel.mcloud.R;

import java.util.Observable;
import java.util.Observer;

/**
 * @description 闹钟列表处理
 * 
 */

public class AlarmListAdapter extends BaseAdapter implements Observer {

	private Context context;

	private AlarmSelectionListener selectionListener;
	private AlarmStore dataSource;

	public AlarmListAdapter(Context context) {
		this.context = context;
	}

	public final void setDataSource(AlarmStore dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

	public final void setSelectionListener(AlarmSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public int getCount() {
		// A missing store and a null list both count as zero rows, so the list can be shown before
		// setDataSource is called.
		return dataSource == null || dataSource.read() == null ? 0 : dataSource.read().size();
	}

	@Override
	public Object getItem(int position) {
		// Reads straight from the store with no null check; a list view only asks for positions
		// below getCount.
		return dataSource.read().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		// Only a fresh row is inflated and given a holder; a recycled row keeps the holder already
		// stored in its tag.
		if (root == null) {
			root = LayoutInflater.from(context).inflate(R.layout.view_alarm_item_clock, null);
			root.setTag(new AlarmItemView(root, context));
		}

		Object item = getItem(position);
		AlarmItemView viewHolder = (AlarmItemView) root.getTag();
		// Each bind passes the current selectionListener, so a listener set later reaches rows as
		// they are redrawn.
		viewHolder.fillFromItem(item, selectionListener);

		return root;
	}

	@Override
	public void update(Observable observable, Object data) {
        // Every notification redraws the whole list, whatever data it carries.
        notifyDataSetChanged();
	}

}
