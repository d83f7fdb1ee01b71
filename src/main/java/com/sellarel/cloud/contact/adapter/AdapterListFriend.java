/*
 * Backs the main friend list. update takes a snapshot of the adapter's own ContactCache,
 * optionally narrows it with a case-insensitive keyword match, and passes the result to
 * groupContacts, which rebuilds the ContactIndexer sections before the list is refreshed. Synced
 * contacts go into letter sections. Care-flagged contacts are also gathered into a "!" group, and
 * contacts with state flag 1 are moved to a "\\" group appended last. Group headers are drawn by
 * ViewHolderClassifyFriend from the group key, and rows by ListFriendViewHolder from the indexed
 * contact.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.sellarel.cloud.contact.viewholder.ListFriendViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("rawtypes")
public class AdapterListFriend extends BaseExpandableListAdapter implements Observer {

    protected Context context;
    private List<ContactPerson> friends;
    private List<ContactPerson> careFriends;// 关心的人的ContactPerson集合
    private List<ContactPerson> unsynchroFriends;
    private ContactIndexer indexer;
    /**
     * The cache that update reads from. It is created with the adapter rather than passed in.
     */
    private ContactCache contacts = new ContactCache();
    private NameComparator nameComparator;
    private ContactSorter groupComparator;
    private FriendListHost host;
    /**
     * When null or empty, update shows every contact. Otherwise it is the search text matched
     * against several contact fields.
     */
    @Deprecated
    private String filterKeyword;

    public AdapterListFriend(Context context) {
        this.indexer = new ContactIndexer();
        this.nameComparator = new NameComparator();
        this.groupComparator = new ContactSorter();
        this.friends = new ArrayList<ContactPerson>();
        this.careFriends = new ArrayList<ContactPerson>();
        this.unsynchroFriends = new ArrayList<ContactPerson>();
        this.context = context;
    }

    /**
     * 联系人列表排序，currentPersonColumn 表示搜索过滤结果
     * 
     */
    private void showFilteredContacts(List<ContactPerson> currentPersonColumn) {
        // Grouping runs before notifyDataSetChanged so the list view reads the rebuilt sections,
        // not the previous ones.
        Log.d("FragmentListFriend", ">>>adapter->filter:" + currentPersonColumn.size());
        groupContacts(currentPersonColumn);
        notifyDataSetChanged();
    }

    /**
     * 联系人列表分组排序
     * 
     * @param currentPersonColumn
     */
    private void groupContacts(List<ContactPerson> currentPersonColumn) {

        // All four collections and the sections are reset first. friends is refilled from the
        // input rather than pointing at the caller's list.
        friends.clear();
        careFriends.clear();
        unsynchroFriends.clear();

        indexer.getSections().clearAll();
        friends.addAll(currentPersonColumn);

        for (ContactPerson mContactPerson : friends) {
            // A care contact goes into careFriends whatever its state flag, so an unsynchronised
            // care contact appears both in "!" and in "\\".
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
        // The "!" group is added before sortGroups, so ContactSorter places it among the letter
        // groups.
        if (careFriends.size() > 0) {
            indexer.getSections().addGroup("!", careFriends);
        }
        indexer.getSections().sortGroups(groupComparator);
        int groupCount = indexer.getSections().getGroupCount();
        // Name sorting covers only the groups present at this point, which are the letter groups
        // and "!".
        for (int i = 0; i < groupCount; i++) {
            Collections.sort(indexer.getSections().getGroup(i), nameComparator);

        }
        // The "\\" group is appended after all sorting, so it stays the last group and keeps the
        // input order of its members. It is skipped when no contact has state flag 1.
        if (unsynchroFriends.size() > 0) {
            indexer.getSections().addGroup("\\", unsynchroFriends);
        }
        Log.d("ContactController", "sort contact complete");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return indexer.getSections().getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_person, null);
            convertView.setTag(new ListFriendViewHolder(convertView));
        }
        Object obj = getChild(groupPosition, childPosition);
        ListFriendViewHolder holder = (ListFriendViewHolder) convertView.getTag();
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
        // The time taken to bind one header is logged in milliseconds under the class name on
        // every call.
        long in = System.currentTimeMillis();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_group_classify, null);
            // The holder is created once per inflated header and reused whenever that view is
            // recycled.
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

    /**
     * After the normal refresh, it works out whether friends is empty and logs the result, but
     * only when a host is set.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (host != null) {
            boolean isEmpty = (friends == null || friends.size() <= 0) ? true : false;
            Log.d(getClass().getSimpleName(), "isEmpty:" + isEmpty);
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // With no keyword the whole snapshot is grouped. Otherwise only the matching contacts are
        // grouped.
        if (TextUtils.isEmpty(filterKeyword)) {
            showFilteredContacts(contacts.snapshot());
        } else {
            List<ContactPerson> list = contacts.snapshot();
            List<ContactPerson> resultList = new ArrayList<ContactPerson>();

            // The keyword and every field are lowercased with the default locale, so matching is
            // case-insensitive. For example, keyword "Li" matches nickname "Oliver" because
            // "oliver" contains "li".
            String filterKeywords = filterKeyword.toLowerCase(Locale.getDefault());
            for (ContactPerson friend : list) {
                String phone = null;
                String IDCard = null;
                String nickname = null;
                String remark = null;
                String email = null;

                // Null or empty fields stay null and are skipped by the match tests below.
                if (!TextUtils.isEmpty(friend.getPhone())) {
                    phone = friend.getPhone().toLowerCase(Locale.getDefault());
                }
                if (!TextUtils.isEmpty(friend.getIDCard())) {
                    IDCard = friend.getIDCard().toLowerCase(Locale.getDefault());
                }
                if (!TextUtils.isEmpty(friend.getNickname())) {
                    nickname = friend.getNickname().toLowerCase(Locale.getDefault());
                }
                if (!TextUtils.isEmpty(friend.getRemark())) {
                    remark = friend.getRemark().toLowerCase(Locale.getDefault());
                }
                if (!TextUtils.isEmpty(friend.getEmail())) {
                    email = friend.getEmail().toLowerCase(Locale.getDefault());
                }

                // Fields are tried in the order phone, ID card, nickname, remark, email. The
                // else-if chain adds a friend only once even if several fields match. A contact
                // whose fields are all empty is never kept.
                if (phone != null && phone.indexOf(filterKeywords) != -1) {
                    resultList.add(friend);

                } else if (IDCard != null && IDCard.indexOf(filterKeywords) != -1) {
                    resultList.add(friend);

                } else if (nickname != null && nickname.indexOf(filterKeywords) != -1) {
                    resultList.add(friend);

                } else if (remark != null && remark.indexOf(filterKeywords) != -1) {
                    resultList.add(friend);

                } else if (email != null && email.indexOf(filterKeywords) != -1) {
                    resultList.add(friend);

                }

            }

            // An empty result still goes through grouping, which leaves the list with no groups.
            showFilteredContacts(resultList);
        }
    }
}
