/*
 * Lays out a column of text rows inside a scroll view and turns the vertical scroll position into
 * a selected item. The rows are offset blank rows, then the items, then offset blank rows again,
 * all of one measured height h. The view is made exactly 2*offset+1 rows tall, so scrolling to i*h
 * puts item i on the middle row. Scroll changes recolor the row on the middle as it passes. A
 * touch marks the scroll as settling, and its release starts a check every 50 ms that snaps to the
 * nearest row once two checks see the same position.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker of text items. It shows the selected item between two lines with
 * {@link #setOffset(int) offset} items above and below it; scrolling or flinging stops with an
 * item on the middle row, which becomes the selection.
 */
public class WheelView extends ScrollView {

    /**
     * Text colors of the middle-row item and of every other row, and the color of the two lines
     * framing the middle row.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#0288ce");
    private static final int COLOR_NORMAL = Color.parseColor("#bbbbbb");
    private static final int COLOR_LINE = Color.parseColor("#83cde6");
    /** Delay between the checks whether a scroll has come to rest. */
    private static final int SETTLE_CHECK_DELAY = 50;

    /**
     * The scroll view's only child; its child at index i + offset is the row of item i, and the
     * first and last offset children are blank.
     */
    private final LinearLayout container;
    private final Paint linePaint = new Paint();
    private final List<String> items = new ArrayList<>();

    /** Items shown above and below the selected one. */
    private int offset = 1;
    /**
     * Height of one row in pixels, 0 until measured; while it is 0, scroll tracking, snapping and
     * the frame lines are all skipped.
     */
    private int itemHeight;
    /**
     * Index into items, not into the container's children.
     */
    private int selectedIndex;
    /**
     * Scroll position seen by the previous settle check.
     */
    private int lastScrollY;
    /** True from a touch until the scroll it started has come to rest. */
    private boolean settling;

    /**
     * Reschedules itself for as long as the position keeps changing between checks, for example
     * while a fling runs; it snaps once two checks 50 ms apart see the same scrollY.
     */
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY;
                postDelayed(this, SETTLE_CHECK_DELAY);
                return;
            }
            snapToItem();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No scroll bar and no overscroll, so the scroll position stays within the rows.
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Stretches the container to the viewport when the rows are shorter than the view.
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // These LayoutParams are the scroll view's own; wrap_content lets the container grow as
        // tall as all its rows.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(dp(1));
    }

    /**
     * Number of items shown above and below the selected one (takes effect with the next
     * {@link #setItems(List)}).
     */
    public void setOffset(int offset) {
        // A negative offset is clamped to 0, which leaves only the middle row visible.
        this.offset = Math.max(0, offset);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Replaces the items; the first one becomes selected.
     */
    public void setItems(List<String> list) {
        // The items are copied, so later changes to the caller's list do not reach the wheel; null
        // leaves it empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        // The blank rows above and below let the first and last items reach the middle row: with
        // offset 2, item 0 is child 2 and sits on the middle row at scrollY 0.
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        for (String item : items) {
            container.addView(createItemView(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        // Forces a new measurement from the new first child on the next measureItemHeight call.
        itemHeight = 0;
        selectedIndex = 0;
        updateItemColors();
        requestLayout();
        // Posted, so it runs after the requested layout; with no items the wheel still holds
        // 2*offset blank rows.
        scrollToSelection(false);
    }

    public List<String> getItems() {
        // A copy, so the caller cannot change the wheel's items through it.
        return new ArrayList<>(items);
    }

    /**
     * Selects the item at index (clamped to the items) and scrolls it to the middle row.
     */
    public void setSelection(int index) {
        // With no items only the index is reset; nothing is scrolled.
        if (items.isEmpty()) {
            selectedIndex = 0;
            return;
        }
        // Clamped to the items: with 5 items, 9 becomes 4 and -2 becomes 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        updateItemColors();
        scrollToSelection(false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The selected item, or null when there are no items.
     */
    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    private TextView createItemView(String text) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Single-line text with fixed size and padding keeps the item rows equally tall, which the
        // index arithmetic depends on.
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        int padding = dp(10);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }

    /**
     * Measures the first child once with no size limits and caches the result; that child is a
     * blank row when offset > 0, or the first item otherwise.
     */
    private int measureItemHeight() {
        if (itemHeight == 0 && container.getChildCount() > 0) {
            View first = container.getChildAt(0);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example offset 1 and a 50 px row give an exact height of 150; a height of 0 (no rows
        // yet) leaves the parent's spec as it is.
        int height = measureItemHeight() * (offset * 2 + 1);
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the selection may have been set before the items had a size
        if (itemHeight > 0 && getScrollY() != selectedIndex * itemHeight
                && !settling) {
            // Skipped while settling, so a relayout does not pull the wheel away from a scroll the
            // user has started.
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    private void scrollToSelection(final boolean smooth) {
        post(new Runnable() {
            @Override
            public void run() {
                // Measures the row height here if no layout has done it yet.
                int y = selectedIndex * measureItemHeight();
                if (smooth) {
                    smoothScrollTo(0, y);
                } else {
                    scrollTo(0, y);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight <= 0 || items.isEmpty()) {
            return;
        }
        // t is the new scrollY; with h = 50, t = 74 gives 1.48 and index 1, while t = 75 gives
        // 1.5, which Math.round turns into 2.
        int index = Math.round(t / (float) itemHeight);
        // Clamped because a layout or fling can leave the position outside the item range.
        index = Math.max(0, Math.min(index, items.size() - 1));
        // Colors are repainted only when the row on the middle changes, not on every scrolled
        // pixel.
        if (index != selectedIndex) {
            selectedIndex = index;
            updateItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancels any pending check so the wheel does not snap under the finger.
            settling = true;
            removeCallbacks(settleCheck);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The release records its position, so the first check already compares against where
            // the finger left the wheel.
            lastScrollY = getScrollY();
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_CHECK_DELAY);
        }
        // The scroll view still handles every event, so dragging and flinging work as usual.
        return super.onTouchEvent(ev);
    }

    /** Moves the nearest item onto the middle row once a scroll has stopped. */
    private void snapToItem() {
        // Cleared before the early return, so the next layout can again move to the selection.
        settling = false;
        if (itemHeight <= 0 || items.isEmpty()) {
            return;
        }
        // Same rounding as onScrollChanged: with h = 50, scrollY 130 gives index 3 (2.6 rounded)
        // and a smooth scroll to 150.
        int index = Math.round(getScrollY() / (float) itemHeight);
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        updateItemColors();
        int y = selectedIndex * itemHeight;
        // When the wheel already rests on a row, no scroll is started.
        if (getScrollY() != y) {
            smoothScrollTo(0, y);
        }
    }

    private void updateItemColors() {
        // Blank rows never match, since selectedChild lies between offset and offset +
        // items.size() - 1.
        int selectedChild = selectedIndex + offset;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView view = (TextView) container.getChildAt(i);
            view.setTextColor(i == selectedChild ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they sit on top of the row text.
        super.dispatchDraw(canvas);
        if (itemHeight <= 0) {
            return;
        }
        // the two lines around the middle row stay in place while the items scroll
        int top = getScrollY() + itemHeight * offset;
        int bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending settle check so it never runs on a detached view.
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        // The fractional pixel value is truncated: 1.5 dp at density 2 gives 3, and at density 1.5
        // gives 2 (2.25 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
