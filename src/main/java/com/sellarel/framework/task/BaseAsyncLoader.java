/*
 * Ties an optional Progress to the AsyncTaskLoader lifecycle: onForceLoad shows it, and delivery,
 * cancellation or reset dismisses it.
 */
package com.sellarel.framework.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader whose subclasses run one request in loadInBackground (returning a TaskResult). It loads
 * only when forceLoad() is called; a progress set with {@link #setProgress(Progress)} is shown
 * while a load runs.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseAsyncLoader extends AsyncTaskLoader {

    private Progress progress;

    public BaseAsyncLoader(Context context) {
        super(context);
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    @Override
    protected void onForceLoad() {
        // Shown before the load starts, on the thread that called forceLoad.
        if (progress != null) {
            progress.show();
        }
        super.onForceLoad();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(Object data) {
        // Dismissed before delivery, so whoever receives the data sees no progress still open.
        dismissProgress();
        super.deliverResult(data);
    }

    @Override
    public void onCanceled(Object data) {
        dismissProgress();
        super.onCanceled(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // A running load is cancelled on reset. The dismiss that follows also covers a reset with
        // no load running, where onCanceled never comes.
        cancelLoad();
        dismissProgress();
    }

    private void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (RuntimeException ignored) {
                // the window of the progress may already be gone with its screen
            }
        }
    }
}
