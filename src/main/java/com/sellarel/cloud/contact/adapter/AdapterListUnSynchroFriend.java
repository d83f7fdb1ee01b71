/*
 * Flat list of contacts with state flag 1, drawn by UnSynchroFriendViewHolder. The first load that
 * finds any such contact sorts them by OrderComparator and records their ids in personIdOrder.
 * Every later load rebuilds the rows from a fresh snapshot in that recorded id order instead of
 * filtering again.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.sort.OrderComparator;
import com.sellarel.cloud.contact.viewholder.UnSynchroFriendViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterListUnSynchroFriend extends BaseAdapter implements Observer {

    private Context context;
    private List<ContactPerson> unsynchroFriends;
    /**
     * Stays empty until a load finds at least one unsynchronised contact. Once filled, it is never
     * cleared in this class.
     */
    private List<Integer> personIdOrder;
    private ContactCache contacts;

    public AdapterListUnSynchroFriend(Context context) {
        this.context = context;
        unsynchroFriends = new ArrayList<ContactPerson>();
        personIdOrder = new ArrayList<Integer>();
    }

    /**
     * Returns a new list holding only the rows whose state flag is still 1. A row whose flag has
     * since changed is still displayed but is left out here.
     */
    public final List<ContactPerson> getUnsynchroFriends() {
        List<ContactPerson> mFriends = new ArrayList<ContactPerson>();
        for (ContactPerson person : unsynchroFriends) {

            if (person.getStateFlag() == 1) {
                mFriends.add(person);
            }
        }
        return mFriends;
    }

    public final void loadContacts(ContactCache contacts) {
        this.contacts = contacts;
        unsynchroFriends.clear();

        if (personIdOrder.size() == 0) {
            for (ContactPerson person : contacts.snapshot()) {
                if (person.getStateFlag() == 1) {
                    unsynchroFriends.add(person);
                }
            }
            OrderComparator orderComparator = new OrderComparator();
            Collections.sort(unsynchroFriends, orderComparator);
            for (ContactPerson contactPerson : unsynchroFriends) {
                personIdOrder.add(contactPerson.getId());
            }

        } else {

            // Later loads keep any contact whose id was recorded, whatever its current flag, and
            // add nothing new. For example, with recorded ids [7, 3], a snapshot holding 3, 7 and
            // a newly unsynchronised 9 gives rows 7, 3. An id missing from the snapshot is simply
            // dropped.
            for (Integer id : personIdOrder) {
                for (ContactPerson person : contacts.snapshot()) {
                    if (person.getId().intValue() == id.intValue()) {
                        unsynchroFriends.add(person);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unsynchroFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return unsynchroFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_unsynchro_friend,
                    null);
            convertView.setTag(new UnSynchroFriendViewHolder(convertView));
        }
        Object obj = getItem(position);
        UnSynchroFriendViewHolder holder = (UnSynchroFriendViewHolder) convertView.getTag();
        holder.fillFromItem(obj);
        return convertView;
    }

    @Override
    public void update(Observable observable, Object data) {
        loadContacts(contacts);
    }

}
