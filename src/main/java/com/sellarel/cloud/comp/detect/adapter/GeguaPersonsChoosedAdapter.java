/*
 * Builds the list behind a contact-picker view: each contact whose gauge flag is true, sorted by
 * OrderComparator, with the signed-in account added at the top as a synthetic contact. Nothing is
 * shown until loadContacts is called. Each call clears the list, rebuilds it from the cache
 * snapshot and notifies the view. getView reuses row views through a PersonViewHolder kept in the
 * view's tag.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.doctor.R;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.detect.viewholder.PersonViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.sort.OrderComparator;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeguaPersonsChoosedAdapter extends BaseAdapter {

	private Context context;
	private ContactCache contactCache;
	private List<ContactPerson> persons = new ArrayList<ContactPerson>();

	public GeguaPersonsChoosedAdapter(Context context) {
		super();
		this.context = context;
	}

	public final void loadContacts(ContactCache contactCache) {
		this.contactCache = contactCache;
		persons.clear();
		List<ContactPerson> contacts = this.contactCache.snapshot();
		for (ContactPerson p : contacts) {
			// A null flag counts as false, so contacts without the flag are dropped instead of
			// failing when the Boolean is unboxed.
			Boolean allow = p.getAllowgaugeFM() == null ? false : p.getAllowgaugeFM();
			if (allow) {
				persons.add(p);
			}
		}

		/**
		 * 根据排序权重进行排序
		 */
		Comparator<ContactPerson> c = new OrderComparator<>();
		// Sorting runs before the own entry is inserted, so the signed-in account stays at index 0
		// whatever its sort weight would be.
		Collections.sort(persons, c);

		/**
		 * 手动添加自己
		 */
		Account me = AccountProxy.getInstance().getAccount();
		ContactPerson cp = new ContactPerson();
		// Id 0 marks the own entry; getItemId reports 0 for position 0.
		cp.setId(0);
		cp.setContactPersonID(me.getId());
		cp.setStateFlag(2);
		cp.setBelongAccount(me);
		cp.setNickname(me.getNickname());
		cp.setHeadPortraits(me.getHeadPortRait());
		cp.setPhone(me.getPhone());
		cp.setEmail(me.getEmail());
		cp.setGender(me.isMale());
		// A null birthday leaves the field unset; otherwise it is formatted as year-month-day.
		if (me.getBirthday() != null) {
			cp.setBirthday(DateFormat.format("yyyy-MM-dd", me.getBirthday()).toString());
		}
		cp.setAthleteType(me.getAthleteType());
		// Height is stored as text; a null height stays null instead of becoming the string
		// "null".
		cp.setHeight(me.getTall() == null ? null : me.getTall() + "");
		persons.add(0, cp);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return persons.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonViewHolder vh;
		// A row view is inflated and given a holder only when none is recycled; a recycled view
		// already carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_contact_cell, null);
			vh = new PersonViewHolder(convertView);
			convertView.setTag(vh);
		}

		Object obj = getItem(position);
		vh = (PersonViewHolder) convertView.getTag();
		vh.fillFromItem(obj);
		return convertView;
	}

}
