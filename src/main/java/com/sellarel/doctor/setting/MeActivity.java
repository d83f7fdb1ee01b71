/*
 * Hosts the profile screens one fragment at a time in R.id.container, starting with MeFragment.
 * setCurrentFragment swaps the shown fragment and remembers it, and the back key is forwarded to
 * that fragment's onBackPressed.
 */
package com.sellarel.doctor.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.framework.base.BaseFragment;

public class MeActivity extends BaseActivity {
    private BaseFragment currentFragment;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.activity_me, null));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        setCurrentFragment(MeFragment.newInstance(null));
    }

    public void setCurrentFragment(BaseFragment fragment) {
        this.currentFragment = fragment;
        // Replaced without addToBackStack, so moving back between fragments is done by each
        // fragment's onBackPressed rather than by the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            currentFragment.onBackPressed();
        }
        // False is returned for every key, including back after forwarding, so the event is
        // reported as not handled.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
