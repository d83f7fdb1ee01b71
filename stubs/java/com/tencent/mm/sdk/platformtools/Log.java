package com.tencent.mm.sdk.platformtools;

/*
 * Stand-in for the chat app's SDK class com.tencent.mm.sdk.platformtools.Log, which no registry
 * serves. Only the members the app calls are here; they write to the Android log.
 */
public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
