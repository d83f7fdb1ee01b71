/*
 * Packs a call's outcome into a Bundle and reads it back. pack stores the code under rcode and the
 * string form of the data under result. getRCode and fetchAccount cast the Parcelable to Bundle,
 * so they only accept what pack produced.
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.sellarel.framework.data.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a call as TaskCallback.onTaskFinish(Parcelable) receives it: a Bundle with the
 * result code and the "result" JSON (or the error message).
 */
public final class ResponseHandler {

    private static final String KEY_CODE = "rcode";
    private static final String KEY_RESULT = "result";

    private ResponseHandler() {
    }

    /** The outcome of a call: code 0 with the result JSON, or the errcode with its message. */
    public static Bundle pack(int code, Object data) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);
        // A JSON object is stored as its text here, and fetchAccount parses that text back. Null
        // data stores null.
        bundle.putString(KEY_RESULT, data == null ? null : data.toString());
        return bundle;
    }

    /** The result code; a failure is logged under the caller's name. */
    public static Integer getRCode(Class<?> caller, Parcelable result) {
        Bundle bundle = (Bundle) result;
        // Bundle.getInt returns 0 for a missing key, so a Bundle without rcode reads as success.
        int code = bundle.getInt(KEY_CODE);
        if (code != ResponseCode.Success) {
            Log.w(caller.getSimpleName(), code + ": " + bundle.getString(KEY_RESULT));
        }
        return code;
    }

    /** The account in a successful result (empty when the result can't be read). */
    public static Account fetchAccount(Parcelable result) {
        Account account = new Account();
        try {
            // Malformed text throws JSONException, which is logged, and the account comes back as
            // it was created.
            Account.parse(new JSONObject(((Bundle) result).getString(KEY_RESULT)), account);
        } catch (JSONException e) {
            Log.w("ResponseHandler", e);
        }
        return account;
    }
}
