/*
 * Thin wrapper over android.util.Log; the one-argument forms use the tag AppSDK.
 */
package com.lanbero.gamesdk.common.logs;

public class Log {
    private static final String TAG = "AppSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", which android.util.Log would
        // otherwise reject.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
