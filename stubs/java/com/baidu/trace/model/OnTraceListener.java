// Stand-in for the Baidu Trace SDK's OnTraceListener (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

/**
 * Answers of LBSTraceClient's start/stop calls; status 0 means success.
 */
public interface OnTraceListener {
    void onStartTraceCallback(int status, String message);

    void onStopTraceCallback(int status, String message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);

    void onPushCallback(byte messageType, PushMessage message);
}
