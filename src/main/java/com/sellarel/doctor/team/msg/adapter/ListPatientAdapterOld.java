/*
 * An expandable list adapter that takes its groups and children from the patient index of a
 * PatientSortHolder. Each group is a header bound with a String from the index, and each child is
 * a patient row bound through PatientItemViewHolder. Views are reused through convertView, with
 * their holder kept in the view's tag. notifyDataSetChanged also tells an EmptyStateListener
 * whether the patients list is empty.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.sort.Sorter;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.fragment.PatientNameComparator;
import com.sellarel.doctor.team.msg.fragment.PatientSortHolder;
import com.sellarel.doctor.team.msg.viewholder.PatientItemViewHolder;
import com.sellarel.doctor.team.msg.viewholder.PatientSupListViewHolder;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ListPatientAdapterOld extends BaseExpandableListAdapter implements Observer {

	/**
	 * Read only by notifyDataSetChanged, to decide whether to report empty.
	 */
	private List<Patient> patients = new ArrayList<Patient>();
	private PatientNameComparator nameComparator;
	private Sorter sorter;
	private PatientSortHolder patientSortHolder;
	private EmptyStateListener listener;

	public ListPatientAdapterOld(Context activity) {
		// Every group and child query goes through this holder's getPatientIndex.
		patientSortHolder = new PatientSortHolder();
		this.context = activity;
		nameComparator = new PatientNameComparator();
		sorter = new Sorter();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return patientSortHolder.getPatientIndex().getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its position in the group, and a group's id is its group position.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			// Only views made by createChildView carry a PatientItemViewHolder tag, which
			// bindChildView casts back.
			convertView = createChildView();
		}
		bindChildView(convertView, getChild(groupPosition, childPosition));
		return convertView;
	}

	private View createChildView() {
		// Inflated with a null parent, so the layout params of the XML root are not applied.
		View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact, null);
		convertView.setTag(new PatientItemViewHolder(convertView));
		return convertView;
	}

	private void bindChildView(View convertView, Object object) {
		PatientItemViewHolder holder = (PatientItemViewHolder) convertView.getTag();
		holder.bind(object);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return patientSortHolder.getPatientIndex().getChildList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's child list, while getGroupView binds the index's getGroup value as
		// the header text.
		return patientSortHolder.getPatientIndex().getChildList(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return patientSortHolder.getPatientIndex().getGroupCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Times inflating and binding a header and logs the time in milliseconds at debug level.
		long start = System.currentTimeMillis();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_contact_tag, null);
			convertView.setTag(new PatientSupListViewHolder(convertView));
			// Marked clickable so the header view handles its own touches.
			convertView.setClickable(true);
		}

		// The index's getGroup value must be a String, or this cast fails.
		String name = (String) patientSortHolder.getPatientIndex().getGroup(groupPosition);
		BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
		holder.bind(name);
		long end = System.currentTimeMillis();
		Log.d(getClass().getSimpleName(), "getGroupView:" + (end - start));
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

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Set in the constructor and used by both inflaters.
	 */
	protected Context context;

	@Override
	public void notifyDataSetChanged() {
		// The list is notified first, then the listener; for example, an empty patients list sends
		// onEmptyChanged(true).
		super.notifyDataSetChanged();
		if (null != listener) {
			boolean isEmpty = patients.size() <= 0;
			Log.d(getClass().getSimpleName(), "isEmpty:" + isEmpty);
			listener.onEmptyChanged(isEmpty);
		}
	}

	/**
	 * Receives true when the patients list is empty and false otherwise, on each
	 * notifyDataSetChanged.
	 */
	public interface EmptyStateListener {
		void onEmptyChanged(boolean isEmpty);
	}

}
