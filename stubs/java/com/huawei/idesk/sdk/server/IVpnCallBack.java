// Stand-in for the iDesk SDK's VPN callback (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk.server;

/** Told the workspace session's log lines and status changes. */
public interface IVpnCallBack {
    void writeLog(String message, int level);

    void statusNotify(int status, int errorCode);
}
