/*
 * Backs a list view with BaseMeasureData records, showing each in an item_measure_main row filled
 * by a MeasureItemViewHolder. setMeasures swaps in a new list and refreshes the view, and each
 * item's id is the record's own id.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.ArrayList;
import java.util.List;

public class RecentExceptionMeasureDataAdapter<T extends BaseMeasureData>
		extends BaseAdapter {

	private Context context;
	private List<T> measures;

	public RecentExceptionMeasureDataAdapter(Context context) {
		this.measures = new ArrayList<T>();
		this.context = context;
	}

	/**
	 * Keeps the given list reference and notifies the view, so getCount and getView read this list
	 * from then on.
	 */
	public void setMeasures(List<T> measures) {
		this.measures = measures;
		notifyDataSetChanged();
	}

	private T getMeasure(int position) {
		return measures.get(position);
	}

	@Override
	public int getCount() {
		return measures.size();
	}

	@Override
	public Object getItem(int position) {
		return getMeasure(position);
	}

	@Override
	public long getItemId(int position) {
		return getMeasure(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and gets its holder only when no recycled view is passed in; recycled
		// rows reuse the holder stored in their tag and are refilled with the record at this
		// position.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_measure_main, null);
			// 实例化一个辅助类
			MeasureItemViewHolder holder = new MeasureItemViewHolder(convertView);
			convertView.setTag(holder);
		}
		// 获取当前Measure记录
		BaseMeasureData measureData = getMeasure(position);
		// 获取holder
		MeasureItemViewHolder holder = (MeasureItemViewHolder) convertView
				.getTag();
		// 给convertView填充数据
		holder.fillFromItem(measureData);
		return convertView;
	}

}
