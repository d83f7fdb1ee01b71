/*
 * Shows an about screen: a custom action bar with the about_our title and a back button, over a
 * layout whose version label is filled in initViews. The only interaction is the back button,
 * which finishes the activity through onClick.
 */
package com.sellarel.doctor.setting.sum;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.doctor.R;

public class SettingIntroduceActivity extends BasePermissionActivity implements View.OnClickListener {
	
	private TextView versionView;

	public static void start(Context context) {
		Intent intent = new Intent(context, SettingIntroduceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		setupActionBar();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_setting_introduce_cloud);
		versionView =  (TextView) findViewById(R.id.tv_cloud_version);
		// The version label is a hardcoded literal rather than a value read from package
		// information, so it changes only when this line is edited.
		versionView.setText("当前版本：v3.0.1");
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	/**
	 * Same custom-bar setup as the change-password screen, but only the left button gets an image
	 * and a listener; the right button of tool_bar_image is left untouched.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		final View customNav = LayoutInflater.from(this).inflate(R.layout.tool_bar_image, null);
		
		TextView textView = (TextView) customNav.findViewById(R.id.actionbar_title);
		textView.setText(R.string.about_our);
		
		ImageButton imageButton = (ImageButton) customNav.findViewById(R.id.actionbar_left);
		imageButton.setImageResource(R.drawable.public_ic_back);
		imageButton.setOnClickListener(this);

		actionBar.setCustomView(customNav, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Zeroing the parent Toolbar's content insets lets the custom view fill the bar. This is
		// skipped while the view has no parent.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			View parent = (View) (actionBar.getCustomView().getParent());
			((Toolbar) parent).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public void onClick(View mView) {
		// Only actionbar_left is handled; clicks on any other id have no effect.
		switch (mView.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		}

	}

}
