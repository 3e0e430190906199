// Stand-in for the HMS Core log utility HMSLog (not served by any registry): only the members this app calls.
package com.huawei.hms.support.log;

import android.util.Log;

public final class HMSLog {
    private HMSLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
