/*
 * Editor action handler on ActivityModifyTag's name field. Any action key only hides the keyboard
 * and returns true, so the keyboard's default action does not run.
 */
package com.sellarel.cloud.contact;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the tag name closes the keyboard.
 */
class TagEditorActionListener implements TextView.OnEditorActionListener {

    private final ActivityModifyTag activity;

    TagEditorActionListener(ActivityModifyTag activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.hideKeyboard();
        return true;
    }
}
