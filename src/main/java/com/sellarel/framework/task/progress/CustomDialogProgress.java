/*
 * ProgressDialog that meets Progress and LoadingIndicator with Dialog's own show and dismiss.
 */
package com.sellarel.framework.task.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.LoadingIndicator;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskProgress;

/**
 * Spinning progress dialog with a message; the user cannot dismiss it by touching outside.
 */
public class CustomDialogProgress extends ProgressDialog implements Progress, TaskProgress, LoadingIndicator {

    public CustomDialogProgress(Context context) {
        // A null message selects the progress_loading string.
        this(context, null);
    }

    public CustomDialogProgress(Context context, String message) {
        super(context);
        setIndeterminate(true);
        // Touches outside are ignored, but the back key still cancels, as the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        // Only null falls back; an empty string is kept and shows no text.
        setMessage(message != null ? message : context.getString(R.string.progress_loading));
    }

    /**
     * Hiding an indicator ends it: the dialog is dismissed rather than kept hidden, so no window
     * is left behind.
     */
    @Override
    public void hide() {
        dismiss();
    }
}
