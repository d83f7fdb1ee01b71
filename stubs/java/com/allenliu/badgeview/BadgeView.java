package com.allenliu.badgeview;

/*
 * Stand-in for the badge library com.allenliu.badgeview (BadgeFactory / BadgeView), which no
 * registry serves. Only the members the app calls are here.
 */

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small coloured mark (with an optional count) drawn over a corner of another view. Bound with
 * {@link BadgeFactory#bind(View)}: the target is wrapped in a FrameLayout that also holds the
 * badge, and {@link #unbind()} puts the target back.
 */
public class BadgeView extends TextView {

    /** Shape value for a round badge. */
    public static final int SHAPE_CIRCLE = 1;

    private int badgeColor;
    private int shape = SHAPE_CIRCLE;
    private int widthPx;
    private int heightPx;
    private int badgeGravity = Gravity.TOP | Gravity.RIGHT;
    private View target;
    private FrameLayout wrapper;

    BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    void setBadgeColor(int color) {
        badgeColor = color;
        updateBackground();
    }

    void setShape(int shape) {
        this.shape = shape;
        updateBackground();
    }

    void setSize(int widthPx, int heightPx) {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
    }

    /**
     * A count of 0 or less shows a plain mark without a number.
     */
    void setCount(int count) {
        setText(count > 0 ? String.valueOf(count) : "");
    }

    private void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(badgeColor);
        background.setShape(shape == SHAPE_CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        setBackground(background);
    }

    /**
     * Places the badge over a corner of the target view.
     */
    void attach(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException("The badge target must be inside a ViewGroup");
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);

        wrapper = new FrameLayout(getContext());
        // The wrapper takes the target's place and layout parameters; the target fills it.
        wrapper.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                widthPx > 0 ? widthPx : ViewGroup.LayoutParams.WRAP_CONTENT,
                heightPx > 0 ? heightPx : ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity);
        wrapper.addView(this, badgeParams);
        group.addView(wrapper, index, targetParams);
        this.target = target;
    }

    /**
     * Places the badge over the target again, after {@link #unbind()}.
     */
    public BadgeView bind(View target) {
        attach(target);
        return this;
    }

    /**
     * Removes the badge and puts the target back in its place.
     */
    public void unbind() {
        if (wrapper == null) {
            return;
        }
        ViewParent parent = wrapper.getParent();
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        wrapper.removeAllViews();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(wrapper);
            group.removeView(wrapper);
            group.addView(target, index, params);
        }
        wrapper = null;
        target = null;
    }
}
