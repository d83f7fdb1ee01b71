/*
 * Edits the signed-in account's location. The field starts with the current value. Save sends an
 * updated account object through AccountProxy and closes the screen on success, or shows the error
 * dialog and stays open.
 */
package com.sellarel.cloud.setting;

import android.widget.EditText;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.framework.data.bean.Account;

/** Edits the signed-in account's address and saves it. */
public class SettingChangeAddressActivity extends BasePermissionActivity {

    private EditText addressEdit;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_change_address);
        addressEdit = (EditText) findViewById(R.id.et_address);
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no signed-in account, the field starts empty.
        if (account != null) {
            addressEdit.setText(account.getLocation());
        }
        findViewById(R.id.btn_save_address).setOnClickListener(v -> save());
    }

    private void save() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // Without an account, save does nothing and shows nothing.
        if (account == null) {
            return;
        }
        try {
            // The new location is set on the object returned by clone(), not on the current
            // account itself, and that object is what goes to updateAccount.
            Account copy = (Account) account.clone();
            // The text is trimmed, so "  Main St " is saved as "Main St". Empty text is also sent.
            copy.setLocation(addressEdit.getText().toString().trim());
            AccountProxy.getInstance().updateAccount(copy, (success, errorCode) -> {
                if (success) {
                    finish();
                } else {
                    ErrorDialog.showError(this, 15, errorCode);
                }
            });
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is only printed. No update is sent and the screen stays
            // open.
            e.printStackTrace();
        }
    }
}
