/*
 * Shows a contact's measurement data as one tab per measurement module. The contact comes from
 * TemporaryData under the ContactPerson class name, as saved by the detail settings screen, or
 * from saved state; without one the screen closes. Each module's cache controller is pointed at
 * the contact, bound to its module and the current account, then refreshed, prepared and loaded.
 * Its list fragment becomes a page whose title sits at the same index in pageTitles.
 */
package com.sellarel.cloud.contact;

import com.sellarel.doctor.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellarel.base.cache.AbstractBaseIdDBObjectListCache;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.BasePullRefreshFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.BaseMeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.measure.MeasureCacheController;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.ContactPagerAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.view.viewpager.TabPageIndicator;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看Other的测量数据。
 * 
 */
public class ActivityViewFriendGeguaData extends BasePermissionActivity implements View.OnClickListener {

	/**
	 * Passes no extras, so callers must store the contact in TemporaryData before calling this.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ActivityViewFriendGeguaData.class);
		context.startActivity(intent);
	}

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;

	/**
	 * Both lists are filled in the same loop, so index i in each belongs to the same module.
	 */
	private List<String> pageTitles = new ArrayList<String>();
	private List<Fragment> pageFragments = new ArrayList<Fragment>();

	/**
	 * 帐号
	 */
	private Account account;

	private ContactPerson contactPerson;

	/**
	 * 刷新模式，只启用上拉查看更多。
	 */
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;

	/**
	 * The current account is read once, when the activity object is constructed.
	 */
	public ActivityViewFriendGeguaData() {
		super();
		account = AccountProxy.getInstance().getCurrentAccount();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh start reads TemporaryData; a recreated activity uses the copy saved under
		// "key_contact".
		if (savedInstanceState == null) {
			if (TemporaryData.containsKey(ContactPerson.class.getName())) {
				contactPerson = (ContactPerson) TemporaryData.get(ContactPerson.class.getName());
			}
		} else {
			contactPerson = savedInstanceState.getParcelable("key_contact");
		}

		if (contactPerson == null) {
			finish();
			return;
		}

		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

		View titleView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_custom2, null);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText(R.string.other_gegua);
		ImageButton leftButton = (ImageButton) titleView.findViewById(R.id.nav_left_imgbtn);
		leftButton.setImageResource(R.drawable.lefterback);
		leftButton.setOnClickListener(this);
		actionBar.setCustomView(titleView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

		setContentView(R.layout.activity_view_friend_gagua_list);

		tabIndicator = (TabPageIndicator) findViewById(R.id.tabIndicator);
		viewPager = (ViewPager) findViewById(R.id.cp_viewPager);
		List<BaseMeasureModule> modules = ModuleManager.getInstance().getModules();
		// Both lists are cleared first so the pages follow the module list one for one.
		pageFragments.clear();
		pageTitles.clear();
		for (BaseMeasureModule module : modules) {
			// The contact is set on the module's cache before the controller is bound, configured
			// and loaded.
			CacheController cacheController = (CacheController) module.getCacheController();
			((AbstractBaseIdDBObjectListCache) cacheController.getCache()).setProxyPerson(contactPerson);
			cacheController.bindModule(module);
			cacheController.setModuleId(module.getModuleID());
			cacheController.setAccount(account);
			cacheController.refresh(null, null);
			cacheController.prepare();
			cacheController.load();

			BasePullRefreshFragment fragment = (BasePullRefreshFragment) cacheController.getFragment(MeasureCacheController.FRAGMENT_LIST);
			// Each page only pulls from the end, as refreshMode sets.
			fragment.setRefreshMode(refreshMode);
			pageFragments.add(fragment);

			// A module whose name contains the managment_module_name string is titled with
			// managment_module_name2; other modules keep their own name.
			if (module.getName().contains(getString(R.string.managment_module_name))) {
				pageTitles.add(getString(R.string.managment_module_name2));
			} else {
				pageTitles.add(module.getName());
			}
		}

		pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setData(pageTitles, pageFragments);
		viewPager.setAdapter(pagerAdapter);
		// The indicator is bound only after the pager has its adapter, so it can build one tab per
		// page.
		tabIndicator.setViewPager(viewPager);
	}

	private ContactPagerAdapter pagerAdapter;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this key back when the activity is recreated.
		outState.putParcelable("key_contact", contactPerson);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_imgbtn:
			finish();
			break;
		}
	}

}
