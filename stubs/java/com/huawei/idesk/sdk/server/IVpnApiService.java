// Stand-in for the iDesk SDK's VPN API (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk.server;

import java.io.File;

/**
 * The workspace session. Here it opens locally: initWithoutLogin succeeds (0) for a named user
 * once the package folder exists, else fails (1); the callback hears each status change.
 */
public class IVpnApiService {
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;

    private int status = STATUS_OFFLINE;
    private IVpnCallBack callBack;
    private String packagePath;

    public int getVPNStatus() {
        return status;
    }

    public void setCallBack(IVpnCallBack callBack) {
        this.callBack = callBack;
    }

    public void setFileEnable(String deviceId, String dir, boolean enable) {
        log("file store " + dir + " for " + deviceId + (enable ? " on" : " off"));
    }

    public void initEnv(String packagePath) {
        this.packagePath = packagePath;
    }

    public void initFsmEnv(String fsmPath) {
        log("store at " + fsmPath);
    }

    public int initWithoutLogin(String user, String password, String gateway, String packagePath) {
        boolean ok = user != null && user.length() > 0 && packagePath != null && new File(packagePath).isDirectory();
        this.packagePath = packagePath;
        status = ok ? STATUS_ONLINE : STATUS_OFFLINE;
        if (callBack != null) {
            callBack.statusNotify(status, ok ? 0 : 1);
        }
        return ok ? 0 : 1;
    }

    private void log(String message) {
        if (callBack != null) {
            callBack.writeLog(message, 0);
        }
    }
}
