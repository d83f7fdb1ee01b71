/*
 * Hosts the personal page in one fragment container, starting with MeFragment, and forwards the
 * back key to whichever fragment was last shown.
 */
package com.sellarel.doctor.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.sellarel.base.BaseActivity;
import com.sellarel.framework.fragment.BaseFragment;

public class MeActivity extends BaseActivity {
	private BaseFragment fragment;

	/**
	 * 启动当前Activity。
	 *
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MeActivity.class);
		context.startActivity(intent);
	}


	public final void showFragment(BaseFragment fragment) {
		// Kept so onKeyDown can forward back presses; replace swaps out whatever fragment the
		// container held.
		this.fragment=fragment;
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(2131689902,  fragment).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutInflater().inflate(2130968647, null));

		if (getSupportActionBar() != null) {
			getSupportActionBar().b();
			getSupportActionBar().a(false);
		}

		showFragment(MeFragment.newInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fragment!=null){
				fragment.onBackPressed();
			}
		}
		// Returns false for every key and never calls super.onKeyDown; for the back key, the
		// fragment's onBackPressed is the only handling done here.
		return false;
	}
}
