/*
 * Hosts a ViewPager of TeamAllMessageFragment tabs for one team service, with the tab set chosen
 * by the "type_page" argument. Page type 1 shows two fixed tabs, in progress and finished. Page
 * type 2 starts with one warning tab and grows or renames tabs from the menus that child lists
 * report through onMessagesUpdated. Each ListItemHolder keeps its message type in count, and that
 * field is how incoming menus are matched to existing tabs.
 */
package com.sellarel.doctor.team.msg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.ListItemHolder;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.msg.adapter.FragmentTabAdapter;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.view.viewpager.TabPageDivideIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据展示页
 */

public class TeamDataCenterFragment extends BaseFragment {

	/**
	 * 1 builds the progress tabs and 2 builds the warning tabs. Any other value leaves the tab
	 * list empty.
	 */
	private int pageType = 0;
	private FragmentTabAdapter adapter;
	private List<Integer> tabTypes = new ArrayList<Integer>();
	private List<String> tabTitles = new ArrayList<String>();
	/**
	 * Each holder's count carries the tab's message type, or -1 when the tab has no type.
	 * updateTabs and addNewTabs match server menus against it.
	 */
	private List<ListItemHolder> tabItems = new ArrayList<ListItemHolder>();
	private TabPageDivideIndicator tabIndicator;
	private View rootView;
	private ViewPager viewPager;

	private TeamReferBean teamRefer;

	public static TeamDataCenterFragment newInstance(TeamReferBean refer, int type) {
		Bundle argument = new Bundle();
		argument.putInt("type_page", type);
		argument.putSerializable(TeamReferBean.TAG, refer);

		TeamDataCenterFragment fragment = new TeamDataCenterFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first inflated view is reused, so the tabs and the adapter are built once.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_team_msg_data_center, container, false);

		if (teamRefer == null && getArguments().containsKey(TeamReferBean.TAG)) {
			teamRefer = (TeamReferBean) getArguments().getSerializable(TeamReferBean.TAG);
		}

		if (getArguments().containsKey("type_page")) {
			pageType = getArguments().getInt("type_page");
		}

		initViews();

		// The second getTabItems call below returns this same cached list, because it is no longer
		// empty.
		fillTabTitles(getTabItems());

		setupAdapter();

