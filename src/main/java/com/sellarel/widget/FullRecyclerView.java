/*
 * Makes a RecyclerView size itself to all its rows by ignoring the height limit its parent gives.
 */
package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that shows all its rows at full height, for use inside a scroll view: it is measured with
 * unbounded height and does not scroll by itself.
 */
public class FullRecyclerView extends RecyclerView {

    public FullRecyclerView(Context context) {
        super(context);
        // With nested scrolling off, scrolls and flings go to the enclosing scroll view.
        setNestedScrollingEnabled(false);
    }

    public FullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced, even an exact one. MAX_VALUE >> 2 still fits in a
        // MeasureSpec's size bits, and AT_MOST lets the height follow the rows; the width is
        // passed on unchanged.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
