/*
 * Reserves a gap to the right of and below each grid cell in getItemOffsets, and paints divider
 * strokes into those gaps in onDraw. The constructor picks one drawable and one thickness, which
 * both methods share. Column and row edges come from the adapter position, the layout manager's
 * span count and the item count.
 */
package com.sellarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sellarel.doctor.R;

/**
 * Lines between the cells of a grid: the theme's list divider, or a thin grey line when the theme
 * has none. No line after the last column or under the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int size;

    public DividerGridItemDecoration(Context context) {
        // listDivider is read from the context's theme, and the TypedArray is recycled as soon as
        // the drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable themed = a.getDrawable(0);
        a.recycle();
        // Computed before the choice is made; a dimension that rounds to 0 still gives a 1px line.
        int line = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.widgets_divider_height));
        // A themed divider counts only with a positive intrinsic height; a plain color drawable
        // reports -1 and falls back to the grey line.
        if (themed != null && themed.getIntrinsicHeight() > 0) {
            divider = themed;
            // The themed height sets the thickness of both horizontal and vertical lines.
            size = themed.getIntrinsicHeight();
        } else {
            divider = new ColorDrawable(ContextCompat.getColor(context, R.color.widgets_divider));
            size = line;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // A view being removed has no adapter position and gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // For example, with 3 spans and 7 items, positions 2 and 5 end a row, and the last row
        // holds 7 % 3 = 1 item, so only position 6 has no bottom gap. With 6 items, the last row
        // is positions 3 to 5.
        boolean lastColumn = (position + 1) % spanCount == 0;
        boolean lastRow = position >= itemCount - lastRowSize(itemCount, spanCount);
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so the lines follow what is on screen.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // line under the cell, also under the gap to its right
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line runs size past the cell's right edge, so it also covers the
            // crossing with the vertical line.
            int right = child.getRight() + params.rightMargin + size;
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + size);
            divider.draw(canvas);
            // line right of the cell
            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            divider.setBounds(vLeft, vTop, vLeft + size, vBottom);
            divider.draw(canvas);
        }
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        // Any other layout manager counts as one column.
        return 1;
    }

    private static int lastRowSize(int itemCount, int spanCount) {
        int rest = itemCount % spanCount;
        // A full last row reports spanCount rather than 0, e.g. 6 items in 3 spans give 3.
        return rest == 0 ? spanCount : rest;
    }
}
