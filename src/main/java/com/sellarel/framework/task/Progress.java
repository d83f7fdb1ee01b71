/*
 * Adds dismiss, which BaseTask and BaseAsyncLoader call when work ends.
 */
package com.sellarel.framework.task;

/**
 * A progress indicator a task shows before it runs and dismisses when it is done.
 */
public interface Progress extends LoadingIndicator {

    void dismiss();
}
