package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

/** The result of binding the device to the user (or exchanging the bound device): success, exchange, and the server's contact text. */
public class MPBindDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both flags default to false, so a result never filled in reads as neither bound nor
     * exchanged.
     */
    private boolean bindSuccess;
    private boolean bindExchange;
    /**
     * Null until set.
     */
    private String contact;

    public boolean isBindSuccess() {
        return bindSuccess;
    }

    public void setBindSuccess(boolean bindSuccess) {
        this.bindSuccess = bindSuccess;
    }

    public boolean isBindExchange() {
        return bindExchange;
    }

    public void setBindExchange(boolean bindExchange) {
        this.bindExchange = bindExchange;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
