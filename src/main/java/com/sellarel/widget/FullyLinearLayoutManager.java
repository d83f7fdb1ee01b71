package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a RecyclerView inside a scrolling parent: it measures itself
 * from its rows (auto-measure), so with wrap_content and an unbounded height the RecyclerView
 * takes the height of all rows and the parent scrolls the whole list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
