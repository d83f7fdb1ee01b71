/*
 * Feeds an expandable friend picker from a ContactCache. loadContacts copies a snapshot and files
 * every synced contact into the letter sections of a ContactIndexer. It also adds a "!" group
 * holding every care-flagged contact, sorts the groups with ContactSorter and each group's members
 * with NameComparator, then refreshes the list. The ExpandableListAdapter callbacks read groups,
 * keys and children straight from those sections, so they show whatever the last load built. As an
 * Observer it rebuilds from the same cache on each update, so loadContacts must run once before
 * any notification arrives.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactSorter;
import com.sellarel.cloud.contact.sort.NameComparator;
import com.sellarel.cloud.contact.viewholder.ChooseFriendViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 共享中心Adapter
 */
@SuppressWarnings("rawtypes")
public class AdapterChooseShareFriend extends BaseExpandableListAdapter implements Observer {

    protected Context context;
    private List<ContactPerson> contactList;
    private List<ContactPerson> careFriends;// 关心的人的ContactPerson集合
    /**
     * Contacts with state flag 1. They are collected on each load but, unlike the care list, are
     * never added to the indexer as a group, so they do not appear in this picker.
     */
    private List<ContactPerson> unsynchroFriends;
    private ContactIndexer indexer;
    /**
     * Cache given to the last loadContacts call. update reloads from it, so it stays null until
     * the first load.
     */
    private ContactCache contacts;
    private NameComparator nameComparator;
    private ContactSorter groupComparator;

    public AdapterChooseShareFriend(Context context) {
        this.indexer = new ContactIndexer();
        this.nameComparator = new NameComparator();
        this.groupComparator = new ContactSorter();
        this.careFriends = new ArrayList<ContactPerson>();
        this.unsynchroFriends = new ArrayList<ContactPerson>();
        this.context = context;
    }

    /**
     * Only type 0 is resolved: the first character of the display name is turned into a section
     * key and looked up in the indexer, so the name must be non-empty or charAt(0) throws. Any
     * other type yields 0.
     */
    @SuppressWarnings("unchecked")
    public final int getSectionIndex(ContactPerson person, int type) {
        int sectionIndex = 0;
        if (type == 0) {
            String displayName = person.getDisplayName();
            sectionIndex = indexer.getSections().indexOfKey(ContactIndexer.toSectionKey(String.valueOf(displayName.charAt(0))));
        }
        return sectionIndex;
    }

    public final ContactIndexer getIndexer() {
        return indexer;
    }

    public final void loadContacts(ContactCache contacts) {
        this.contacts = contacts;
        // contactList is taken from one snapshot, emptied, and refilled from a second snapshot.
        // The care list, the unsynced list and the indexer sections are all reset first, so a
        // reload never keeps rows from the previous load.
        this.contactList = contacts.snapshot();
        contactList.clear();
        unsynchroFriends.clear();
        careFriends.clear();
        indexer.getSections().clearAll();
        contactList.addAll(this.contacts.snapshot());

        for (ContactPerson mContactPerson : contactList) {
            // The care check runs before the sync check, so a care contact with state flag 1 still
            // lands in the "!" group even though it is kept out of the letter sections.
            if (mContactPerson.isCare()) {
                careFriends.add(mContactPerson);
            }
            if (mContactPerson.getStateFlag() == 1) {
                // 未同步到云端好友
                unsynchroFriends.add(mContactPerson);
                continue;
            }
            indexer.getSections().addItem(mContactPerson);

        }
        // The "!" group is created only when at least one care contact exists. It is added before
        // sortGroups, so ContactSorter decides where it sits among the letter groups.
        if (careFriends.size() > 0) {
            indexer.getSections().addGroup("!", careFriends);
        }
        indexer.getSections().sortGroups(groupComparator);
        int groupCount = indexer.getSections().getGroupCount();
        // Every group, "!" included, has its members sorted by NameComparator after the group
        // order is fixed.
        for (int i = 0; i < groupCount; i++) {
            Collections.sort(indexer.getSections().getGroup(i), nameComparator);

        }
        notifyDataSetChanged();
    }

    /**
     * Finds the person's position in group groupId by comparing ids as ints, so two distinct
     * objects with the same id match. It throws NullPointerException instead of returning -1 when
     * no member matches, and a null id on either side also throws.
     */
    public final int indexOfPerson(ContactPerson person, int groupId) {
        List<ContactPerson> persons = indexer.getSections().getGroup(groupId);

        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).getId().intValue() == person.getId().intValue()) {
                return i;
            }
        }
        throw new NullPointerException();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return indexer.getSections().getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A new row and its ChooseFriendViewHolder are created only when convertView is null. Every
     * call refills the holder from the current child.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_person_simple,
                    null);
            convertView.setTag(new ChooseFriendViewHolder(convertView));
        }
        Object obj = getChild(groupPosition, childPosition);
        ((ChooseFriendViewHolder) convertView.getTag()).fillFromItem(obj);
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

    /**
     * The header text comes from the group key. "!" shows the care description, "\\" the
     * unsynchronised description and "[" is shown as "#". Any other key, for example "B", is shown
     * as-is. The TextView is looked up again on every call.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_group_classify, null);
            convertView.setClickable(true);
        }
        TextView textview = (TextView) convertView.findViewById(R.id.tv_friend_classify_welcome);
        String tag = indexer.getSections().getGroupKey(groupPosition);
        if (TextUtils.equals(tag, "!")) {
            textview.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_CARE);
        } else if (TextUtils.equals(tag, "\\")) {
            textview.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_UNSYNCHROED);
        } else if (TextUtils.equals(tag, "[")) {
            textview.setText("#");
        } else {
            textview.setText(tag);
        }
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

    /**
     * Any notification rebuilds the whole list from the stored cache and ignores the observable
     * and data arguments.
     */
    @Override
    public void update(Observable observable, Object data) {
        loadContacts(contacts);
    }

}
