/*
 * Draws a drawable resource into a new ARGB_8888 bitmap, which keeps its transparency.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Drawables as bitmaps. */
public class DrawableHelper {

    private DrawableHelper() {
    }

    /** The drawable drawn into a bitmap of its own size (48 x 48 when it has none). */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Drawables without a size, such as a plain color, report -1 and get 48.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds must be set before draw, since a drawable paints into its bounds and would
        // otherwise draw nothing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
