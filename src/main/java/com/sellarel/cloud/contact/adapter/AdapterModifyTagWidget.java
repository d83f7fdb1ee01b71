/*
 * Drives a tag member list in which the displayed contacts are followed by two placeholder entries
 * tagged "addFake" and "delFake", except in DEL mode. setData installs the lists and appends the
 * placeholders. setMode removes them when entering DEL and restores them when going from DEL back
 * to INIT. The getContacts methods strip them by dropping the last two items. moveToSelected and
 * update remove real contacts; update removes the person stored under "del_person" in
 * TemporaryData.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.TagEditMode;
import com.sellarel.cloud.contact.viewholder.ModifyTagViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterModifyTagWidget extends BaseAdapter implements Observer {
	private Context context;
	private List<ContactPerson> displayedContacts;
	private List<ContactPerson> selectedContacts;
	// 模拟两个按钮
	private List<ContactPerson> fakePersons;
	private TagEditMode mode = TagEditMode.INIT;
	/**
	 * Number of placeholders. Both trimming methods assume these are the last fakeCount items
	 * whenever the mode is not DEL.
	 */
	private final int fakeCount = 2;

	public AdapterModifyTagWidget(Context context) {
		this.context = context;
	}

	/**
	 * Created lazily once, so the same two objects are reused for every addAll and removeAll.
	 */
	private List<ContactPerson> getFakePersons() {
		if (fakePersons == null) {
			fakePersons = new ArrayList<ContactPerson>();

			ContactPerson mContactPerson = new ContactPerson();
			mContactPerson.setTag("addFake");
			fakePersons.add(mContactPerson);

			mContactPerson = new ContactPerson();
			mContactPerson.setTag("delFake");
			fakePersons.add(mContactPerson);
		}
		return fakePersons;
	}

	public final List<ContactPerson> getContactsWithoutFakes() {
		List<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
		// Trims according to the current mode. Outside DEL, a size of 5 means 3 real contacts. In
		// DEL mode all items are kept.
		for (int i = 0; i < (displayedContacts == null ? 0 : displayedContacts.size() - (mode == TagEditMode.DEL ? 0 : fakeCount)); i++) {
			contactPersons.add(displayedContacts.get(i));
		}
		return contactPersons;
	}

	public final List<ContactPerson> getContactsForMode(TagEditMode mTagEditMode) {
		List<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
		// Same trim as getContactsWithoutFakes, but using the given mode rather than the current
		// one.
		int counts = displayedContacts == null ? 0 : (mTagEditMode == TagEditMode.DEL ? displayedContacts.size() : displayedContacts.size() - fakeCount);
		for (int i = 0; i < counts; i++) {
			contactPersons.add(displayedContacts.get(i));
		}
		return contactPersons;
	}

	/**
	 * Removal keeps the relative order of the remaining items, so the placeholders stay last.
	 */
	public final void moveToSelected(ContactPerson person) {
		displayedContacts.remove(person);
		selectedContacts.add(person);
		notifyDataSetChanged();
	}

	/**
	 * The placeholders are appended to the caller's own list, because only the reference is
	 * stored. A null list is first replaced by a new empty one.
	 */
	public final void setData(List<ContactPerson> displayedContacts, List<ContactPerson> selectedContacts) {
		this.displayedContacts = displayedContacts;
		this.selectedContacts = selectedContacts;
		if (this.displayedContacts == null) {
			this.displayedContacts = new ArrayList<ContactPerson>();
		}
		this.displayedContacts.addAll(getFakePersons());
		if (this.selectedContacts == null) {
			this.selectedContacts = new ArrayList<ContactPerson>();
		}
		notifyDataSetChanged();
	}

	public final List<ContactPerson> getSelectedContacts() {
		return selectedContacts;
	}

	public final void setMode(TagEditMode mode) {
		TagEditMode previousMode = this.mode;
		// Only the change from DEL to INIT restores the placeholders. No other change out of DEL
		// adds them back.
		if (previousMode != mode) {
			this.mode = mode;
			if (this.mode == TagEditMode.DEL) {
				displayedContacts.removeAll(getFakePersons());
			} else if (previousMode == TagEditMode.DEL && this.mode == TagEditMode.INIT) {
				displayedContacts.addAll(getFakePersons());
			}
			notifyDataSetChanged();
		}

	}

	public final TagEditMode getMode() {
		return mode;
	}

	@Override
	public int getCount() {
		return displayedContacts != null ? displayedContacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return displayedContacts != null ? displayedContacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are inflated on every call because convertView is not reused. The
		// holder also receives this adapter.
		View view =LayoutInflater.from(context).inflate(R.layout.listitem_modify_tag, null);
		view.setTag(new ModifyTagViewHolder(view));
		Object contactPerson=getItem(position);
		ModifyTagViewHolder holder = (ModifyTagViewHolder) view.getTag();
		holder.fillFromItem(contactPerson, this);
		return view;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Nothing happens unless the list has items and TemporaryData holds a "del_person" entry.
		if (displayedContacts != null && displayedContacts.size() > 0) {
			ContactPerson contactPerson = (ContactPerson) TemporaryData.get("del_person");
			if (contactPerson != null) {
				displayedContacts.remove(contactPerson);
				notifyDataSetChanged();
			}
		}
	}

}
