/*
 * Lets the letter index bar scroll the member list: a touched letter is looked up among the
 * adapter's letter sections, and the expandable list jumps to that group.
 */
package com.sellarel.cloud.subscribe.patch;

import com.sellarel.cloud.contact.sort.OnIndexTouchListener;

/** Touching a letter of the index bar scrolls the member list to that letter's group. */
class AssortListener implements OnIndexTouchListener {

    private final SubscribeAdminActivity activity;

    AssortListener(SubscribeAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(String label, int index, char key) {
        // The key becomes a one-character string, e.g. 'M' to "M"; a negative index means no
        // section has that letter, so nothing scrolls.
        int group = activity.adapter.getGroupSorter().getSections().indexOfKey(String.valueOf(key));
        if (group >= 0) {
            activity.expandableListView.setSelectedGroup(group);
        }
    }

    @Override
    public void onIndexReleased() {
    }
}
