/*
 * Adds nothing to AccountUpdateListener and only passes the activity on, so success closes it and
 * failure shows the same error dialog.
 */
package com.sellarel.cloud.setting;

/** Closes the bound-data editor once another account's (a contact's) change is saved, else shows why not. */
class AccountMoveListener extends AccountUpdateListener {

    AccountMoveListener(SettingUpdateInfoTiedActivity activity) {
        super(activity);
    }
}
