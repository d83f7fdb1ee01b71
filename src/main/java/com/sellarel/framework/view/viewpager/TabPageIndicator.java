/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout held by this scroll
 * view, and registers itself as the pager's page-change listener. setViewPager moves that listener
 * and calls notifyDataSetChanged, which rebuilds the tabs and highlights the current one. Later
 * selections arrive in onPageSelected, which records selectedIndex, recolours the tabs, scrolls
 * the chosen tab to the middle and passes every event on to the optional listener. Subclasses draw
 * on top using tabLayout and getSelectedIndex.
 */
package com.sellarel.framework.view.viewpager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * A row of tabs for a ViewPager, one per page with the adapter's page title. Tapping a tab shows
 * its page; the current page's tab is highlighted and scrolled into view. Rows wider than the
 * view scroll sideways; narrower rows are stretched to its width.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Subclasses change its dividers or draw under its children, so it is protected.
     */
    protected final LinearLayout tabLayout;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches a row narrower than the view to its full width, and the tab
        // weights then share the extra room.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the tabs of the pager's pages and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // Setting the same pager again neither adds a second listener nor rebuilds the tabs.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // The pager must not be null, or this call throws NullPointerException.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Receives the pager's page changes after the indicator has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter, e.g. after pages were added.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // Clamps the pager's item into the tab range: with 3 pages and current item 5 it gives 2,
        // and with 0 pages it gives 0, leaving no tab to highlight.
        selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1));
        selectTab(selectedIndex);
        requestLayout();
    }

    /**
     * Changes the text of one tab; positions without a tab are ignored.
     */
    public void updataTitle(int position, String title) {
        View tab = tabLayout.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }

    /**
     * The index is captured by the click listener, so each tab opens the page it was built for
     * until the next rebuild.
     */
    private void addTab(final int index, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgets_tab_text_size));
        int padding = getResources().getDimensionPixelSize(R.dimen.widgets_tab_padding);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        // WRAP_CONTENT with weight 1 gives each tab its text width plus an equal share of any room
        // left over.
        tabLayout.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    private void selectTab(int index) {
        int normal = ContextCompat.getColor(getContext(), R.color.widgets_tab_text);
        int selected = ContextCompat.getColor(getContext(), R.color.widgets_tab_text_selected);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(i == index);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index ? selected : normal);
            }
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Posting defers the scroll until after the pending layout, so a freshly rebuilt tab
            // already has its left and width.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: in a 400 px view, a tab at left 500 that is 100 wide
                    // scrolls to 500 - 150 = 350; the scroll view clamps targets below 0 or beyond
                    // the content.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws the view so that a subclass marker drawn in dispatchDraw moves to the new tab.
        invalidate();
    }

    /**
     * Index of the tab of the current page.
     */
    protected int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before selectTab and the outside listener run, so both see the new
        // value.
        selectedIndex = position;
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
