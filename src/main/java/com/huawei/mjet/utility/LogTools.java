/*
 * Thin wrappers over android.util.Log that pass every message through String.valueOf, so a null
 * message is logged as the text "null" instead of failing. Overloads without a tag use the default
 * tag.
 */
package com.huawei.mjet.utility;

import android.util.Log;

/**
 * Log helper of the framework, over android.util.Log. Calls without a tag log under "MJet";
 * p ("print") logs at debug level.
 */
public class LogTools {

    /**
     * Tag used by every overload that takes no tag argument.
     */
    private static final String DEFAULT_TAG = "MJet";

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    /**
     * The throwable's toString becomes the message text, and its stack trace is logged alongside.
     */
    public static void e(Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg, Throwable tr) {
        Log.i(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs at debug level exactly as d(tag, msg) does.
     */
    public static void p(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * Logs only the throwable with its stack trace under the default tag, with no separate
     * message.
     */
    public static void w(Throwable tr) {
        Log.w(DEFAULT_TAG, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
