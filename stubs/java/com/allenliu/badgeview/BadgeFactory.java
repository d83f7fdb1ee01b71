package com.allenliu.badgeview;

/*
 * Stand-in for the badge library com.allenliu.badgeview (BadgeFactory / BadgeView), which no
 * registry serves. Only the members the app calls are here.
 */

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * Builder of a {@link BadgeView}: configure, then {@link #bind(View)} it to a target view.
 */
public class BadgeFactory {

    private final BadgeView badgeView;
    private final Context context;

    private BadgeFactory(Context context) {
        this.context = context;
        badgeView = new BadgeView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBadgeColor(Color.RED);
    }

    public static BadgeFactory create(Context context) {
        return new BadgeFactory(context);
    }

    public BadgeFactory setTextColor(int color) {
        badgeView.setTextColor(color);
        return this;
    }

    /**
     * Size of the badge in dp.
     */
    public BadgeFactory setWidthAndHeight(int widthDp, int heightDp) {
        badgeView.setSize(dp(widthDp), dp(heightDp));
        return this;
    }

    public BadgeFactory setBadgeBackground(int color) {
        badgeView.setBadgeColor(color);
        return this;
    }

    /**
     * Text size in sp.
     */
    public BadgeFactory setTextSize(int sizeSp) {
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    /**
     * Corner of the target the badge sits in, as Gravity flags (e.g. TOP | RIGHT).
     */
    public BadgeFactory setBadgeGravity(int gravity) {
        badgeView.setBadgeGravity(gravity);
        return this;
    }

    public BadgeFactory setBadgeCount(int count) {
        badgeView.setCount(count);
        return this;
    }

    /**
     * {@link BadgeView#SHAPE_CIRCLE} gives a round badge; other values a rectangle.
     */
    public BadgeFactory setShape(int shape) {
        badgeView.setShape(shape);
        return this;
    }

    public BadgeView bind(View target) {
        badgeView.attach(target);
        return badgeView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
