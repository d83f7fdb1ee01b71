/*
 * Builds a bottom popup from a layout resource and shows it at once in the constructor, so buttons
 * are wired through setClickListener while it is already visible. Being focusable and
 * outside-touchable, with a background set, lets an outside tap or Back close it.
 */
package com.sellarel.mcloud.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup at the bottom of the window showing a layout, e.g. a "take photo / album /
 * cancel" choice. It opens when created; a tap outside closes it.
 */
public class CustomPopWindow extends PopupWindow {

    private final View content;

    /**
     * @param anchor   any view of the window the popup opens in
     * @param layoutId content of the popup
     */
    public CustomPopWindow(Activity activity, View anchor, int layoutId) {
        // Inflating with a null parent drops the layout root's own layout params; the size comes
        // from MATCH_PARENT and WRAP_CONTENT here, and true makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(layoutId, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content = getContentView();
        setOutsideTouchable(true);
        // a background is needed for outside taps to close the popup
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The anchor must already be attached to a window, because its root view supplies the
        // window token; offsets 0, 0 put the popup flush with the bottom edge.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets the click listener of a view in the popup; ids not in the layout are ignored.
     */
    public void setClickListener(int viewId, View.OnClickListener listener) {
        View view = content.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
