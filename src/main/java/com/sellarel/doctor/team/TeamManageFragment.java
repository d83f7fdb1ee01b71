/*
 * Team management screen hosted by TeamManageActivity. It reads a TeamReferBean from its
 * arguments, takes over the activity's action bar views, and builds a bottom FragmentTabHost with
 * four tabs that all receive the same arguments. Switching tabs shows or hides the right-side text
 * and button and animates the activity's head view open or closed. An IntHolder event names a view
 * id whose width limits how much of the team title fits, and the title is then cut with an
 * ellipsis. EventBus registration happens in onCreate and is removed in onDestroy.
 */
package com.sellarel.doctor.team;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.home.HomeFragment;
import com.sellarel.doctor.team.member.ui.fragment.TeamIntroduceFragment;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.fragment.MessageCategoryFragment;
import com.sellarel.doctor.team.patient.PatientListFragment;
import com.sellarel.doctor.team.patient.bean.IntHolder;
import com.sellarel.framework.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class TeamManageFragment extends BaseFragment {

	/**
	 * The running head-height animation, kept so that a new tab switch can cancel it before
	 * starting the next one.
	 */
	ValueAnimator heightAnimator;

	private FragmentTabHost tabHost;
	private TabWidget tabWidget;
	private ImageButton leftButton;
	private TextView titleView;
	private TextView rightTextView;
	private ImageButton rightButton;
	private View headView, tabContent;
	/**
	 * Full head height, recorded on the first tab change and used as the expand target. It is 0
	 * until then.
	 */
	private int headHeight = 0;

	private TeamReferBean teamRefer;

	/**
	 * Set in onAttach by casting the context, so a host that is not a TeamManageActivity throws
	 * ClassCastException there.
	 */
	TeamManageActivity activity;

	public static TeamManageFragment newInstance(TeamReferBean bean) {
		TeamManageFragment fragment = new TeamManageFragment();
		Bundle b = new Bundle();
		b.putSerializable(TeamReferBean.TAG, bean);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (TeamManageActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check prevents EventBus from throwing when this subscriber is already
		// registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_doctor_team_manage, container, false);

		// bindViews must run first, because styleButtons, setupTabs and bindBackButton all use the
		// views it looks up.
		bindViews(rootView);
		readArguments();
		styleButtons();
		setupTabs();
		bindBackButton();

		return rootView;
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			teamRefer = (TeamReferBean) args.getSerializable(TeamReferBean.TAG);
		}

		// Missing arguments or a missing bean fall back to an empty TeamReferBean, so the title
		// event always has an object to read.
		if (teamRefer == null) {
			teamRefer = new TeamReferBean();
		}
	}

	private void bindViews(View rootView) {
		tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
		tabContent = rootView.findViewById(R.id.realtabcontent);
		tabHost.setup(activity, getChildFragmentManager(), R.id.realtabcontent);
		// The head and action bar views are looked up on the activity rather than on this
		// fragment's root, so they must belong to the activity's layout.
		headView = activity.findViewById(R.id.head);
		leftButton = (ImageButton) activity.findViewById(R.id.actionbar_left);
		titleView = (TextView) activity.findViewById(R.id.actionbar_title);
		rightTextView = (TextView) activity.findViewById(R.id.actionbar_right_text);
		rightButton = (ImageButton) activity.findViewById(R.id.actionbar_right);
	}

	private void styleButtons() {
		leftButton.setImageResource(R.drawable.public_ic_back);
		rightButton.setImageResource(R.drawable.nav_more);
	}

	// 值是id
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final IntHolder holder) {
		// The holder's value is a view id searched in the activity; a null result does nothing.
		// post defers the work until the view has been laid out and has a width.
		final View view = activity.findViewById(holder.getValue());

		if (view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					titleView.setText(ellipsize(teamRefer.title, titleView.getPaint(), view));
				}
			});
		}
	}

	/**
	 * 计算title无法加载部分，获得一个ellipsize的title
	 *
	 * @param title
	 *            title
	 * @param paint
	 *            计算使用的Paint对象
	 * @param view
	 *            用于排除的View
	 * @return ellipsize处理后的title
	 */
	private String ellipsize(String title, Paint paint, View view) {
		// The available width passed to breakText is (limit << 1), which is the head width minus
		// twice the named view's width. Example: head 1080 and view 200 give limit 340 and width
		// 680. If 20 characters fit and the title has 30, the result is the first 19 characters
		// plus "...".
		int limit = (headView.getWidth() >> 1) - view.getWidth();

		int count = paint.breakText(title, false, (limit << 1), null);
		if (title.length() > count) {
			// One more character is dropped to make room for the dots; Math.max keeps the end
			// index at 0 when count was already 0.
			title = title.substring(0, Math.max(--count, 0)).concat("...");
		}
		return title;
	}

	private void bindBackButton() {
		// Clicks on the back button finish the host activity; the subscription is handed to
		// addSubscription.
		addSubscription(RxView.clicks(leftButton).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				getActivity().finish();
			}
		}));
	}

	// 底部tab
	private void setupTabs() {
		tabWidget = tabHost.getTabWidget();
		tabWidget.setDividerDrawable(android.R.color.transparent);

		// The tags "home", "msg", "patient" and "team_member" are the ids matched in onTabChanged
		// below, so changing one means changing both places.
		tabHost.addTab(createTabIndicator(tabHost, "home", R.layout.indicator_home), HomeFragment.class, getArguments());

		tabHost.addTab(createTabIndicator(tabHost, "msg", R.layout.indicator_message), MessageCategoryFragment.class,
				getArguments());
		tabHost.addTab(createTabIndicator(tabHost, "patient", R.layout.indicator_contacts), PatientListFragment.class,
				getArguments());

		tabHost.addTab(createTabIndicator(tabHost, "team_member", R.layout.indicator_team_member), TeamIntroduceFragment.class,
				getArguments());
		// The current tab is selected before the change listener is set, so no head animation or
		// button toggle runs for the initial tab. The right text is instead shown explicitly on
		// the next line.
		tabHost.setCurrentTab(0);

		rightTextView.setVisibility(View.VISIBLE);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Read lazily on the first switch, when the head view has a measured height.
				if (headHeight == 0) {
					headHeight = headView.getHeight();
				}
				if (TextUtils.equals("home", tabId)) {
					expandHead();
					rightTextView.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals("msg", tabId)) {
					expandHead();
					rightTextView.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
				} else if (TextUtils.equals("patient", tabId)) {
					expandHead();
					rightTextView.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals("team_member", tabId)) {
					// The team_member tab collapses the head and leaves the right-side views as
					// they were.
					collapseHead();

				} else {
					rightTextView.setVisibility(View.GONE);
					rightButton.setVisibility(View.GONE);
				}
			}

		});

	}

	private void collapseHead() {
		if (heightAnimator != null && heightAnimator.isRunning()) {
			heightAnimator.cancel();
		}
		// Animates the layout height from headHeight down to 0 over 100 ms, writing the new height
		// into the LayoutParams on every frame.
		heightAnimator = ValueAnimator.ofInt(headHeight, 0);
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = headView.getLayoutParams();
				params.height = height;
				headView.setLayoutParams(params);
			}
		});
		heightAnimator.setDuration(100);
		heightAnimator.start();
	}

	private void expandHead() {
		if (heightAnimator != null && heightAnimator.isRunning()) {
			heightAnimator.cancel();
		}
		// Starting from the current height means an expand that interrupts a collapse continues
		// from where the collapse stopped.
		heightAnimator = ValueAnimator.ofInt(headView.getHeight(), headHeight);
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = headView.getLayoutParams();
				params.height = height;
				headView.setLayoutParams(params);
			}
		});
		heightAnimator.setDuration(100);
		heightAnimator.start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private TabHost.TabSpec createTabIndicator(TabHost tabHost, String tag, int res) {
		// Inflated with a null parent, so the indicator's root layout params are ignored; the
		// annotation silences the lint warning about this.
		@SuppressLint("InflateParams")
		View indicator = getActivity().getLayoutInflater().inflate(res, null);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		return tabSpec;
	}
}
