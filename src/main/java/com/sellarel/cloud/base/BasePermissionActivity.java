/*
 * The four hooks run after super.onCreate, so they see whatever BaseActivity has set up. They are
 * empty by default; a subclass overrides only the ones it needs, in the order data, views, action
 * bar, listeners.
 */
package com.sellarel.cloud.base;

import android.os.Bundle;

import com.sellarel.base.BaseActivity;

/**
 * A screen that asks for runtime permissions. Besides BaseActivity's hooks it runs initData(Bundle),
 * initViews, initActionBar and initListeners, in that order, while it is created.
 */
public class BasePermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initViews();
        initActionBar();
        initListeners();
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initActionBar() {
    }

    protected void initListeners() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
