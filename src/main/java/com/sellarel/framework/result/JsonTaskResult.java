/*
 * Copies any TaskResult into a NetworkResult, so callers can read its payload through
 * getJsonObject.
 */
package com.sellarel.framework.result;

import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;

import org.json.JSONObject;

/**
 * A server call's result whose payload is read as JSON: {@link #getJsonObject()} is the "result"
 * object of the server's answer.
 */
public class JsonTaskResult extends NetworkResult {

    /** The same outcome as the given result; its JSON when it has some. */
    public JsonTaskResult(TaskResult from) {
        setErrorCode(from.getErrorCode());
        setErrorMessage(from.getErrorMessage());
        setResponse(from.getResponse());
        // The status code comes from the error code, not from the source's own status code.
        setStatusCode(from.getErrorCode());
        if (from instanceof NetworkResult) {
            // The JSONObject is shared with the source, not copied; a source that is not a
            // NetworkResult leaves json at {}.
            setJson(((NetworkResult) from).getJson());
        }
    }

    public JSONObject getJsonObject() {
        return getJson();
    }
}
