/*
 * Editor action handler on ActivityAddFriend's phone field; any action key hands the trimmed text
 * to checkAndAddPhone.
 */
package com.sellarel.cloud.contact;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the phone field starts the search.
 */
class PhoneEditorActionListener implements TextView.OnEditorActionListener {

    private final ActivityAddFriend activity;

    PhoneEditorActionListener(ActivityAddFriend activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.checkAndAddPhone(v.getText().toString().trim());
        // Returning true consumes the action, so the keyboard's default handling does not run.
        return true;
    }
}
