/*
 * Shows one team message as a ViewPager of tabs. The first tab is always the message detail,
 * followed by a consult-history web page for msgType 1 and the patient's personal info. Web tabs
 * built from the server's user menus are appended when they arrive. Page changes track the current
 * fragment, tell a StateListener host whether a web page is showing, and show the action-bar right
 * text only on the detail tab. As an IndexChecker, it forwards performAction to the current tab
 * and, in accepts, jumps back to the detail tab when the given message id matches.
 */
package com.sellarel.doctor.team.msg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.MenuLinkBean;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.msg.adapter.FragmentTabPagerAdapter;
import com.sellarel.doctor.team.msg.adapter.FragmentTabPagerAdapter.TabItem;
import com.sellarel.doctor.team.msg.fragment.message.MessageDetailFragment;
import com.sellarel.doctor.team.msg.listener.IndexChecker;
import com.sellarel.doctor.team.msg.listener.StateListener;
import com.sellarel.doctor.team.patient.data.fragment.AdvisoryWebFragment;
import com.sellarel.doctor.team.patient.data.fragment.AdvisoryWebInnerFragment;
import com.sellarel.doctor.team.patient.data.fragment.PatientPersonalInfoFragment;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.network.ApiUrlProvider;
import com.sellarel.framework.view.viewpager.TabPagePatientIndicator;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队消息详情中心
 * <p>
 * 1,团队消息流
 * 2,其他（可能是WEB页面，或者其他信息）
 */

public class TeamMessageDetailFragment extends BaseFragment implements IndexChecker {

	private View rootView;
	private ViewPager viewPager;
	private TabPagePatientIndicator tabIndicator;

	private TeamMessageBase messageBase;

	private FragmentTabPagerAdapter pagerAdapter;
	private List<TabItem> pages = new ArrayList<>();
	private int currentPosition = 0;
	private BaseFragment currentFragment;

	/**
	 * Set only when the attaching context implements StateListener, so every use checks it for
	 * null.
	 */
	StateListener host;

	public static TeamMessageDetailFragment newInstance(TeamMessageBase messageBase) {
		TeamMessageDetailFragment frag = new TeamMessageDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(TeamMessageBase.TAG, messageBase);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof StateListener) {
			host = (StateListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_msg_details_center, container, false);
		readArguments();
		loadPages();
		initViews();
		setupViewPager();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the detail tab whenever this fragment resumes while that tab is selected.
		if (currentFragment instanceof MessageDetailFragment) {
			((MessageDetailFragment) currentFragment).refresh();
		}
	}

	public void loadPages() {

		// The tabs are built only once per fragment instance; a later call with a non-empty list
		// does nothing.
		if (pages.isEmpty()) {

			// 1, load all menu contents
			// 2，generate page fragment

			String baseUrl = ApiUrlProvider.getBaseUrl();

			// The patient's id comes from syncId and its service id from flags; the info and web
			// tabs are built from these values.
			Patient patient = new Patient();
			patient.setAccessToken(AccountProxy.getInstance().getAccount().getAccessToken());
			patient.setId(messageBase.syncId);
			patient.setServiceId(messageBase.flags);

			pages.add(new TabItem(MessageDetailFragment.newInstance(messageBase), messageBase.typeName));
			if (messageBase.msgType == 1) {
				// For example, syncId 42 and flags 7 append
				// "/doctorApp/peekService?syncid=42&type=normal_consult&serviceid=7" to the base
				// URL.
				String interrogationURL = baseUrl + String.format("/doctorApp/peekService?syncid=%s&type=%s&serviceid=%s", "" + patient.getId(), "normal_consult", "" + patient.getServiceId());
				pages.add(new TabItem(AdvisoryWebFragment.newInstance(interrogationURL, patient.getServiceId(), patient.getId(), "历史咨询"), "历史咨询"));
			}

			pages.add(new TabItem(PatientPersonalInfoFragment.newInstance(patient), getString(R.string.personal_info)));

			// Passes flags as the service id, matching the Patient built above.
			loadTeamMessages(messageBase.flags, messageBase.syncId);
		}
	}

	private void loadTeamMessages(final int serviceId, final int syncId) {
		addSubscription(TeamTaskController.getUserMenus(AccountProxy.getInstance().getAccount().getAccessToken(), serviceId, syncId, 2).subscribe(new DispatchSubscribe<List<MenuLinkBean>>(getContext()) {
			@Override
			public void onNext(List<MenuLinkBean> listResult) {
				super.onNext(listResult);

				for (MenuLinkBean link : listResult) {

					TabItem tabItem;

					// URLs containing "check" in any letter case open in AdvisoryWebInnerFragment.
					// All others, including a null URL, open in AdvisoryWebFragment with the sync
					// id and title.
					if (link.url != null && link.url.toLowerCase().contains("check")) {
						tabItem = new TabItem(AdvisoryWebInnerFragment.newInstance(link.url, serviceId), link.title);
					} else {
						tabItem = new TabItem(AdvisoryWebFragment.newInstance(link.url, serviceId, syncId, link.title), link.title);
					}

					pages.add(tabItem);

				}

				// Both views are refreshed once, after every menu tab has been appended.
				tabIndicator.notifyDataSetChanged();
				pagerAdapter.notifyDataSetChanged();
			}
		}));

	}

	private void readArguments() {
		messageBase = (TeamMessageBase) getArguments().getSerializable(TeamMessageBase.TAG);
	}

	private void initViews() {
		tabIndicator = (TabPagePatientIndicator) rootView.findViewById(R.id.indicator);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		setupPageListener();
	}

	private void setupViewPager() {
		pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager());
		pagerAdapter.setTabs(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Index 0 is always the detail page, so it becomes the current fragment and the host is
		// told a non-web page is showing.
		viewPager.setOffscreenPageLimit(1);

		currentFragment = pages.get(0).fragment;
		tabIndicator.setViewPager(viewPager);
		if (host != null) {
			host.onToggle(true);
		}
	}

	private void setupPageListener() {

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// currentPosition is stored before the lookup, so performAction uses the newly
				// selected index.
				currentPosition = position;

				// Any exception during the lookup or the view changes is swallowed, leaving the
				// toggle and the action-bar text as they were.
				try {
					currentFragment = pages.get(currentPosition).fragment;
					
					// Web tabs report false to the host and all other tabs report true.
					if (currentFragment instanceof AdvisoryWebFragment || currentFragment instanceof AdvisoryWebInnerFragment) {
						if (host != null) {
							host.onToggle(false);
						}
					} else if (host != null) {
						host.onToggle(true);
					}

					// The action-bar right text is visible only on the detail tab, which is
					// refreshed every time it is selected.
					if (currentFragment instanceof MessageDetailFragment) {
						((MessageDetailFragment) currentFragment).refresh();
						getActivity().findViewById(R.id.actionbar_right_text).setVisibility(View.VISIBLE);
					} else {
						getActivity().findViewById(R.id.actionbar_right_text).setVisibility(View.GONE);
					}
				} catch (Exception ignored) {
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void performAction() {
		// Forwards the action to whichever tab the last page selection recorded.
		BaseFragment fragment = pages.get(currentPosition).fragment;
		if (fragment != null) {
			fragment.performAction();
		}
	}

	@Override
	public boolean accepts(int messageID) {
		boolean findID = false;
		// Only this fragment's own message id switches to the detail tab and returns true; any
		// other id changes nothing.
		if (messageID == messageBase.messageId) {
			currentPosition = 0;
			viewPager.setCurrentItem(0);
			findID = true;
		}
		return findID;
	}
}
