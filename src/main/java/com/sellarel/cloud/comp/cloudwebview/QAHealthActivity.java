/*
 * Fetches health questionnaire items with QAHealthRequest, shows them in a list and submits the
 * answers, then copies answered profile values into the current local account. The static
 * loadQAHealthList runs the fetch and, on a non-empty result, saves the list, type, other id, a
 * null completeness flag and the caller's callback in TemporaryData under the KEY_QA_ constants
 * before starting this activity. preLoadData reads those values back, and the submit button passes
 * them to answerQAHealthList. Every request callback treats error code 0 as success. Code 10001
 * falls through to the default branch, so a toast is shown and then the error dialog.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.doctor.R;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.request.QAHealthRequest;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.adapter.QAHealthAdapter;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.Logger;
import com.sellarel.framework.result.JsonTaskResult;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.TaskResultCallback;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 问答界面，实现CallBack机制。
 */
public class QAHealthActivity extends BasePermissionActivity implements View.OnClickListener {

	/**
	 * Keys for handing the questionnaire state from the static loader to a new instance of this
	 * activity through TemporaryData.
	 */
	public static final String KEY_QA_LIST = "key_qa_list";
	public static final String KEY_QA_TYPE = "key_qa_type";
	public static final String KEY_QA_OTHER_ID = "key_qa_other_id";
	public static final String KEY_QA_FULL = "key_qa_full";
	public static final String KEY_QA_CALLBACK = "key_qa_callback";

	private ListView lv;

	private QAHealthAdapter adapter;

	/**
	 * These five fields come only from TemporaryData in preLoadData, and any key that is absent
	 * leaves its field null.
	 */
	private List<QAHealth> qaList;
	private String qaType;
	private Integer qaOtherId;
	private Boolean isComplete;
	/**
	 * Callback supplied to loadQAHealthList, invoked after a successful submit.
	 */
	private TaskResultCallback callback;

	/**
	 * Default title, replaced in preLoadData when TemporaryData holds "webview_title".
	 */
	private String title = CloudApplication.getResString(R.string.health_questionnare);

