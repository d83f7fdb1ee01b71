/*
 * Account update callback for the bound-data editor. On success it finishes the activity. On
 * failure it passes 15 and the returned error code to ErrorDialog.showError and leaves the screen
 * open with its input.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;

/** Closes the bound-data editor once the signed-in account's change is saved, else shows why not. */
class AccountUpdateListener implements AccountProxy.OnAccountUpdateListener {

    private final SettingUpdateInfoTiedActivity activity;

    AccountUpdateListener(SettingUpdateInfoTiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountUpdated(boolean success, int errorCode) {
        // Only success closes the editor. On failure nothing else is done here.
        if (success) {
            activity.finish();
        } else {
            ErrorDialog.showError(activity, 15, errorCode);
        }
    }
}
