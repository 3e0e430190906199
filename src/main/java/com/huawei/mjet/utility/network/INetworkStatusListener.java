package com.huawei.mjet.utility.network;

/** Told by MPNetworkStatusManager when the connection changes: connected or not, and its type name. */
public interface INetworkStatusListener {
    /**
     * Called on every change; both arguments describe the new state.
     */
    void getNetworkStatus(boolean connected, String type);
}
