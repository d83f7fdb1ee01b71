/*
 * Each subscriber builds its own CustomDialogProgress from the given context and message, and
 * passes it to DispatchSubscribe together with that context.
 */
package com.sellarel.doctor.rx;

import android.content.Context;

import com.sellarel.framework.task.progress.CustomDialogProgress;

/**
 * DispatchSubscribe that shows a progress dialog with the given message while the call runs.
 */
public class ProgressSubscriber<T> extends DispatchSubscribe<T> {

    public ProgressSubscriber(Context context, String message) {
        super(context, new CustomDialogProgress(context, message));
    }
}
