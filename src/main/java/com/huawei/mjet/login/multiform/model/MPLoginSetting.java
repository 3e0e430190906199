/*
 * Holds the options for one login call as plain flags with no checks between them. MPLoginActivity
 * builds a fresh instance on each click, so that screen always logs in with these defaults.
 */
package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

/** How a login runs: progress dialog, login URL (null = the default one), password already RSA-encrypted, AES key wanted, auto login, and whether user and password are kept. */
public class MPLoginSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts true, so a setting made with the no-argument constructor shows the dialog unless the
     * caller turns it off.
     */
    private boolean showProgressDialog = true;
    private String loginUrl;
    private boolean RSAPassword;
    private boolean needAESKey;
    private boolean autoLogin;
    /**
     * Also starts true. The other flags start false and loginUrl starts null, which the class
     * comment reads as the default URL.
     */
    private boolean saveUserAndPassword = true;

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public boolean isRSAPassword() {
        return RSAPassword;
    }

    public void setRSAPassword(boolean RSAPassword) {
        this.RSAPassword = RSAPassword;
    }

    public boolean isNeedAESKey() {
        return needAESKey;
    }

    public void setNeedAESKey(boolean needAESKey) {
        this.needAESKey = needAESKey;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isSaveUserAndPassword() {
        return saveUserAndPassword;
    }

    public void setSaveUserAndPassword(boolean saveUserAndPassword) {
        this.saveUserAndPassword = saveUserAndPassword;
    }
}
