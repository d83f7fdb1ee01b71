/*
 * Opens ActivityModifyTag for the tag tapped in ActivityListTags and passes the tag's name.
 */
package com.sellarel.cloud.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sellarel.cloud.contact.adapter.TagItem;

/**
 * Tapping a tag opens it for editing.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

    private final ActivityListTags activity;

    ContactItemClickListener(ActivityListTags activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ActivityModifyTag.class);
        intent.putExtra("key_source", 1);
        // The tag is passed by name, so every item in the list must be a TagItem or this cast
        // fails.
        intent.putExtra("key_tag", ((TagItem) parent.getItemAtPosition(position)).getName());
        activity.startActivity(intent);
    }
}
