/*
 * Shows one patient's records as tabs in a pager. A fixed set of tabs is built from the Patient in
 * the fragment arguments. Then every tab except the first is replaced by menu entries fetched for
 * the current account. The tabs list is shared by the adapter setup, the page listener, refresh
 * and the fetch callback, so anything that changes it must notify both the indicator and the
 * adapter. When a page is selected, the host StateListener is told whether that page is a web tab.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.MenuLinkBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.msg.listener.StateListener;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.ApiUrlProvider;
import com.sellarel.framework.view.viewpager.TabPagePatientIndicator;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientDataCenterFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    TabPagePatientIndicator indicator;

    /**
     * Pages in display order; an index here is the same as a pager position, which onPageSelected
     * and refresh rely on.
     */
    List<PatientDataPagerAdapter.TabItem> tabs = new ArrayList<>();
    /**
     * Set only in onPageSelected; starting at 0 means a refresh before any page change goes to the
     * first tab.
     */
    private int currentPosition = 0;

    private PatientDataPagerAdapter adapter;
    private View rootView;


    /**
     * The patient must really be a Patient, because buildTabs and loadPeekItems cast it back.
     * canEditCluster reaches only the personal info tab.
     */
    public static PatientDataCenterFragment newInstance(Serializable patient, boolean canEditCluster) {
        Bundle args = new Bundle();
        args.putSerializable("key:patient", patient);
        args.putBoolean("key:can_edit_cluster", canEditCluster);
        PatientDataCenterFragment fragment = new PatientDataCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null if the host does not implement StateListener, so every onToggle call below is
        // null-checked.
        if (context instanceof StateListener) {
            listener = (StateListener) context;
        }
    }

    StateListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment view is recreated the same hierarchy
        // comes back; onViewCreated still runs again on it.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_patient_data_center, container, false);
            return rootView;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (TabPagePatientIndicator) view.findViewById(R.id.indicator);

        // The adapter is built once; on a recreated view the existing adapter and its tabs are
        // attached to the new pager.
        if (adapter == null) {
            adapter = new PatientDataPagerAdapter(getActivity(), getChildFragmentManager(), buildTabs());
        }
        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);

        setupPageListener();

        // Runs after the adapter and indicator are wired, because its callback notifies both of
        // them.
        loadPeekItems();

    }

    private List<PatientDataPagerAdapter.TabItem> buildTabs() {
        // Returns the existing list so that a second call does not append a duplicate set of tabs;
        // the returned object is this fragment's own tabs list.
        if (!tabs.isEmpty()) {
            return tabs;
        }
        String base = ApiUrlProvider.getBaseUrl();
        Patient patient = (Patient) getArguments().getSerializable("key:patient");

        // The personal info tab must stay at index 0, because it is the only tab kept when the
        // fetched menu replaces the rest; a missing flag defaults to editable.
        tabs.add(new PatientDataPagerAdapter.TabItem(PatientPersonalInfoFragment.newInstance(patient, getArguments().getBoolean("key:can_edit_cluster",
                true)), getString(R.string.personal_info)));

        // For a patient id of 42, the URL is the base URL followed by
        // /doctorApp/peekDynamic?syncid=42.
        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + "/doctorApp/peekDynamic?syncid=" + patient
                .getId(), patient.getServiceId()), getString(R.string.dynamic_state)));

        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + "/doctorApp/peekList?syncid=" + patient
                .getId(), patient.getServiceId()), getString(R.string.data)));

        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + "/doctorApp/peekMedicine?syncid=" + patient
                .getId(), patient.getServiceId()), getString(R.string.pharmacy)));

        // Uses the inner web fragment, the same choice loadPeekItems makes for fetched URLs
        // containing "check".
        tabs.add(new PatientDataPagerAdapter.TabItem(
                AdvisoryWebInnerFragment.newInstance(base + "/doctorApp/peekCheckList?syncid=" + patient.getId(), patient.getServiceId()),
                getString(R.string.assay)));

        // The ids are concatenated with an empty string so they fill the %s slots as text. For
        // example, id 42 and service id 7 give peekService?syncid=42&type=weekly&serviceid=7. This
        // overload also passes both ids and the tab title.
        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + String.format("/doctorApp/peekService?syncid=%s&type=%s&serviceid=%s", patient.getId() + "", "weekly", patient.getServiceId
                () + ""), patient.getServiceId(), patient.getId(), getString(R.string.type_week_news)), getString(R.string.type_week_news)));

        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + String.format("/doctorApp/peekService?syncid=%s&type=%s&serviceid=%s", patient.getId() + "", "monthly", patient.getServiceId() + ""), patient.getServiceId(), patient.getId(), getString(R .string.type_monthy)), getString
                (R.string.type_monthy)));

        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + String.format("/doctorApp/peekService?syncid=%s&type=%s&serviceid=%s", patient.getId() + "", "recipe", patient.getServiceId() + ""), patient.getServiceId
                (), patient.getId(), getString(R.string.type_recipe)), getString(R.string.type_recipe)));
        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + String.format("/doctorApp/peekService?syncid=%s&type=%s&serviceid=%s", patient.getId() + "", "warning", patient.getServiceId() + ""), patient.getServiceId(), patient.getId(), getString(R .string.type_early_warning)), getString(R.string.type_early_warning)));


        tabs.add(new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(base + String.format("/doctorApp/peekService?syncid=%s&type=%s&serviceid=%s", patient.getId() + "", "normal_consult", patient.getServiceId() + ""), patient.getServiceId
                (), patient.getId(), getString(R.string.doctor_limit_refer)), getString(R.string.doctor_limit_refer)));

        return tabs;
    }

    /**
     * Requests the menu with the account token, the patient's service id, the patient id and the
     * constant 1. The subscription is handed to addSubscription, and the result replaces the
     * default tabs.
     */
    private void loadPeekItems() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        final Patient patient = (Patient) getArguments().getSerializable("key:patient");
        addSubscription(TeamTaskController.getUserMenus(
                account.getAccessToken(), patient.getServiceId(), patient.getId(), 1).subscribe(new DispatchSubscribe<List<MenuLinkBean>>(getContext()) {

            @Override
            public void onNext(List<MenuLinkBean> entity) {
                super.onNext(entity);
                // The loop bound of 1 keeps only tabs index 0, the personal info tab. The list is
                // then cleared and refilled in place so the adapter still works from the same
                // list.
                List<PatientDataPagerAdapter.TabItem> defaultTabs = new ArrayList<>();

                //更新配置菜单
                for (int i = 0; i < 1; i++) {
                    defaultTabs.add(tabs.get(i));
                }
                tabs.clear();
                for (PatientDataPagerAdapter.TabItem d : defaultTabs) {
                    tabs.add(d);
                }

                for (MenuLinkBean model : entity) {
                    PatientDataPagerAdapter.TabItem item;
                    // The match is case-insensitive, so a URL containing "Check" or "CHECK" also
                    // gets the inner fragment. A null url falls to the else branch, where it is
                    // passed on as null.
                    if (model.url != null && model.url.toLowerCase().contains("check")) {
                        item = new PatientDataPagerAdapter.TabItem(
                                AdvisoryWebInnerFragment.newInstance(model.url, patient.getServiceId()), model.title);
                    } else {
                        item = new PatientDataPagerAdapter.TabItem(AdvisoryWebFragment.newInstance(model.url, patient.getServiceId
                                (), patient.getId(), model.title), model.title);
                    }

                    tabs.add(item);
                }
                // Both must be told, so that the tab titles and the pager pages follow the rebuilt
                // list together.
                indicator.notifyDataSetChanged();
                adapter.notifyDataSetChanged();

            }

        }));
    }

    private void setupPageListener() {

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Any exception here, such as a position past the end of tabs, is swallowed, and
                // the listener is then not called.
                try {
                    Fragment currentFragment = tabs.get(currentPosition).fragment;
                    // Web tabs send onToggle(false); anything else, which in the default set is
                    // only the personal info tab, sends onToggle(true).
                    if (currentFragment instanceof AdvisoryWebFragment || currentFragment instanceof
                            AdvisoryWebInnerFragment) {
                        if (listener != null) {
                            listener.onToggle(false);
                        }
                    } else {
                        if (listener != null) {
                            listener.onToggle(true);
                        }
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Delegates to the fragment on the selected page; the cast needs every tab fragment to extend
     * BaseFragment.
     */
    @Override
    public void refresh() {
        ((BaseFragment) tabs.get(currentPosition).fragment).refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Clamps at the first page: from position 0 the value -1 is at most 0, so the
                // pager stays at 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1 <= 0 ? 0 : viewPager.getCurrentItem
                        () - 1);

                break;
            case R.id.iv_right:
                // Clamps at the last page: with 10 pages and the pager at 9, the value 9+1=10 is
                // at least 10, so it stays at 9.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 >= adapter.getCount() ?
                        adapter.getCount() - 1 : viewPager.getCurrentItem() + 1);

                break;
        }
    }

}
