/*
 * Hosts SettingFragment in the setting_config container of the settings screen.
 */
package com.sellarel.cloud.setting;

import android.support.v4.app.FragmentTransaction;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.R;

public class SettingActivity extends BasePermissionActivity {
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_setting);

        // After a recreation the fragment manager already holds the fragment, so adding another
        // would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.setting_config) != null) {
            return;
        }
        SettingFragment settingFragment = new SettingFragment();
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.add(R.id.setting_config, settingFragment);
        ft.commit();

    }
}
