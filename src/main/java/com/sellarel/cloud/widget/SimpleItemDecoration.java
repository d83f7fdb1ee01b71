/*
 * Gives each row but the last a bottom gap of the divider height, and draws a filled rect of the
 * divider color in each gap, spanning the list's width inside its padding.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.doctor.R;

/**
 * A thin line between the rows of a vertical list (none after the last row).
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.widgets_divider));
        paint.setStyle(Paint.Style.FILL);
        // At least one pixel, even if the dimension resolves to 0.
        height = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.widgets_divider_height));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, position 4 is the last and gets no gap, while positions 0 to 3 get height
        // pixels below them.
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows leaving the adapter (NO_POSITION) and the last row get no line, matching
            // getItemOffsets.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row's margin and animated offset, e.g. bottom 120, margin 0, translation
            // 2.4 puts the line at 122 to 122 + height.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
