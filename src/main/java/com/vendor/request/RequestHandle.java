package com.vendor.request;

/**
 * Handle on a running request: cancel() stops it, and its result is no longer delivered.
 */
public interface RequestHandle {

    void cancel();
}
