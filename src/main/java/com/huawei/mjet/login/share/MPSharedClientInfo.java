package com.huawei.mjet.login.share;

import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;

import java.io.Serializable;

/** What the W3 client shares with the apps that sign in through it: the signed-in user and the device id. */
public class MPSharedClientInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * May be null. Saving then writes only the device id column, and the stored user columns stay
     * as they were.
     */
    private MPLoginUserInfo loginUserInfo;
    private String deviceID;

    public MPLoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(MPLoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
