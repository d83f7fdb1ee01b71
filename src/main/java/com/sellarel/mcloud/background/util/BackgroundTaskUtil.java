/*
 * One thread sets a cancel flag and another polls it; volatile makes the write visible across
 * threads.
 */
package com.sellarel.mcloud.background.util;

/**
 * A background job of the scanner flow (stand-in side of the scanner, see CardService).
 */
public class BackgroundTaskUtil {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
