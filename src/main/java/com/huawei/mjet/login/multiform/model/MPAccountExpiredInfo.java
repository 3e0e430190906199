package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

/** Whether the account's password has expired, and the server's text about it. */
public class MPAccountExpiredInfo implements Serializable {
    /**
     * Kept at 1 so that serialized copies still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to false, so a result the server never filled in reads as not expired.
     */
    private boolean expired;
    private String expiredInfo;

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getExpiredInfo() {
        return expiredInfo;
    }

    public void setExpiredInfo(String expiredInfo) {
        this.expiredInfo = expiredInfo;
    }
}
