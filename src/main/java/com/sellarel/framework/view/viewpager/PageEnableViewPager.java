/*
 * Extends ViewPager with a flag that turns off all touch handling, and with a target ViewGroup
 * whose children take their selected state from the current page. A page-change listener added at
 * construction and setTarget both call selectTargetChild, so the row follows swipes,
 * setCurrentItem calls and a newly set target.
 */
package com.sellarel.framework.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose swiping can be switched off (pages then change only through setCurrentItem),
 * and which can keep a row of tab views in step with the current page.
 */
public class PageEnableViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private ViewGroup target;

    public PageEnableViewPager(Context context) {
        super(context);
        init();
    }

    public PageEnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTargetChild(position);
            }
        });
    }

    /**
     * With false, swipes are ignored.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * The children of the target stand for the pages in order: the child of the current page is
     * selected, the others not. A view that is no ViewGroup clears the target.
     */
    public void setTarget(View target) {
        this.target = target instanceof ViewGroup ? (ViewGroup) target : null;
        // Syncing at once marks the current child without waiting for the next page change.
        selectTargetChild(getCurrentItem());
    }

    private void selectTargetChild(int position) {
        if (target == null) {
            return;
        }
        for (int i = 0; i < target.getChildCount(); i++) {
            // Child i stands for page i; when there are more pages than children, a later page
            // leaves no child selected.
            target.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touches reach the pages' own views instead of starting a drag;
        // setCurrentItem still changes pages.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
