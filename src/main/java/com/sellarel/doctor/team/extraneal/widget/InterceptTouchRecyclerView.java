/*
 * Looks at each new gesture before the rows do. When the gesture lands outside the focused child,
 * it pulls focus onto the list itself; init makes that possible by letting the list take focus
 * ahead of its children.
 */
package com.sellarel.doctor.team.extraneal.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView whose rows hold text fields that commit their value when they lose focus. A touch
 * that starts outside the focused field takes the focus away first, so the value is committed
 * before the list scrolls or another row is used.
 */
public class InterceptTouchRecyclerView extends RecyclerView {

    private final Rect focusRect = new Rect();

    public InterceptTouchRecyclerView(Context context) {
        super(context);
        init();
    }

    public InterceptTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterceptTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The list itself can hold the focus, so taking it from a field does not hand it to another
     * field.
     */
    private void init() {
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View focused = findFocus();
            // There is nothing to do when no child holds focus or when the list already has it.
            if (focused != null && focused != this) {
                focused.getGlobalVisibleRect(focusRect);
                // Raw coordinates are screen-based, matching the global rect. A touch inside the
                // field leaves its focus alone, so editing continues.
                if (!focusRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    requestFocus();
                }
            }
        }
        // The event is never consumed here. Scrolling and row clicks go on as usual after the
        // focus has moved.
        return super.onInterceptTouchEvent(e);
    }
}
