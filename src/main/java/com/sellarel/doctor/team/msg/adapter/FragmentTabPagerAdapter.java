/*
 * Pages through TabItem pairs, taking each page's fragment and tab title from the same entry, so
 * the two stay aligned by index.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.framework.base.BaseFragment;

import java.util.List;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Public and read live by getItem, getCount and getPageTitle; changing it directly needs a
     * notifyDataSetChanged call.
     */
    public List<TabItem> tabs;

    public FragmentTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
        // The refresh makes the pager pick up the new count and pages.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    /**
     * Pairs a page fragment with its tab title.
     */
    public static class TabItem {
        public BaseFragment fragment;
        public String title;

        public TabItem(BaseFragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

}