	/**
	 * The intent carries no extras, so callers must save the KEY_QA_ values in TemporaryData
	 * before calling this.
	 */
	public static void callMe(Context context) {
		Intent intent = new Intent(context, QAHealthActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Reads answer values cached in TemporaryData under plain keys and applies each non-empty one
	 * to the current account in order. Any exception, such as a non-numeric height or an
	 * unparsable date, stops the remaining updates, but fields already set stay changed.
	 */
	final void doUpdateAccountInfo() {
		String tall = (String) TemporaryData.get("tall");
		String weight = (String) TemporaryData.get("weight");
		String birthday = (String) TemporaryData.get("birthday");
		String prebornday = (String) TemporaryData.get("prebornaday");
		String gender = (String) TemporaryData.get("gender");
		try {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			if (!TextUtils.isEmpty(tall)) {
				account.setTall(Float.valueOf(tall));
			}
			if (!TextUtils.isEmpty(weight)) {
				account.setWeight(Float.valueOf(weight));
			}
			if (!TextUtils.isEmpty(birthday)) {
				// The birthday must match yyyy-MM-dd, or the parse throws and the prebornday and
				// gender updates are skipped.
				account.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
			}
			if (!TextUtils.isEmpty(prebornday)) {
				account.setPrebornday(prebornday);
			}
			if (!TextUtils.isEmpty(gender)) {
				// The account is marked male only when the cached gender is exactly "男". Any other
				// non-empty value sets it to not male.
				account.setMale(TextUtils.equals("男", gender));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	private void initActionbar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(0);

		View custom = LayoutInflater.from(this).inflate(R.layout.actionbar_title_with_double_textview, null);
		TextView titleText = (TextView) custom.findViewById(R.id.id_actionbar_title);
		titleText.setText(title);

		ImageButton leftButton = (ImageButton) custom.findViewById(R.id.ibLeftBarItem);
		leftButton.setImageResource(R.drawable.actionbar_back);
		leftButton.setOnClickListener(this);

		ImageButton rightButton = (ImageButton) custom.findViewById(R.id.ibRightBarItem);
		rightButton.setImageResource(R.drawable.actionbar_submit);
		rightButton.setOnClickListener(this);

		actionBar.setCustomView(custom, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Clears the Toolbar content insets so the custom view spans the full width. This requires
		// the custom view's parent to be a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	/**
	 * 问答列表
	 * 
	 * @param context
	 */
	@Deprecated
	public static void loadQAlist(final Context context, final String from, final Integer others, Boolean iscomplete,
			final TaskResultCallback callback) {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		// Passes null where answerQAHealthList passes the answers, so this request only fetches,
		// and it shows no progress dialog.
		QAHealthRequest questionnaire = new QAHealthRequest(accessToken, from, null, others, iscomplete);
		questionnaire.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int taskCode, TaskResult result) {
				super.onPostExecute(taskCode, result);
				List<QAHealth> list = null;
				switch (result.getErrorCode()) {
				case 0:
					JsonTaskResult qaResult = (JsonTaskResult) result;
					list = QAHealth.createQAHealthList(qaResult);

					break;
				// No break here, so this code shows the toast and then the error dialog below.
				case 10001:
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.ERROR_LOCAL_DATA_EMPTY));
				default:
					ErrorDialog.show(context, 13, result.getErrorCode());
					break;
				}

				// The list is non-null only on error code 0. Any other code gives the callback a
				// null list.
				if (callback != null) {
					callback.onComplete(result.getErrorCode(), list);
				}
			}
		});
		questionnaire.execute();

	}

	/**
	 * Fetches the questionnaire with a progress dialog and opens this activity to answer it,
	 * instead of returning the list to the callback.
	 */
	public static void loadQAHealthList(final Context context, final String from, final Integer others,
			Boolean iscomplete, final TaskResultCallback callback) {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		QAHealthRequest questionnaire = new QAHealthRequest(accessToken, from, null, others, iscomplete);
		questionnaire.setProgress(new CustomDialogProgress(context, context.getResources().getString(R.string.DATA_SUBMITTING)));
		questionnaire.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int taskCode, TaskResult result) {
				super.onPostExecute(taskCode, result);
				List<QAHealth> list = null;
				switch (result.getErrorCode()) {
				case 0:
					JsonTaskResult qaResult = (JsonTaskResult) result;
					list = QAHealth.createQAHealthList(qaResult);
					// 启动详情界面
					if (list != null && list.size() > 0) {
						TemporaryData.save(QAHealthActivity.KEY_QA_LIST, list);
						TemporaryData.save(QAHealthActivity.KEY_QA_TYPE, from);
						TemporaryData.save(QAHealthActivity.KEY_QA_OTHER_ID, others);
						// Saving null here makes isComplete null when the answers are submitted.
						TemporaryData.save(QAHealthActivity.KEY_QA_FULL, null);
						// The callback is held in TemporaryData and runs only after the user
						// submits from the new activity.
						TemporaryData.save(QAHealthActivity.KEY_QA_CALLBACK, callback);

						QAHealthActivity.callMe(context);

					} else {
						if (callback != null) {
							callback.onComplete(result.getErrorCode(), null);
						}
					}
					break;
				case 10001:
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.ERROR_LOCAL_DATA_EMPTY));
				default:
					ErrorDialog.show(context, 13, result.getErrorCode());
					break;
				}

			}
		});
		questionnaire.execute();

	}

	/**
	 * Logs each answer as key:value for debugging, or notes when the list is null.
	 */
	private void print(List<QAHealth> list) {
		if (list == null) {
			Logger.e(QAHealthActivity.class.getSimpleName(), "empty answers.");
			return;
		}
		for (QAHealth qaHealth : list) {
			Logger.e(QAHealthActivity.class.getSimpleName(),
					qaHealth.getProfileidKey() + ":" + qaHealth.getProfileidValue());

		}
	}

	/**
	 * 提交问答结果
	 * 
	 * @param context
	 * @param list
	 * @param from
	 * @param others
	 * @param isComplete
	 * @param callback
	 */
	public void answerQAHealthList(final Context context, List<QAHealth> list, String from, Integer others,
			Boolean isComplete, final TaskResultCallback callback) {

		print(list);
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		// Sends the answered list together with the type, other id and completeness flag read in
		// preLoadData.
		QAHealthRequest questionnaire = new QAHealthRequest(accessToken, from, list, others, isComplete);
		questionnaire.setProgress(new CustomDialogProgress(context, context.getResources().getString(R.string.DATA_SUBMITTING)));
		questionnaire.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int taskCode, TaskResult result) {
				super.onPostExecute(taskCode, result);
				switch (result.getErrorCode()) {
				case 0:
					// 修改本地账户资料
					doUpdateAccountInfo();

					JsonTaskResult qaResult = (JsonTaskResult) result;
					JSONObject jo = qaResult.getJsonObject();
					// The count value is read only when present and non-null, and the result is
					// not kept.
					if (jo.has("count") && !jo.isNull("count")) {
						try {
							jo.getInt("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On success the callback gets code 0 and a null list.
					if (callback != null) {
						callback.onComplete(result.getErrorCode(), null);
					}
					break;
				// Falls through to the error dialog after a token-invalid toast.
				case 10001:
					ToastUtil.showToast(getApplicationContext(),
							context.getResources().getString(R.string.ERROR_TOKEN_INVALID));
				default:
					ErrorDialog.show(context, 13, result.getErrorCode());
					break;
				}
			}

		});

		questionnaire.execute();

	}

	@Override
	protected void initUI() {
		super.initUI();
		// set adapter after data loaded

		if (adapter != null) {
			lv.setAdapter(adapter);
		} else {
			ToastUtil.showToast(getApplicationContext(), getString(R.string.ERROR_LOCAL_DATA_EMPTY));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibLeftBarItem: {
			finish();
			break;
		}
		case R.id.ibRightBarItem: {
			// Submits the adapter's list, which setContent has already filtered to supported
			// question types.
			answerQAHealthList(QAHealthActivity.this, adapter.getContent(), qaType, qaOtherId, isComplete, callback);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		initActionbar();
		setContentView(R.layout.activty_healthqa);
		lv = (ListView) findViewById(R.id.lv_qacontent);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		if (TemporaryData.containsKey("webview_title")) {
			title = (String) TemporaryData.get("webview_title");
		}

		// 获得问答集合，判断是否为有效对象
		if (TemporaryData.containsKey(KEY_QA_LIST)) {
			// Unchecked cast, which depends on loadQAHealthList having saved a List of QAHealth
			// under this key.
			qaList = (List<QAHealth>) TemporaryData.get(KEY_QA_LIST);

			if (qaList != null) {
				// setContent filters qaList in place, so qaList and the adapter share the same
				// filtered list.
				adapter = new QAHealthAdapter(this);
				adapter.setContent(qaList);
			}
		}
		if (TemporaryData.containsKey(KEY_QA_TYPE)) {
			qaType = (String) TemporaryData.get(KEY_QA_TYPE);
		}
		if (TemporaryData.containsKey(KEY_QA_OTHER_ID)) {
			qaOtherId = (Integer) TemporaryData.get(KEY_QA_OTHER_ID);
		}
		if (TemporaryData.containsKey(KEY_QA_FULL)) {
			isComplete = (Boolean) TemporaryData.get(KEY_QA_FULL);
		}
		if (TemporaryData.containsKey(KEY_QA_CALLBACK)) {
			callback = (TaskResultCallback) TemporaryData.get(KEY_QA_CALLBACK);
		}

	}

}
