/*
 * Backs a tabbed pager with ListItemHolder entries, taking each page's fragment from model and its
 * title from label. Because getItemPosition reports every page as gone, each notifyDataSetChanged
 * from setTabs or clearTabs makes the pager rebuild all pages from the current list.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sellarel.doctor.bean.ListItemHolder;

import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<ListItemHolder> tabs;

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).label;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // 这里返回发生了改变
    }

    public FragmentTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
    }

    public void setTabs(List<ListItemHolder> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /**
     * Changes the label in place without notifying, so a tab strip shows it only after its next
     * refresh.
     */
    public void setTabTitle(int index, String title) {
        tabs.get(index).label = title;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).model;
    }

    /**
     * Empties the very list passed to setTabs, which must be non-null and modifiable.
     */
    public void clearTabs() {
        tabs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    private FragmentManager fragmentManager;


}
