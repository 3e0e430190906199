/*
 * Two-field login payload with an empty constructor for setter-based filling and a two-argument
 * one taking the username first, then the already hashed password; nothing here hashes or checks
 * either value.
 */
package com.huawei.bocar_driver.param;

/**
 * Login of a driver; password is the MD5 of what was typed.
 */
public class DriverLoginParam {
    private String username;
    private String password;

    public DriverLoginParam() {
    }

    public DriverLoginParam(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
