package com.vendor.request;

/**
 * Stand-in for the request library's handle type, which no registry serves (only the member the app
 * calls). Handle on a running request: cancel() stops it, and its result is no longer delivered.
 */
public interface RequestHandle {

    void cancel();
}
