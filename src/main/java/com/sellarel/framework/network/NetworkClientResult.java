/*
 * Builds NetworkResult values from what a call produced: fromResponse reads an HTTP status and a
 * body, and fromError records a call that got no answer. Both set the error code and the status
 * code to the same number, so callers may test either one. toJsonObject turns the envelope's
 * result into the object that getJson returns.
 */
package com.sellarel.framework.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Result of a NetworkClient call, made from the HTTP status and the body of the answer.
 */
public class NetworkClientResult extends NetworkResult {

    /** Error code for an answer that is not the server's JSON envelope. */
    public static final int ERROR_PARSE = 10005;

    private int httpStatus;

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Reads an answer of the server: {"errcode": int, "errmsg": String, "result": payload}.
     */
    public static NetworkClientResult fromResponse(int httpStatus, String body) {
        NetworkClientResult result = new NetworkClientResult();
        result.httpStatus = httpStatus;
        result.setResponse(body);
        // A non-200 status skips the body: status 500 gives code 500, the message HTTP 500, and
        // json left at {}.
        if (httpStatus != HttpURLConnection.HTTP_OK) {
            result.setErrorCode(httpStatus);
            result.setStatusCode(httpStatus);
            result.setErrorMessage("HTTP " + httpStatus);
            return result;
        }
        try {
            JSONObject envelope = new JSONObject(body);
            // A missing errcode reads as 0, meaning success.
            int code = envelope.optInt("errcode", 0);
            result.setErrorCode(code);
            result.setStatusCode(code);
            // isNull is true both for a missing key and for JSON null, so either gives a null
            // message.
            result.setErrorMessage(envelope.isNull("errmsg") ? null : envelope.optString("errmsg"));
            result.setJson(toJsonObject(envelope.opt("result")));
        } catch (JSONException e) {
            result.setErrorCode(ERROR_PARSE);
            result.setStatusCode(ERROR_PARSE);
            result.setErrorMessage(e.getMessage());
        }
        return result;
    }

    /**
     * A call that got no answer (no connection, timeout ...).
     */
    public static NetworkClientResult fromError(int errorCode, String message) {
        // httpStatus stays 0 here, since there is no HTTP answer.
        NetworkClientResult result = new NetworkClientResult();
        result.setErrorCode(errorCode);
        result.setStatusCode(errorCode);
        result.setErrorMessage(message);
        return result;
    }

    /**
     * An object payload as it is; an array as {"root": array}; anything else (missing, null) as
     * an empty object.
     */
    static JSONObject toJsonObject(Object payload) throws JSONException {
        if (payload instanceof JSONObject) {
            return (JSONObject) payload;
        }
        JSONObject wrapper = new JSONObject();
        // JSONObject.NULL, strings and numbers fall through to the empty wrapper, e.g. result 5
        // gives {}.
        if (payload instanceof JSONArray) {
            wrapper.put("root", payload);
        }
        return wrapper;
    }
}
