/*
 * Clips its image to an ellipse by drawing the image into an offscreen layer and then erasing
 * everything outside the ellipse with a DST_OUT paint; onSizeChanged rebuilds the path of that
 * outside area whenever the size changes, and onDraw paints with it.
 */
package com.sellarel.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that shows its picture cut to the largest circle (an ellipse for a non-square view)
 * that fits in it, as used for avatars.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path corners = new Path();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // DST_OUT clears the pixels already drawn wherever this paint covers, so the image stays
        // only inside the ellipse.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // With even-odd filling, points covered by both the rectangle and the oval stay unfilled,
        // so only the corners are painted.
        corners.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the area outside the ellipse: rectangle and ellipse with even-odd filling
        corners.reset();
        corners.addRect(0, 0, w, h, Path.Direction.CW);
        // The oval spans the full view and ignores padding, so a 100 by 60 view gets an ellipse
        // 100 wide and 60 tall.
        corners.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer keeps DST_OUT from also erasing what the parent drew beneath this
        // view; restoreToCount then blends the layer back.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(corners, cornerPaint);
        canvas.restoreToCount(saved);
    }
}
