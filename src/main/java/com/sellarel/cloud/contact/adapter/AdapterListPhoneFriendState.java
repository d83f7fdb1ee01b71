/*
 * Shows phone-book contacts as an expandable list grouped by index letter. loadPhoneContacts
 * copies the given PhoneContact list, files every entry into the ContactIndexer sections, orders
 * the groups with ContactSorter and each group's members with NameComparator, then refreshes.
 * Unlike the friend adapters it has no care or unsynchronised grouping and no Observer, so the
 * data changes only when loadPhoneContacts is called again. Headers come from
 * ViewHolderClassifyFriend and rows from PhoneFriendViewHolder.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactSorter;
import com.sellarel.cloud.contact.sort.NameComparator;
import com.sellarel.cloud.contact.viewholder.PhoneFriendViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class AdapterListPhoneFriendState extends BaseExpandableListAdapter {

    protected Context context;
    private ContactIndexer indexer;
    private NameComparator nameComparator;
    private ContactSorter groupComparator;
    @SuppressWarnings("unused")
    private PhoneFriendHost host;
    private List<PhoneContact> phoneContacts;

    public AdapterListPhoneFriendState(Context context) {
        this.indexer = new ContactIndexer();
        this.nameComparator = new NameComparator();
        this.groupComparator = new ContactSorter();
        this.phoneContacts = new ArrayList<PhoneContact>();
        this.context = context;
    }

    /**
     * Returns the live indexer, whose sections reflect the last loadPhoneContacts call.
     */
    public final ContactIndexer getIndexer() {
        return indexer;
    }

    public final void loadPhoneContacts(List<PhoneContact> phoneContact) {
        // The copied list and the sections are both cleared before refilling, so each call
        // replaces the previous data. An empty input leaves zero groups, and a null input throws
        // at addAll.
        this.phoneContacts.clear();
        indexer.getSections().clearAll();
        phoneContacts.addAll(phoneContact);

        for (PhoneContact mContact : phoneContacts) {
            indexer.getSections().addItem(mContact);
        }

        indexer.getSections().sortGroups(groupComparator);
        int groupCount = indexer.getSections().getGroupCount();
        // groupCount is read after sortGroups, and members are sorted group by group once the
        // group order is final.
        for (int i = 0; i < groupCount; i++) {
            Collections.sort(indexer.getSections().getGroup(i), nameComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return indexer.getSections().getChild(groupPosition, childPosition);
    }

    /**
     * Child ids and group ids are plain positions within the current sections.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A new row and its PhoneFriendViewHolder are created only when convertView is null. Every
        // call refills the holder from the current child.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_phonefriend, null);
            convertView.setTag(new PhoneFriendViewHolder(convertView));
        }
        Object obj = getChild(groupPosition, childPosition);
        PhoneFriendViewHolder holder = (PhoneFriendViewHolder) convertView.getTag();
        holder.fillFromItem(obj);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return indexer.getSections().getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return indexer.getSections().getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return indexer.getSections().getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The time taken to bind one header is logged in milliseconds on every call. The header
        // holder is created once per inflated view.
        long in = System.currentTimeMillis();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_group_classify, null);
            convertView.setTag(new ViewHolderClassifyFriend(convertView));
            convertView.setClickable(true);
        }

        String tag = indexer.getSections().getGroupKey(groupPosition);
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        holder.fillFromItem(tag);

        long out = System.currentTimeMillis();
        Log.d(getClass().getSimpleName(), "getGroupView:" + (out - in));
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
        if (host != null && phoneContacts != null) {
            @SuppressWarnings("unused")
            boolean isEmpty = (phoneContacts == null || phoneContacts.size() <= 0) ? true : false;
        }

    }

}
