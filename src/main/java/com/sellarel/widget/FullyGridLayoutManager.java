/*
 * Grid layout manager that reports a height of 0 while RecyclerView measures it with an
 * unspecified height, and its real height otherwise.
 */
package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * Vertical GridLayoutManager for a RecyclerView inside a scrolling parent (e.g. the picture grid
 * of a message row): it measures itself from its rows (auto-measure), so with wrap_content the
 * RecyclerView takes the height of all rows and the parent scrolls the whole grid.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        // Uses the default vertical orientation, not reversed.
        super(context, spanCount);
    }

    /** An unbounded height reads as no height, so the layout takes every row (FullyLinearLayoutManager). */
    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
