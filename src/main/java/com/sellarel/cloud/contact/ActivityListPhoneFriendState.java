/*
 * Reads the address book into AdapterListPhoneFriendState once READ_CONTACTS is held, asking for
 * that permission first if needed, and then expands every group. At the same time it refreshes the
 * contact cache and redraws the list when the refresh ends, since the contact marks depend on that
 * cache. Tapping a number that PhoneFriendViewHolder.isContact does not recognise runs
 * AccountTask.queryPerson for that phone, and PhoneSearchCallback handles the answer.
 */
package com.sellarel.cloud.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.task.AccountTask;
import com.sellarel.cloud.contact.adapter.AdapterListPhoneFriendState;
import com.sellarel.cloud.contact.adapter.PhoneFriendHost;
import com.sellarel.cloud.contact.bean.ContactsQuery;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.contact.viewholder.PhoneFriendViewHolder;
import com.sellarel.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book, grouped A-Z, each number marked as already a contact or not. Tapping
 * one that is not looks it up like the phone search of "add friend".
 */
public class ActivityListPhoneFriendState extends BasePermissionActivity implements PhoneFriendHost,
        ExpandableListView.OnChildClickListener {

    /**
     * Request code that ties the permission answer back to this screen's contacts request.
     */
    private static final int REQUEST_CONTACTS = 1;

    private AdapterListPhoneFriendState adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityListPhoneFriendState.class));
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_list_phone_friend);
        ExpandableListView list = (ExpandableListView) findViewById(R.id.list_phone_friends);
        adapter = new AdapterListPhoneFriendState(this);
        list.setAdapter(adapter);
        list.setOnChildClickListener(this);
        list.setEmptyView(findViewById(R.id.empty_phone_friends));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            // Until the user answers, the list shows its empty view; if access is granted, load
            // runs from onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
        // the marks depend on the contacts, which may be newer on the server
        ((ContactCacheController) AppContext.getInstance().getCacheController()).refresh(null, new com.sellarel.framework.task.TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // Redraws on any result code, so the marks are recomputed whether or not the
                // refresh succeeded.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void load() {
        ExpandableListView list = (ExpandableListView) findViewById(R.id.list_phone_friends);
        adapter.loadPhoneContacts(readAddressBook(getContentResolver()));
        // Groups are expanded after loading, because an ExpandableListView starts with them
        // collapsed; the count is read after loadPhoneContacts, so it matches the new data.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            list.expandGroup(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal leaves the list empty, and nothing here asks for the permission again.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        PhoneContact contact = (PhoneContact) adapter.getChild(groupPosition, childPosition);
        if (!PhoneFriendViewHolder.isContact(contact.getPhone())) {
            AccountTask.queryPerson(contact.getPhone(), null, new PhoneSearchCallback(this, contact.getPhone()));
        }
        // Returns true on every tap, which marks the click as handled even when the number is
        // already a contact and nothing happens.
        return true;
    }

    /** One PhoneContact per address-book entry with a valid mobile number. */
    static List<PhoneContact> readAddressBook(ContentResolver resolver) {
        List<PhoneContact> out = new ArrayList<>();
        Cursor people = resolver.query(ContactsQuery.contentUri, ContactsQuery.projection, ContactsQuery.SELECTION,
                null, ContactsQuery.SORT_ORDER);
        // query may return null, and the empty list is then returned.
        if (people == null) {
            return out;
        }
        try {
            while (people.moveToNext()) {
                PhoneContact contact = new PhoneContact();
                contact.displayName = people.getString(2);
                contact.sortKey = people.getString(5);
                // One extra query per person reads that person's numbers, matched on the person id
                // read from column 0 of ContactsQuery.projection.
                Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{people.getString(0)}, null);
                while (phones != null && phones.moveToNext()) {
                    contact.addNumber(phones.getString(0));
                }
                if (phones != null) {
                    phones.close();
                }
                // Only entries for which addNumber recorded a number are kept; the first key of
                // getNumberTypes becomes the phone, and the display name doubles as the nickname.
                if (!contact.getNumberTypes().isEmpty()) {
                    contact.setPhone(contact.getNumberTypes().keySet().iterator().next());
                    contact.setNickname(contact.displayName);
                    out.add(contact);
                }
            }
        } finally {
            // Closing in finally releases the people cursor even if reading a row throws.
            people.close();
        }
        return out;
    }
}
