/*
 * Linear layout manager that reports a height of 0 during an unspecified-height measure pass and
 * its real height at all other times.
 */
package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Vertical LinearLayoutManager for a RecyclerView inside a scrolling parent: it measures itself
 * from its rows (auto-measure), so with wrap_content and an unbounded height the RecyclerView
 * takes the height of all rows and the parent scrolls the whole list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        // Vertical and not reversed, as the one-argument LinearLayoutManager constructor sets.
        super(context);
    }

    /**
     * A scrolling parent hands an unbounded height with its own height as a hint, and a layout
     * to that height would stop at the rows that fit on the first screen: unbounded reads as no
     * height, so the layout takes every row.
     */
    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
