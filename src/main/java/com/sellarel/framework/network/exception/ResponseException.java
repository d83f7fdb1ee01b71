/*
 * Keeps the server's errcode and errmsg unchanged, next to a readable message for logs.
 */
package com.sellarel.framework.network.exception;

/**
 * The server answered, but with a non-zero errcode. Raised by the Retrofit services made by
 * NetworkManager, so that an Rx subscriber gets it in onError.
 */
public class ResponseException extends RuntimeException {

    private final int errorCode;
    private final String errorMessage;

    public ResponseException(int errorCode, String errorMessage) {
        // E.g. errcode 42 with no errmsg gives the message errcode 42.
        super("errcode " + errorCode + (errorMessage != null ? ": " + errorMessage : ""));
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
