/*
 * Draws a line beneath the selected tab of the parent indicator after the tabs themselves are
 * drawn; the parent's selectTab invalidates the view, so the line follows page changes.
 */
package com.sellarel.framework.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sellarel.doctor.R;

/**
 * {@link TabPageIndicator} with a coloured line under the tab of the current page, as on the
 * patient screens.
 */
public class TabPagePatientIndicator extends TabPageIndicator {

    private final Paint linePaint = new Paint();
    private final int lineHeight;

    public TabPagePatientIndicator(Context context) {
        this(context, null);
    }

    public TabPagePatientIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(ContextCompat.getColor(context, R.color.widgets_tab_indicator));
        lineHeight = getResources().getDimensionPixelSize(R.dimen.widgets_tab_indicator_height);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is in scrolled content coordinates, so the tab's left and right line up with
        // it as the row scrolls.
        View tab = tabLayout.getChildAt(getSelectedIndex());
        if (tab != null) {
            int bottom = getHeight();
            // In a view 48 px tall with a 4 px line, the bar covers y 44 to 48.
            canvas.drawRect(tab.getLeft(), bottom - lineHeight, tab.getRight(), bottom, linePaint);
        }
    }
}
