/*
 * Backs an expandable list of patients grouped by key. The group count, the group keys and the
 * children all come from groupSource.getGroupData(), which is queried again on every call. Group
 * rows show their key through PatientSupListViewHolder, and child rows pass the child object to
 * PatientChildViewHolder. Both kinds of row reuse convertView and keep their holder in its tag.
 * Ids are the plain positions, and hasStableIds reports true.
 */
package com.sellarel.doctor.team.datacenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.sort.ContactSorter;
import com.sellarel.doctor.team.datacenter.fragment.PatientGroupSource;
import com.sellarel.doctor.team.datacenter.fragment.PatientListHelper;
import com.sellarel.doctor.team.datacenter.viewholder.PatientChildViewHolder;
import com.sellarel.doctor.team.datacenter.viewholder.PatientSupListViewHolder;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ListPatientAdapterOld extends BaseExpandableListAdapter implements Observer {

	protected Context context;

	private PatientGroupSource groupSource = new PatientGroupSource();

	private PatientListHelper helper = new PatientListHelper();

	private ContactSorter sorter = new ContactSorter();

	public ListPatientAdapterOld(Context context) {
		this.context = context;
	}

	private List<Patient> patients = new ArrayList<Patient>();
	private PatientListObserver listener;

	@Override
	public void update(Observable obs, Object obj) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		if (listener != null) {
			// Measures the patients list, not the grouped data, and only logs the result when a
			// listener is set.
			boolean isEmpty = patients.size() <= 0;
			Log.d(getClass().getSimpleName(), "isEmpty:" + isEmpty);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupSource.getGroupData().getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// A row is inflated and given its holder only when no recycled view is passed in; a
		// recycled view already carries its PatientChildViewHolder in its tag, which the cast
		// below relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(2130968998, null);
			PatientChildViewHolder viewHolder = new PatientChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		Object itemObj = getChild(groupPosition, childPosition);
		PatientChildViewHolder viewHolder = (PatientChildViewHolder) convertView.getTag();
		viewHolder.fillFromItem(itemObj);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupSource.getGroupData().getChildList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is that group's child list, not its key; getGroupView reads the key
		// separately through getGroupKey.
		return groupSource.getGroupData().getChildList(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupSource.getGroupData().getGroupCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Times the inflate and bind of the group row and logs the elapsed milliseconds.
		long t1 = System.currentTimeMillis();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(2130969010, null);
			PatientSupListViewHolder viewHolder = new PatientSupListViewHolder(convertView);
			convertView.setTag(viewHolder);
			convertView.setClickable(true);
		}

		// The key must be a String, because it is cast here and PatientSupListViewHolder maps
		// special keys to labels.
		String itemObj = (String) groupSource.getGroupData().getGroupKey(groupPosition);
		BaseViewHolder viewHolder = (BaseViewHolder) convertView.getTag();
		viewHolder.fillFromItem(itemObj);
		long t2 = System.currentTimeMillis();
		Log.d(getClass().getSimpleName(), "getGroupView:" + (t2 - t1));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
