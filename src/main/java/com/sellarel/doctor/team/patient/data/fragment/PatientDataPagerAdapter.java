/*
 * Serves the data-centre tabs from a list the caller owns, returning the stored fragment instances
 * rather than building new ones. getItemPosition finds a fragment by identity. A fragment still in
 * the list reports its current index, so a reorder moves it, while one that has gone reports
 * POSITION_NONE and the pager removes it.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the patient data centre. The tab list is shared with the caller, which changes it in
 * place and then calls notifyDataSetChanged(); a tab whose fragment is no longer in the list is
 * dropped and its position is built again.
 */
public class PatientDataPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A page: its fragment and its tab title.
     */
    public static class TabItem {
        public final Fragment fragment;
        public final String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    private final Context context;
    private final List<TabItem> tabs;

    public PatientDataPagerAdapter(Context context, FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // The same stored instance is returned for a position each time the pager asks for it.
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < tabs.size(); i++) {
            // Compared by reference, not equals, so two tabs with equal fragments are still told
            // apart.
            if (tabs.get(i).fragment == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
