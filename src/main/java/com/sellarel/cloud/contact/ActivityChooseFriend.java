/*
 * Shows every cached contact's display name in a multiple-choice list, and on the done button
 * collects the checked contacts in list order. A non-empty choice is stored in TemporaryData under
 * TagListFragment.KEY_CHOSEN, and ActivityModifyTag is brought forward. The screen closes whether
 * or not anything was chosen.
 */
package com.sellarel.cloud.contact;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses contacts for a tag. "Done" hands them to ActivityModifyTag (TemporaryData
 * "choose_person"): the open one takes them in, otherwise a new tag is started with them.
 */
public class ActivityChooseFriend extends BasePermissionActivity implements View.OnClickListener {

    private ListView list;
    private List<ContactPerson> contacts;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityChooseFriend.class));
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_choose_friend);
        // contacts and names are built from the same list in the same order, so list position i is
        // always contact i.
        contacts = ((ContactCache) ((ContactCacheController) AppContext.getInstance().getCacheController()).getCache()).snapshot();
        List<String> names = new ArrayList<>();
        for (ContactPerson cp : contacts) {
            names.add(cp.getDisplayName());
        }
        list = (ListView) findViewById(R.id.list_choose_friend);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.choose_friend_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        List<ContactPerson> chosen = new ArrayList<>();
        // Positions that were never touched are absent from this array, and get(i) gives false for
        // them.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i)) {
                chosen.add(contacts.get(i));
            }
        }
        if (!chosen.isEmpty()) {
            TemporaryData.save(TagListFragment.KEY_CHOSEN, chosen);
            Intent intent = new Intent(this, ActivityModifyTag.class);
            // CLEAR_TOP with SINGLE_TOP reuses an ActivityModifyTag already in the task and closes
            // the activities above it; that instance then gets the intent through onNewIntent
            // instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
