/*
 * Groups contact persons into keyed sections for an expandable list, with each group's members
 * sorted by name. setPersons, or update when an Observable notifies and dataSource is set, copies
 * the given persons, rebuilds the sections held by the ContactIndexer, sorts them, and then
 * notifies the list. Group and child lookups, counts and views all read those sections, and group
 * keys become the header rows.
 */
package com.sellarel.cloud.subscribe.patch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactSorter;
import com.sellarel.cloud.contact.sort.NameComparator;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SubscribeAdminExpandLvAdapter extends BaseExpandableListAdapter
		implements Observer {

	protected Context context;
	private PersonCountListener countListener;

	/**
	 * Holds the sections the adapter renders, and getGroupSorter returns this same instance to
	 * callers.
	 */
	private ContactIndexer groupSorter = new ContactIndexer();
	private NameComparator personComparator = new NameComparator();
	private ContactSorter sortFilter = new ContactSorter();

	private ContactCache dataSource;
	private List<ContactPerson> persons = new ArrayList<ContactPerson>();

	public SubscribeAdminExpandLvAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Order matters: the old list and sections are cleared before the new persons are added,
	 * sections are then ordered by ContactSorter, and only after that is each section sorted with
	 * NameComparator. The persons are copied into the adapter's own list, so later changes to the
	 * caller's list do not reach it, and a null argument throws at addAll.
	 */
	private void replacePersons(List<ContactPerson> persons) {

		this.persons.clear();
		groupSorter.getSections().clearAll();
		this.persons.addAll(persons);

		for (ContactPerson cp : this.persons) {
			groupSorter.getSections().addItem(cp);
		}

		groupSorter.getSections().sortGroups(sortFilter);

		// 为各个分组中的Href按照名称进行排序。
		int count = groupSorter.getSections().getGroupCount();
		for (int i = 0; i < count; i++) {
			Collections.sort(groupSorter.getSections().getGroup(i), personComparator);
		}
	}

	public final ContactIndexer getGroupSorter() {
		return groupSorter;
	}

	public final void setPersons(List<ContactPerson> persons) {
		replacePersons(persons);
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupSorter.getSections().getChild(groupPosition, childPosition);
	}

	/**
	 * The id is just the position inside its group, so the same id recurs across groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given; the holder stored as the tag is
		// reused to fill recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					2130968998, null);
			convertView.setTag(new ChildViewHolder(convertView));
		}
		Object child = getChild(groupPosition, childPosition);
		ChildViewHolder listHolder = (ChildViewHolder) convertView.getTag();
		listHolder.fillFromItem(child);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupSorter.getSections().getGroup(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupSorter.getSections().getGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupSorter.getSections().getGroupCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The time spent building the group row is measured and written to the debug log under the
		// class name.
		long s = System.currentTimeMillis();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					2130969010, null);
			convertView.setTag(new ViewHolderClassifyFriend(convertView));
			convertView.setClickable(true);
		}
		// A group row shows only its section key, not its members.
		String item = groupSorter.getSections().getGroupKey(groupPosition);
		BaseViewHolder groupHolder = (BaseViewHolder) convertView.getTag();
		groupHolder.fillFromItem(item);

		long e = System.currentTimeMillis();

		Log.d(getClass().getSimpleName(), "getGroupView:" + (e - s));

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
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (countListener != null && persons != null) {
			persons.size();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// While dataSource is null, observer notifications change nothing.
		if (dataSource == null) {
			return;
		}
		// The snapshot replaces the whole current list rather than merging into it.
		replacePersons(dataSource.snapshot());

		notifyDataSetChanged();
	}
}
