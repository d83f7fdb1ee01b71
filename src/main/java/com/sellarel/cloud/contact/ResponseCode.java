/*
 * Integer result codes shared by the contact screens, with zero meaning success.
 */
package com.sellarel.cloud.contact;

/**
 * Result codes of the contact screens' calls: 0 for success, otherwise the server's errcode or an
 * input check's code (texts in ErrorHelper).
 */
public final class ResponseCode {

    /**
     * ResponseHandler.getRCode compares against this value to decide whether to log a failure.
     */
    public static final int Success = 0;
    /** No name was entered. */
    public static final int ErrorPeopleName = 10301;
    /** The phone number is missing or not valid. */
    public static final int ErrorPeoplePhone = 13107;

    private ResponseCode() {
    }
}
