package com.huawei.s00308600.asfactory.util;

import android.content.Context;
import android.widget.Toast;

import com.huawei.s00308600.asfactory.AARConfig;

public class SJUIUtil {

    /**
     * Shows the message only in the debug environment (AARConfig.isDebug()); call on the main
     * thread.
     */
    public static void debugToast(Context context, String msg) {
        // Release builds show nothing, so never put anything users need here.
        if (AARConfig.isDebug()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
