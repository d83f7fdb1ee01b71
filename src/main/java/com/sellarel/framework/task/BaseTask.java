/*
 * Wraps AsyncTask, so a subclass supplies only request while this class handles the progress and
 * the delivery of the result. execute runs onPreExecute, which shows the progress, then
 * doInBackground, which runs request on a worker thread, then onPostExecute. onPostExecute
 * dismisses the progress and then notifies up to three receivers in a fixed order: taskListener,
 * listener, callback. fetch and fetchResult call request directly, so none of these hooks run.
 */
package com.sellarel.framework.task;

import android.os.AsyncTask;

/**
 * A request run off the main thread. Subclasses implement {@link #request(Void...)}; the result
 * goes to the listeners on the main thread. A progress set with {@link #setProgress(Progress)} is
 * shown before the request and dismissed after it.
 */
public abstract class BaseTask extends AsyncTask<Void, Integer, TaskResult> {

    /** Passed back to the listeners so one listener can tell tasks apart. */
    protected final int identify;

    private Progress progress;
    private TaskListener taskListener;
    /**
     * taskListener and listener may hold the same TaskListener; both of its hooks are then called.
     */
    private TaskListener listener;
    private TaskCallback callback;

    public BaseTask(int identify) {
        this.identify = identify;
    }

    public int getIdentify() {
        return identify;
    }

    /**
     * Runs the request synchronously on the calling thread.
     */
    protected abstract TaskResult request(Void... params);

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    /** The listener's onPostExecute(identify, result) gets the result. */
    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /** The listener's onTaskFinished(identify, result) gets the result. */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /** The callback's onPostExecute(identify, result) gets the result. */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the request on the calling thread and returns its result, without progress or
     * listeners.
     */
    public TaskResult fetch() {
        // Called with no params, so request gets an empty array.
        return request();
    }

    /** Same as {@link #fetch()}. */
    public TaskResult fetchResult() {
        return request();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progress != null) {
            progress.show();
        }
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        // Runs on a worker thread; params are whatever was passed to execute.
        return request(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        // The progress is dismissed before any receiver runs, so no receiver sees it still open.
        dismissProgress();
        if (taskListener != null) {
            // Each slot is separate, and a null result from request reaches every receiver as
            // null.
            taskListener.onPostExecute(identify, result);
        }
        if (listener != null) {
            listener.onTaskFinished(identify, result);
        }
        if (callback != null) {
            callback.onPostExecute(identify, result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // After cancel, AsyncTask calls this instead of onPostExecute, so no receiver hears about
        // a cancelled task.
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
