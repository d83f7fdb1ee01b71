/*
 * The progress dialog built with a message, then given the image as its indeterminate drawable.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sellarel.framework.task.progress.CustomDialogProgress;

/**
 * The loading dialog with a picture beside its message.
 */
public class CustomDialogProgressWithImage extends CustomDialogProgress {

    public CustomDialogProgressWithImage(Context context, String message, Drawable image) {
        super(context, message);
        // Must come after super, which has built the dialog with its message.
        setIndeterminateDrawable(image);
    }
}
