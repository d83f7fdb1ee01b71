/*
 * Backs the questionnaire ListView and maps each QAHealth show type to one of four row kinds, each
 * with its own layout and view holder. setContent must be called before the list is shown, because
 * it drops items whose show type is outside 4097 to 4101. Each row is inflated fresh, and its tag
 * holder fills it from the item. getUnFilledNum counts the items with an empty value and records
 * the first such position, and getTopUnFilledPos returns that position.
 */
package com.sellarel.cloud.comp.cloudwebview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.comp.cloudwebview.viewholder.AbsQAHealthViewHolder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthChoiceItemViewholder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthDatePickerViewholder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthNumPickerViewholder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthNumViewholder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.List;

public class QAHealthAdapter extends BaseAdapter {

	private Context context;

	private List<QAHealth> list;
	/**
	 * Set only by getUnFilledNum. It is -1 when every item has a value.
	 */
	private int topUnFilledPos;

	/**
	 * 无效对象
	 */
	public static final int TYPE_INVALID = 0;
	/**
	 * 数字
	 */
	public static final int TYPE_NUM = 1;
	/**
	 * 数字选择器
	 */
	public static final int TYPE_NUMBER_PICKER = 2;
	/**
	 * 日期选择器
	 */
	public static final int TYPE_DATE_PICKER = 3;
	/**
	 * 选择枚举项
	 */
	public static final int TYPE_CHOICE_ITEM = 4;

	public QAHealthAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list and removes unsupported items from it in place, so the caller sees
	 * the removal too. For example, show types 4097, 5000 and 4100 leave two items.
	 */
	public void setContent(List<QAHealth> list) {
		this.list = list;
		List<QAHealth> tempList = new ArrayList<QAHealth>();
		// 只保留显示类型在4097~4101之间的问答项，其余移除
		for (QAHealth qaHealth : list) {
			if (qaHealth.getShowType() >= 4097 && qaHealth.getShowType() <= 4101)
				continue;
			tempList.add(qaHealth);
		}

		// Removal runs in a second pass because removing from a list while iterating over it with
		// the enhanced for loop would throw.
		for (QAHealth qaHealth : tempList) {
			Log.e("QAHealthAdapter", qaHealth.getTitle() + ":" + qaHealth.getShowType());
			list.remove(qaHealth);
		}

		this.notifyDataSetChanged();
	}

	public List<QAHealth> getContent() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QAHealth getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Show types 4100 and 4101 both render as choice rows. A null item or any other show type is
	 * invalid.
	 */
	private int getItemType(QAHealth item) {
		if (item == null)
			return TYPE_INVALID;
		switch (item.getShowType()) {
		case 4097:
			return TYPE_NUM;
		case 4098:
			return TYPE_NUMBER_PICKER;
		case 4099:
			return TYPE_DATE_PICKER;
		case 4100:
		case 4101:
			return TYPE_CHOICE_ITEM;
		default:
			return TYPE_INVALID;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return getItemType(getItem(position));
	}

	/**
	 * The number, number picker and date picker rows share one layout and differ only in their
	 * holder, and the picker holders also need the context.
	 */
	private View inflateView(int type, int position) {
		View convertView = null;
		switch (type) {
		case TYPE_NUM:
			convertView = LayoutInflater.from(context).inflate(R.layout.fragement_record_header_height, null);
			convertView.setTag(new QAHealthNumViewholder(convertView));
			break;
		case TYPE_NUMBER_PICKER:
			convertView = LayoutInflater.from(context).inflate(R.layout.fragement_record_header_height, null);
			convertView.setTag(new QAHealthNumPickerViewholder(convertView,context));
			break;
		case TYPE_DATE_PICKER:
			// 时间标记
			convertView = LayoutInflater.from(context).inflate(R.layout.fragement_record_header_height, null);
			convertView.setTag(new QAHealthDatePickerViewholder(convertView,context));
			break;
		case TYPE_CHOICE_ITEM:
			convertView = LayoutInflater.from(context).inflate(R.layout.fragement_record_list, null);
			convertView.setTag(new QAHealthChoiceItemViewholder(convertView));
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is ignored, so each call inflates a new row and holder.
		convertView = inflateView(getItemViewType(position), position);
		fillView(convertView, position);
		return convertView;
	}

	private void fillView(View convertView, int position) {
		// The tag is always a holder set by inflateView, which fills the row from the item at this
		// position.
		AbsQAHealthViewHolder holder = (AbsQAHealthViewHolder) convertView.getTag();
		QAHealth item = getItem(position);
		holder.fillFromItem(item);
	}

	/**
	 * 获得未填项
	 * 
	 * @return 未填充数量
	 */
	public int getUnFilledNum() {
		// Example: values "5", "", "" and "x" give 2, with topUnFilledPos set to 1.
		int num = 0;
		topUnFilledPos = -1;
		for (int i = 0; i < list.size(); i++) {
			QAHealth item = getItem(i);
			if (TextUtils.isEmpty(item.getProfileidValue())) {
				num++;
				if (topUnFilledPos == -1) {
					topUnFilledPos = i;
				}
			}
		}
		return num;
	}

	/**
	 * Only meaningful after getUnFilledNum, which recomputes this position.
	 */
	public int getTopUnFilledPos() {
		return topUnFilledPos;
	}
}
