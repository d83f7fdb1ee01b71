/*
 * Runs after profile edits. It sends the account to the server with ProfileUpdateTask while a
 * progress dialog is shown. On status 0 it reloads user info through AccountProxy, and when that
 * reload's callback reports taskId 0 it posts a RecInfoChangeBean with ok set to 0 on EventBus.
 * Four listed failure codes are shown in an error dialog; every other status code is dropped
 * without any message.
 */
package com.sellarel.doctor.setting.update;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.doctor.task.ProfileUpdateTask;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.ResultCallback;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;

import org.greenrobot.eventbus.EventBus;

/** 
* Tip：
* 修改用户资料后调用的对象
* 
*/
public class AccountRefresher {

	public static void refreshAccount(final Context mContext,Account account) {
		ProfileUpdateTask profileUpdateTask = new ProfileUpdateTask(account);
		// The caller's context supplies both the progress text and the context the progress dialog
		// is built with.
		profileUpdateTask.setProgress(new SimpleDialogProgress(mContext, mContext.getString(R.string.updataing)));
		
		profileUpdateTask.setListener(new TaskListener() {

			@Override
			public void onTaskFinished(int taskId, TaskResult result) {
				super.onTaskFinished(taskId, result);
				NetworkResult networkResult = (NetworkResult) result;
				switch (networkResult.getStatusCode()) {
				case 0:
					AccountProxy.getInstance().requestUserInfo(new ResultCallback() {
						
						@Override
						public void onResult(int taskId, Object result) {
							// Only a callback with taskId 0 broadcasts the change; any other id
							// posts nothing.
							if(taskId == 0){
								Account.RecInfoChangeBean changeBean = new Account.RecInfoChangeBean();
								changeBean.ok = 0;
								EventBus.getDefault().post(changeBean);
							}						
						}
					});
					break;

				// These four codes open the error dialog on the application context, so the dialog
				// is not tied to the caller's context.
				case NetworkClient.ERROR_NETWORK:
				case NetworkClientResult.ERROR_PARSE:
				case 50000:
				case 50001:
					ErrorDialog.show(CloudApplication.getInstance()
							.getApplicationContext(),
							15,
							networkResult.getStatusCode());
					break;
				}
			}
		});
		profileUpdateTask.execute();
	}
}
