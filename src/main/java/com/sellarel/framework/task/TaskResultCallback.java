/*
 * Implemented by TaskCallback, whose default onComplete passes everything on to onResult.
 */
package com.sellarel.framework.task;

/**
 * Receives a result code (0 = success) and the data produced for it.
 */
public interface TaskResultCallback {

    void onComplete(int code, Object data);
}
