/*
 * Supplies a pager's fragments and tab titles from two lists that setData replaces together.
 */
package com.sellarel.cloud.contact.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles; title i belongs to fragment i.
 */
public class ContactPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public ContactPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are used as given and must be the same length, because getCount follows fragments
     * while getPageTitle indexes titles. For example, three fragments with two titles throws an
     * out-of-bounds exception for the third tab's title.
     */
    public void setData(List<String> titles, List<Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
