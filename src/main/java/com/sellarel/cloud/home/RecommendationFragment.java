/*
 * Lists recommendations of type "read". onStart asks a RecommendationLoader for the current
 * account's data. onEventMainThread takes any List<Recommendation> posted on the default EventBus,
 * keeps the "read" entries and hands them to the adapter.
 */
package com.sellarel.cloud.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.adapter.AdapterRecommendation;
import com.sellarel.cloud.home.controller.RecommendationLoader;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendationFragment extends BaseFragment {

	private ListView listView;

	private View rootView;

	private AdapterRecommendation adapter;

	private RecommendationLoader loader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guarded because onActivityCreated can run again for the same instance, and EventBus
		// rejects registering a subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (adapter == null) {
			adapter = new AdapterRecommendation(getActivity());
			listView.setAdapter(adapter);
		}
		if (loader == null) {
			loader = new RecommendationLoader();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls and detached from its old parent
		// first, since Android won't add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_recommendation, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		listView = (ListView) rootView.findViewById(R.id.lv_recommendation);
		Log.d(getClass().getSimpleName(),">>>"+listView.hashCode());
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(List<Recommendation> data) {

		// Entries with a null type are skipped; the adapter always gets a new list, which is empty
		// if nothing matches.
		List<Recommendation> readData = new ArrayList<Recommendation>();

		for (Recommendation bean : data) {
			if (bean.getType() != null && bean.getType().equals("read")) {
				readData.add(bean);
			}
		}
		adapter.setRecommendations(readData);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// loader is created in onActivityCreated, which runs before onStart.
		loader.load(AccountProxy.getInstance().getCurrentAccount(), System.currentTimeMillis());
	}

}
