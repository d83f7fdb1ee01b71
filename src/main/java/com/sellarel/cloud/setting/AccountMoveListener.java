package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;

/** Closes the bound-data editor once another account's (a contact's) change is saved, else shows why not. */
class AccountMoveListener implements AccountProxy.OnAccountUpdateListener {

    private final SettingUpdateInfoTiedActivity activity;

    AccountMoveListener(SettingUpdateInfoTiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountUpdated(boolean success, int errorCode) {
        if (success) {
            activity.finish();
        } else {
            ErrorDialog.showError(activity, 15, errorCode);
        }
    }
}
