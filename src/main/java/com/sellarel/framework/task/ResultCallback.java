/*
 * Single-method callback; result may be any object, which the receiver casts.
 */
package com.sellarel.framework.task;

/**
 * Receives the outcome of a request: taskId 0 means success.
 */
public interface ResultCallback {

    void onResult(int taskId, Object result);
}
