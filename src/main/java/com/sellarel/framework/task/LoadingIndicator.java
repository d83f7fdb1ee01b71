/*
 * Minimal show and hide pair; both dialog progresses implement hide by dismissing.
 */
package com.sellarel.framework.task;

/**
 * Something that shows that work is going on.
 */
public interface LoadingIndicator {

    void show();

    void hide();
}
