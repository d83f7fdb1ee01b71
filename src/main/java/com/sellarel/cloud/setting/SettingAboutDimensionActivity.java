/*
 * Shows a static dimension screen under a custom action bar whose title is the dimension label and
 * whose left button closes the activity. preInitUI builds and installs the bar, initUI sets the
 * content layout, and onClick reacts only to the back button.
 */
package com.sellarel.cloud.setting;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.mcloud.R;

public class SettingAboutDimensionActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.setting_dimension);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.imageButton_left:
			finish();
			break;
		}

	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();

		// Inflates the shared module_ablayout bar and shows it in place of the default title.
		ActionBar actionBar = getSupportActionBar();
		LayoutParams layoutParams = new LayoutParams(0);
		View view = LayoutInflater.from(this).inflate(R.layout.module_ablayout, null);

		TextView titleTextView = (TextView) view.findViewById(R.id.textview_title);
		titleTextView.setText(R.string.action_about_dimension);

		ImageButton previousButton = (ImageButton) view.findViewById(R.id.imageButton_left);
		previousButton.setImageResource(R.drawable.ic_preview_state);
		previousButton.setOnClickListener(SettingAboutDimensionActivity.this);

		actionBar.setCustomView(view, layoutParams);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// Zeroing the Toolbar's content insets lets the custom bar fill the full width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
		}

	}

}
