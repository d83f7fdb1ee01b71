/*
 * Makes the keyboard's done action call saveInfo on the bound-data editor.
 */
package com.sellarel.cloud.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key saves the edited field. */
class EditorActionListener implements TextView.OnEditorActionListener {

    private final SettingUpdateInfoTiedActivity activity;

    EditorActionListener(SettingUpdateInfoTiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions, such as next or go, fall through and return false, so the system
        // handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.saveInfo();
            // Returning true marks the action as consumed, so the keyboard's default done handling
            // does not also run.
            return true;
        }
        return false;
    }
}
