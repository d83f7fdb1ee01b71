/*
 * Hosts the team list and is the point where notification taps are handled. On create and on each
 * new intent it looks in TemporaryData for a CloudPush stored under that class's name and acts on
 * its parsed type: 260 posts an AccountEvent, 263 opens MessageDisposeActivity from the push
 * content, and any other code is ignored. The stored push is not removed here, so a later call
 * handles it again while it is still stored. Back must be pressed twice within three seconds to
 * leave, and every path through finish marks the application as exiting.
 */
package com.sellarel.doctor.team.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountEvent;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.defender.PushTypeParser;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.bridge.event.CloseEvent;
import com.sellarel.doctor.team.list.fragment.TeamListFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.defender.CloudPush;

import de.greenrobot.event.EventBus;

public class MyTeamActivity extends BasePermissionActivity {

    /* 上次点击返回键的时间 */
    private long lastBackTime = 0;

    /**
     * Does nothing when no push has been stored.
     */
    private void handleNotification() {
        if (TemporaryData.containsKey(CloudPush.class.getName())) {
            CloudPush push = (CloudPush) TemporaryData.get(CloudPush.class.getName());
            int statusCode = PushTypeParser.parse(push);
            Log.i(AccountProxy.TAG, "处理通知栏跳转：" + statusCode);
            switch (statusCode) {
            case 260:
                Log.d(AccountProxy.class.getSimpleName(), "call:点击通知栏后，推送登陆失效校验");
                EventBus.getDefault().post(AccountEvent.create());
                break;
            case 263:
                MessageDisposeActivity.startFromJson(this, push.getContent());
                break;
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // The exiting flag is set before the real finish, both for the double back press and for a
        // CloseEvent.
        CloudApplication.getInstance().setExiting(true);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteam_layout);
        handleNotification();
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_mycontact, TeamListFragment.newInstance()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An EventBus main-thread handler: a CloseEvent closes this screen through the overridden
     * finish.
     */
    public void onEventMainThread(CloseEvent event) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两次点击的时间差大于3秒时只提示，不退出
            if (System.currentTimeMillis() - lastBackTime > 3000) {
                Toast.makeText(this, MyTeamActivity.this.getString(R.string.MyTeamActivity_tips), Toast.LENGTH_SHORT)
                        .show();
                lastBackTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotification();
    }

    @Override
    protected void onStart() {
        // A new AccountCallback is created and registered each time the activity starts, before
        // super.onStart.
        AccountProxy.getInstance().registerCallback(new AccountCallback(this));
        super.onStart();
    }

}
