package com.handmark.pulltorefresh.library;

/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves.
 * Only the members the app calls are here.
 */

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header or footer of a {@link PullToRefreshBase}: a state line and an optional "last updated"
 * line. Its height follows the pull distance; its natural height is the refresh threshold.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private static final String PULL_FROM_START_LABEL = "下拉刷新";
    private static final String PULL_FROM_END_LABEL = "上拉加载更多";
    private static final String RELEASE_LABEL = "松开刷新";
    private static final String REFRESHING_LABEL = "加载中…";

    private final boolean atEnd;
    private final TextView stateText;
    private final TextView updatedText;
    private final int contentHeight;

    LoadingLayout(Context context, boolean atEnd) {
        super(context);
        this.atEnd = atEnd;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        float density = context.getResources().getDisplayMetrics().density;
        // The release threshold here is a fixed 60 dp and the layout holds only text. The
        // library's loading layout measures its inner layout for this height and also shows an
        // arrow image and a progress spinner.
        contentHeight = (int) (60 * density);

        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateText.setTextColor(Color.DKGRAY);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        updatedText = new TextView(context);
        updatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        updatedText.setTextColor(Color.GRAY);
        updatedText.setGravity(Gravity.CENTER);
        updatedText.setVisibility(View.GONE);
        addView(updatedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        reset();
    }

    /**
     * The pull distance, in pixels, past which a release starts a refresh.
     */
    int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        updatedText.setText(label);
        updatedText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    void pullToRefresh() {
        stateText.setText(atEnd ? PULL_FROM_END_LABEL : PULL_FROM_START_LABEL);
    }

    void releaseToRefresh() {
        stateText.setText(RELEASE_LABEL);
    }

    void refreshing() {
        stateText.setText(REFRESHING_LABEL);
    }

    void reset() {
        pullToRefresh();
    }
}
