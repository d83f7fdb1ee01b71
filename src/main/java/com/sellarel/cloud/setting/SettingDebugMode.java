/*
 * Debug screen that shows the current API base address from ApiUrlProvider. Save stores the edited
 * address through ApiUrlProvider.setBaseUrl and closes.
 */
package com.sellarel.cloud.setting;

import android.widget.EditText;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.framework.network.ApiUrlProvider;

/** Debug and test builds only: chooses the server the app talks to. */
public class SettingDebugMode extends BaseActivity {

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_debug_mode);
        final EditText urlEdit = (EditText) findViewById(R.id.et_base_url);
        urlEdit.setText(ApiUrlProvider.getBaseUrl());
        findViewById(R.id.btn_save_base_url).setOnClickListener(v -> {
            // Whatever is typed is trimmed and passed on, even empty text. The screen then closes
            // without confirming.
            ApiUrlProvider.setBaseUrl(this, urlEdit.getText().toString().trim());
            finish();
        });
    }
}
