/*
 * Behaves like CustomDialogProgress, with an optional title added.
 */
package com.sellarel.framework.task.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.LoadingIndicator;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskProgress;

/**
 * Plain progress dialog with an optional title and a message; the back key cancels it.
 */
public class SimpleDialogProgress extends ProgressDialog implements Progress, TaskProgress, LoadingIndicator {

    public SimpleDialogProgress(Context context) {
        // Both shorter constructors pass a null title, so no title is set.
        this(context, null, null);
    }

    public SimpleDialogProgress(Context context, String message) {
        this(context, null, message);
    }

    public SimpleDialogProgress(Context context, String title, String message) {
        super(context);
        setIndeterminate(true);
        // Outside touches are ignored; cancelable stays at its default, which lets the back key
        // close the dialog.
        setCanceledOnTouchOutside(false);
        // A null or empty title leaves the dialog without one, while the message falls back only
        // when it is null.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // An empty message is kept, so the dialog then shows no text.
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
