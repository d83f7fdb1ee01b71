/*
 * Plain mutable holder of code, message and raw text that every task and network result builds on.
 */
package com.sellarel.framework.task;

/**
 * Outcome of a task or server call. Error code 0 means success; any other value is the server's
 * errcode or a local network error code (see NetworkClient). Subclasses may be Gson beans; the
 * fields here are transient so they never clash with a bean's JSON fields.
 */
public class TaskResult {

    /**
     * Transient also keeps these out of Java serialization, not only out of Gson.
     */
    private transient int errorCode;
    private transient String errorMessage;
    /** The raw response text, when there was one. */
    private transient String response;

    /**
     * Leaves code 0 and a null message, so a fresh instance, such as one Gson builds, reads as
     * success.
     */
    public TaskResult() {
    }

    public TaskResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
