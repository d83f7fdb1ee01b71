/*
 * Gives every hook an empty default; BaseTask calls onPostExecute on a callback set with
 * setCallback when the task finishes.
 */
package com.sellarel.framework.task;

import android.os.Parcelable;

/**
 * Callback with several optional hooks; callers override the ones they need. onComplete passes
 * on to onResult unless it is overridden, so a callback that only overrides onResult still hears
 * about completion.
 */
public abstract class TaskCallback implements TaskResultCallback {

    @Override
    public void onComplete(int code, Object data) {
        // Passes code and data unchanged, e.g. onComplete(0, x) calls onResult(0, x).
        onResult(code, data);
    }

    public void onResult(int code, Object data) {
    }

    public void onPostExecute(int identify, TaskResult result) {
    }

    public void onTaskFinish(Parcelable result) {
    }
}
