/*
 * Shows the health assessment web page with a fixed title and a back button. jump2AQHealth is the
 * entry point. When loadQAHealthList succeeds with no data, it asks HealthAssessmentController for
 * the assessment URL, stores it in TemporaryData under webview_url and calls callMe. preLoadData
 * then reads that URL and initUI loads it.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.base.controller.HealthAssessmentController;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.network.UrlFormatter;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.R;

public class HealthAssessmentActivity extends BasePermissionActivity implements
		View.OnClickListener {

	/**
	 * The title comes from a string resource when the activity is constructed and is not changed
	 * afterwards.
	 */
	private String title = CloudApplication.getResString(R.string.profile_health_assessment);
	private CloudWebView wvPage;
	private Button rightButton;
	private int contactPersonId;
	private String url;

	public static void callMe(Context context) {
		// When launched from an existing instance, that instance is finished before the new one
		// starts.
		if (context instanceof HealthAssessmentActivity) {
			((HealthAssessmentActivity) context).finish();
		}
		context.startActivity(new Intent(context,
				HealthAssessmentActivity.class));
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(0);
		View v = LayoutInflater.from(this).inflate(R.layout.action_bar_text_btn_with_return, null);
		TextView titleText = (TextView) v.findViewById(R.id.tv_title);
		titleText.setText(title);
		ImageButton leftButton = (ImageButton) v.findViewById(R.id.btn_left);
		leftButton.setImageResource(R.drawable.bg_selector_btn_return);
		leftButton.setOnClickListener(this);
		rightButton = (Button) v.findViewById(R.id.btn_right);
		// The right button is hidden, and onClick has no case for it.
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		actionBar.setCustomView(v, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		if(actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null){
			Toolbar parent = (Toolbar)actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	private void onWebViewBackEvent() {
		if (wvPage.canGoBack()) {
			wvPage.goBack();
		} else {
			finish();
		}
	}

	public static void jump2AQHealth(final Context context) {
		QAHealthActivity.loadQAHealthList(context, null, null, true, new TaskCallback() {

			@Override
			public void onComplete(int code, Object data) {
				// Code 0 with null data leads to the assessment URL request, and code 0 with data
				// does nothing. Any other code shows an error dialog.
				if (code == 0) {
					if(data == null){
						// 跳转到h5页面
						HealthAssessmentController.getInstance().loadAssessmentUrl(AccountProxy.getInstance().getCurrentAccount().getId(), new TaskCallback() {
							@Override
							public void onComplete(int code, Object data) {
								// A successful request with a URL stores it and opens the page,
								// and a successful one without a URL only shows a toast. Other
								// codes show an error dialog.
								switch (code) {
								case 0:
									if(data != null){
										// The URL is stored as an Object and cast to String in
										// preLoadData.
										TemporaryData.save("webview_url", data);
										HealthAssessmentActivity.callMe(context);
									}else {
										// 提示用户成功，但是获取链接失败
										ToastUtil.show(context, context.getResources().getString(R.string.healthy_qa_toast));
									}
									break;
								default:
									ErrorDialog.showError(context, 13, code);
									break;
								}
							}
						});
					}
				} else {
					ErrorDialog.showError(context, 16, code);
				}
			}
		});
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_html);
		wvPage = (CloudWebView) findViewById(R.id.wv_page);
		wvPage = (CloudWebView) findViewById(R.id.wv_page);
		// Without a stored URL, falls back to the peekDynamic page. contactPersonId is never
		// assigned in this class, so the syncid is 0.
		if (url == null) {
			url = UrlFormatter.format(
					"/doctorApp/peekDynamic?syncid=%d&access_token=%s",
					contactPersonId, AccountProxy.getInstance().getCurrentAccount()
							.getAccessToken());
		}
		wvPage.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			// The bar's left button closes the screen at once, unlike the back key, which first
			// walks the page history.
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through onWebViewBackEvent.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onWebViewBackEvent();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Only TemporaryData supplies the URL; nothing is restored from savedInstanceState, so url
		// stays null when the key is absent.
		if (TemporaryData.containsKey("webview_url")) {
			url = (String) TemporaryData.get("webview_url");
		}
	}

}
