/*
 * Root team screen. On creation it puts TeamListFragment into the container and dispatches any
 * CloudPush stored in TemporaryData, and it checks for a stored push again on every new intent.
 * Each onStart refreshes user info, requests storage permissions that are missing, activates
 * ForegroundState and resets badges. Back must be pressed twice within 3000 ms to leave. Every
 * call to finish, including one triggered by a FinishEvent, marks the application as exiting
 * first.
 */
package com.sellarel.doctor.team;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.cloud.base.defender.PushRouter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.ForegroundState;
import com.sellarel.cloud.bridge.event.FinishEvent;
import com.sellarel.doctor.R;
import com.sellarel.doctor.badge.BadgeUpdater;
import com.sellarel.doctor.util.StoragePermissionChecker;
import com.sellarel.doctor.team.member.fragment.TeamListFragment;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.framework.task.ResultCallback;
import com.sellarel.mcloud.defender.CloudPush;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTeamActivity extends BasePermissionActivity {

	public static void start(Context cxt) {
		Intent intent = new Intent();

		intent.setClass(cxt, MyTeamActivity.class);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        // Dispatches a push stored under CloudPush's class name before or while this activity was
        // created.
        checkPendingPush();
		// Cleared here; onStart later calls ForegroundState.activate.
		ForegroundState.foreground = false;

		getSupportFragmentManager().beginTransaction().replace(R.id.container, TeamListFragment.newInstance()).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        handlePendingPush();
	}
	
	 private void handlePendingPush() {
	        if (TemporaryData.containsKey(CloudPush.class.getName())) {
	            CloudPush push = (CloudPush) TemporaryData.get(CloudPush.class.getName());
	            dispatchPush(push);
	        }
	    }
	    
	    private void checkPendingPush() {
	        handlePendingPush();
	    }
	
	@Override
	protected void onStart() {
		
		// The callback only logs; the user-info result is not used here.
		AccountProxy.getInstance().requestUserInfo(new ResultCallback() {
			
			@Override
			public void onResult(int taskId, Object result) {
				Log.d(this.getClass().getSimpleName(), MyTeamActivity.this.getString(R.string.req_use_info_ok));				
			}
		});
		super.onStart();
		// Write permission is requested with code 2 and read permission with code 1. When both are
		// missing, both requests are issued in the same pass.
		requestPermissions();
		ForegroundState.activate(this);
		BadgeUpdater.reset(this);
	}

	private void requestPermissions() {
		if (!StoragePermissionChecker.hasWritePermission(this)) {
			ActivityCompat.requestPermissions(this, StoragePermissionChecker.writePermissions, 2);
		}
		if (!StoragePermissionChecker.hasReadPermission(this)) {
			ActivityCompat.requestPermissions(this, StoragePermissionChecker.readPermissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Walks the parallel permissions and grantResults arrays. Only a granted
		// WRITE_EXTERNAL_STORAGE triggers DefenderManager.refreshDevice, whatever the request
		// code.
		for (int i = 0; i < permissions.length; i++) {
			if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					DefenderManager.getInstance().refreshDevice();
				}
			}
		}
	}

	
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * finds a gap over 3000 ms and shows the toast.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t=10000 shows the toast, records 10000 and returns true. A
			// second press at t=12000 is only 2000 ms later, so it calls finish and then falls
			// through to super.onKeyDown.
			if (System.currentTimeMillis() - lastBackPressTime > 3000) {
				Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Setting the flag here covers every path that closes this activity, not only the back
		// key.
		CloudApplication.getInstance().setAppExiting(true);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		ForegroundState.foreground = false;
		super.onDestroy();
	}

	/**
	 * Any FinishEvent delivered to this subscriber closes the activity on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    private void dispatchPush(CloudPush push) {
        // PushRouter turns the push into a route code. Route 260 posts a LoginExpiredEvent, route
        // 263 opens MessageDisposeActivity with the push's JSON content, and any other route is
        // only logged.
        int router = PushRouter.route(push);
        Log.i(AccountProxy.TAG, "处理通知栏跳转：" + router);
        switch (router) {
        case 260:
            Log.d(AccountProxy.class.getSimpleName(), "call:点击通知栏后，推送登陆失效校验");
            EventBus.getDefault().post(AccountProxy.LoginExpiredEvent.create());
            break;

        case 263:
            MessageDisposeActivity.launchFromJson(this,push.getJsonContent());
            break;
        }
    }
}
