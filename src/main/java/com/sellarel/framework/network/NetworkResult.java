/*
 * Adds a status code and the parsed result object to TaskResult; NetworkClientResult and
 * JsonTaskResult fill them in.
 */
package com.sellarel.framework.network;

import com.sellarel.framework.task.TaskResult;

import org.json.JSONObject;

/**
 * Result of a server call. The server answers {"errcode": int, "errmsg": String, "result": ...}:
 * errorCode / errorMessage are errcode / errmsg, and {@link #getJson()} is "result" as a JSON
 * object (an array result comes wrapped as {"root": [...]}; a missing one as {}).
 * {@link #getStatusCode()} is the status of the whole call as callers test it: 0 when it
 * succeeded, otherwise the server's errcode, the HTTP status of a non-200 answer, or a local
 * network error code.
 */
public class NetworkResult extends TaskResult {

    /**
     * Stays 0, meaning success, until a factory method or a copy sets it.
     */
    private int statusCode;
    /**
     * Starts as {}, and setJson turns null into {}, so getJson never returns null.
     */
    private JSONObject json = new JSONObject();

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    /** Same as {@link #getJson()}. */
    public JSONObject getResponseResult() {
        return json;
    }
}
