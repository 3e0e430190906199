package com.huawei.bocar.core.utils;

import android.util.Log;

/**
 * Log helper that splits long info messages into chunks of at most maxLeng characters.
 */
public class XLog {
    /**
     * Chunk size in characters; messages above it are split so each Log.i call stays under
     * logcat's per-entry limit.
     */
    static int maxLeng = 3 * 1024;
    /**
     * info.
     * @param TAG is the tag.
     * @param msg is the message
     */
    public static void i(String TAG, String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = strLength;
        if (strLength <= maxLeng) {
            Log.i(TAG, msg);
            return;
        }

        // Worked example: a 7000-char message gives chunks of 3072, 3072 and 856, logged in order.
        while (strLength > 0) {
            if (strLength > maxLeng) {
                end = maxLeng;
                strLength = strLength - maxLeng;
            } else {
                end = strLength;
                strLength = 0;
            }
            // end is the chunk length here, not an end index; the substring runs from start to
            // start + end.
            String logContent = msg.substring(start, start + end);
            Log.i(TAG, logContent);
            start += end;
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs the message and dumps the current stack trace.
     * @param msg is the message.
     */
    public static void trackStack(String msg) {
        i("STACK_TRACE", msg);
        Thread.dumpStack();
    }
}
