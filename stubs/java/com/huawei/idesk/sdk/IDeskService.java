// Stand-in for the iDesk SDK's IDeskService (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk;

import android.content.Context;

import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.idesk.sdk.server.IVpnApiService;

import java.io.FileNotFoundException;

/**
 * Entry to the secure workspace: its VPN/session API, the device's id, and files of its
 * store. Here the store is plain files at the given paths (no encryption) and the session is
 * opened locally.
 */
public class IDeskService {
    private static IVpnApiService vpnApi;

    public static synchronized IVpnApiService iDeskVpnApi(Context context) {
        if (vpnApi == null) {
            vpnApi = new IVpnApiService();
        }
        return vpnApi;
    }

    public static IDeskDeviceInfo iDeskDeviceInfo(Context context) {
        return new IDeskDeviceInfo(context);
    }

    public static IFile iDeskFile(String path) {
        return new IFile(path);
    }

    public static IFileOutputStream iDeskOutputStream(IFile file) throws FileNotFoundException {
        return new IFileOutputStream(file);
    }

    public static IFileInputStream iDeskInputStream(IFile file) throws FileNotFoundException {
        return new IFileInputStream(file);
    }
}