		return rootView;
	}

	private void initViews() {

		tabIndicator = (TabPageDivideIndicator) rootView.findViewById(R.id.indicator);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		// Hidden until updateTabs runs, which only happens on page type 2 once menus arrive.
		tabIndicator.setVisibility(View.GONE);
	}

	private void setupAdapter() {
		if (adapter == null) {
			adapter = new FragmentTabAdapter(getActivity(), getChildFragmentManager());
			adapter.setTabs(getTabItems());

			viewPager.setAdapter(adapter);

			tabIndicator.setViewPager(viewPager);
			tabIndicator.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化Titles
	 */
	private void fillTabTitles(List<ListItemHolder> itemHolders) {
		for (ListItemHolder item : itemHolders) {
			tabTitles.add(item.label);
		}
	}

	/**
	 * Builds the tabs lazily and caches them. With no matching page type there is no default
	 * branch, so an empty list is returned and rebuilt on each call.
	 */
	private List<ListItemHolder> getTabItems() {

		if (!tabItems.isEmpty()) {
			return tabItems;
		}

		switch (pageType) {
			case 1:
				tabItems = buildUnderwayTabs();
				break;

			case 2:
				tabItems = buildWarningTabs();
				break;
		}

		return tabItems;
	}

	private List<ListItemHolder> buildUnderwayTabs() {
		List<ListItemHolder> list = new ArrayList<>();

		ListItemHolder holder1 = new ListItemHolder();
		// Both tabs use filter 2 and no message type (-1), with states 1 and 2. Their count of -1
		// marks them as having no message type.
		holder1.model = TeamAllMessageFragment.newInstanceWithType(2, 1, -1, teamRefer);
		holder1.label = localize(getString(R.string.under_way));
		holder1.count = -1;

		ListItemHolder holder2 = new ListItemHolder();
		holder2.model = TeamAllMessageFragment.newInstanceWithType(2, 2, -1, teamRefer);
		holder2.label = localize(getString(R.string.already_finish));
		holder2.count = -1;

		list.add(holder1);
		list.add(holder2);

		return list;
	}

	private List<ListItemHolder> buildWarningTabs() {
		List<ListItemHolder> list = new ArrayList<>();
		ListItemHolder holder = new ListItemHolder();
		// Filter 0, state 0, message type 3. count 3 lets a server menu with msgType 3 rename this
		// tab in updateTabs.
		holder.model = TeamAllMessageFragment.newInstanceWithType(0, 0, 3, teamRefer);
		holder.label = localize(localize(getString(R.string.doctor_warning)));
		holder.count = 3;

		list.add(holder);

		return list;
	}

	private ListItemHolder buildTab(TeamMessageContainer.MenuItem menu) {
		ListItemHolder item = new ListItemHolder();
		item.label = localize(menu.displayText);

		int curType;
		int curState = 0;
		int curMsgType = -1;

		// For example, a menu with msgType 5 on page type 2 gives newInstanceWithType(0, 0, 5,
		// refer) and count 5. Page type 0 returns null, which addNewTabs skips.
		switch (pageType) {

			case 2:
				curMsgType = menu.msgType;
				curType = 0;
				break;

			case 0:
				return null;
			case 1:
				curType = 2;
				curState = 1;
				break;

			default:
				curState = -1;
				curType = -1;
				break;
		}

		item.model = TeamAllMessageFragment.newInstanceWithType(curType, curState, curMsgType, teamRefer);
		item.count = curMsgType;

		return item;
	}

	private String localize(String text) {

		return text;
	}

	public synchronized void onMessagesUpdated(List<TeamMessageContainer.MenuItem> items) {

		// Null menus are ignored. Page type 1 only renames tabs, page type 2 may also add tabs,
		// and other page types do nothing.
		if (items == null) {
			return;
		}

		switch (pageType) {

			case 1:
				updateTitles(items);
				break;

			case 2:
				updateTabs(items);
				break;
		}
	}

	private void updateTabs(List<TeamMessageContainer.MenuItem> items) {

		if (tabIndicator.getVisibility() == View.GONE) {
			tabIndicator.setVisibility(View.VISIBLE);
		}

		boolean resetTabs = false;

		// With one tab or none (the initial warning tab), all tabs are dropped so that the server
		// menus rebuild the set from scratch. The pager then jumps back to page 0.
		if (this.tabItems.size() <= 1) {
			this.tabItems.clear();
			adapter.clearTabs();
			viewPager.removeAllViews();
			resetTabs = true;
		} else {
			resetTabs = false;
		}

		for (int i = 0; i < this.tabItems.size(); i++) {

			ListItemHolder holder = this.tabItems.get(i);

			for (int j = 0; j < items.size(); j++) {
				TeamMessageContainer.MenuItem menu = items.get(j);
				String lb = menu.displayText;

				// A tab is renamed only by the menu whose msgType equals the tab's count. After a
				// reset the list is empty, so this loop does nothing.
				if (holder.count != menu.msgType) {
					continue;
				}

				tabIndicator.updataTitle(i, lb);
				adapter.setTabTitle(i, lb);
				break;
			}
		}

		addNewTabs(items);

		if (resetTabs) {
			viewPager.setCurrentItem(0);
		}
	}

	private void updateTitles(List<TeamMessageContainer.MenuItem> items) {

		// Titles are applied by position only when the counts match. For example, two menus for
		// the two progress tabs rename tab 0 and then tab 1; any other size leaves every title
		// unchanged.
		if (items.size() == tabItems.size()) {

			int count = 0;

			for (TeamMessageContainer.MenuItem menu : items) {
				String label = menu.displayText;
				tabIndicator.updataTitle(count, label);
				adapter.setTabTitle(count, label);
				count++;
			}
		}
	}

	/**
	 * 自适应Tab的添加内容
	 */
	private void addNewTabs(List<TeamMessageContainer.MenuItem> items) {

		// Only message types listed by TeamMessageContainer.getMsgTypes() can become new tabs.
		final List<Integer> optionalTypesList = TeamMessageContainer.getMsgTypes();
		TeamMessageContainer.MenuItem curMenu;

		boolean isDataChanged = false;

		//循环服务器返回的所有节点
		for (int j = 0; j < items.size(); j++) {

			curMenu = items.get(j);

			//判断是否已经存在
			boolean contains = false;

			if (tabItems != null && tabItems.size() > 0) {

				for (ListItemHolder model : tabItems) {
					// A menu is skipped if a tab already has its type. msgType 8 is always skipped
					// once any tab exists, because the check succeeds on the first holder
					// examined.
					if (model.count == curMenu.msgType || curMenu.msgType == 8) {
						contains = true;
						break;
					}
				}

				if (contains) {
					continue;
				}
			}

			//不在当前的类型中
			if (!optionalTypesList.contains(curMenu.msgType) || curMenu.msgType <= 0) {
				continue;
			}

			ListItemHolder holder = buildTab(curMenu);

			if (holder != null) {
				tabItems.add(holder);
				isDataChanged = true;
			}
		}

		// The adapter and indicator are notified once, and only if at least one tab was added.
		if (isDataChanged) {
			adapter.notifyDataSetChanged();
			tabIndicator.notifyDataSetChanged();
		}
	}
}
