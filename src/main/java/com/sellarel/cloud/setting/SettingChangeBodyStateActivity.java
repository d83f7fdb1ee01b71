/*
 * Lets the user review and resubmit health questionnaire answers. preLoadData starts a
 * HealthProfileTask that loads the items behind a progress dialog, and showHealthItems binds
 * healthItems to the list. The right action-bar button sends the answers back through a second
 * HealthProfileTask whose payload comes from buildAnswerJson. Load and submit results go to
 * LoadHealthListener and SubmitHealthListener, each given this activity.
 */
package com.sellarel.cloud.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.HealthProfileTask;
import com.sellarel.cloud.setting.adapter.BodyStateAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingChangeBodyStateActivity extends BasePermissionActivity implements OnClickListener {

	/**
	 * Package-visible so the static showHealthItems can reach these through an activity reference.
	 */
	ListView listView;
	BodyStateAdapter adapter;
	private Account account;
	List<QAHealth> healthItems;
	private HealthProfileTask loadTask, submitTask;

	// 用加载到的问卷条目填充列表
	static void showHealthItems(SettingChangeBodyStateActivity activity) {
		// Expects healthItems to be filled first; the adapter and item listener are rebuilt on
		// each call.
		activity.adapter = new BodyStateAdapter(activity, activity.healthItems);
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setOnItemClickListener(new HealthItemClickListener(activity));
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_changebodystate);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// A new submit starts only when none exists or the last one is not RUNNING, so taps during
		// a running request are ignored.
		case R.id.imageButton_right:

			// 调用网络同步问卷信息
			if (submitTask == null || submitTask.getStatus() != AsyncTask.Status.RUNNING) {

				// account comes from preLoadData; a null or empty healthItems list yields a null
				// answer string.
				submitTask = new HealthProfileTask(account.getAccessToken(), buildAnswerJson(healthItems));

				CustomDialogProgress progress = new CustomDialogProgress(this, getString(R.string.dialog_submit));
				submitTask.setProgress(progress);
				submitTask.setListener(new SubmitHealthListener(this));
				submitTask.execute();

			}

			break;
		case R.id.imageButton_left:

			finish();
			break;

		default:
			break;

		}
	}

	@Override
	protected void preInitUI() {

		ActionBar actionBar = getSupportActionBar();
		LayoutParams layoutParams = new LayoutParams(0);
		View view = LayoutInflater.from(this).inflate(R.layout.module_ablayout, null);

		TextView titleTextView = (TextView) view.findViewById(R.id.textview_title);
		titleTextView.setText(R.string.int_set_changebodystart);

		ImageButton previousButton = (ImageButton) view.findViewById(R.id.imageButton_left);

		previousButton.setImageResource(R.drawable.ic_save_state);
		previousButton.setOnClickListener(SettingChangeBodyStateActivity.this);
		ImageButton nextButton = (ImageButton) view.findViewById(R.id.imageButton_right);
		nextButton.setImageResource(R.drawable.ic_send_state);
		nextButton.setOnClickListener(SettingChangeBodyStateActivity.this);
		actionBar.setCustomView(view, layoutParams);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		// Kept for the later submit, which reuses its access token.
		account = AccountProxy.getInstance().getCurrentAccount();

		loadTask = new HealthProfileTask(account.getAccessToken(), true, "sick_");
		loadTask.setListener(new LoadHealthListener(this));
		CustomDialogProgress progress = new CustomDialogProgress(this, getString(R.string.dialog_load));
		loadTask.setProgress(progress);
		loadTask.execute();

	}

	/**
	 * Flattens the answers into one JSON object keyed by each profile id key; items keyed k1 and
	 * k2 give an object with two members, and a repeated key keeps the last value because put
	 * replaces it.
	 */
	private static String buildAnswerJson(List<QAHealth> answer) {

		String ret = null;

		try {

			// Null or empty input skips the object entirely and returns null rather than an empty
			// JSON object.
			if (answer != null && answer.size() > 0) {
				JSONObject jsonObject = new JSONObject();

				Iterator<QAHealth> iterator = answer.iterator();
				while (iterator.hasNext()) {
					QAHealth object = iterator.next();
					jsonObject.put(object.getProfileidKey(), object.getProfileidValue());
				}

				ret = jsonObject.toString();

			}

		} catch (JSONException e) {
			// A failed put is printed and null is returned, since ret is assigned only after the
			// loop finishes.
			e.printStackTrace();
		}

		return ret;

	}

}
