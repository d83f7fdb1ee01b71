/*
 * Adds vertical lines between the tabs of the parent indicator by giving its tab row a
 * GradientDrawable divider in the middle positions.
 */
package com.sellarel.framework.view.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sellarel.doctor.R;

/**
 * {@link TabPageIndicator} with thin vertical lines between the tabs.
 */
public class TabPageDivideIndicator extends TabPageIndicator {

    public TabPageDivideIndicator(Context context) {
        this(context, null);
    }

    public TabPageDivideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ContextCompat.getColor(context, R.color.widgets_divider));
        // The drawable's width is the line thickness, at least 1 px even when the dimension is 0;
        // the horizontal LinearLayout stretches the line over the height of the row.
        divider.setSize(Math.max(1, getResources().getDimensionPixelSize(R.dimen.widgets_divider_height)), 1);
        tabLayout.setDividerDrawable(divider);
        tabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Divider padding shortens the line at top and bottom, e.g. a tab padding of 16 px leaves
        // an 8 px gap above and below it.
        int padding = getResources().getDimensionPixelSize(R.dimen.widgets_tab_padding) / 2;
        tabLayout.setDividerPadding(padding);
    }
}
