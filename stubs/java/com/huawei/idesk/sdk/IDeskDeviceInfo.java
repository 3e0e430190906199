// Stand-in for the iDesk SDK's device info (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk;

import android.content.Context;
import android.provider.Settings;

/** The device as the workspace knows it: here its Android id. */
public class IDeskDeviceInfo {
    private final String deviceId;

    IDeskDeviceInfo(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
