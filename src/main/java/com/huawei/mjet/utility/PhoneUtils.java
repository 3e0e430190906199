package com.huawei.mjet.utility;

import android.os.Build;

/** The device's system version and model. */
public class PhoneUtils {

    public static String getSysReleaseVersion() {
        // This is the user-visible release text, not the API level number.
        return Build.VERSION.RELEASE;
    }

    public static String getProductModel() {
        return Build.MODEL;
    }
}
