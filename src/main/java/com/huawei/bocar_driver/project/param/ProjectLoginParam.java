/*
 * Serializable request body for the project driver login, usually built with the two-argument
 * constructor.
 */
package com.huawei.bocar_driver.project.param;

import java.io.Serializable;

/**
 * 项目司机登录参数：工号和密码
 */
public class ProjectLoginParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workNo;

    private String password;

    /**
     * The no-argument constructor lets mappers create an empty instance and fill it through the
     * setters.
     */
    public ProjectLoginParam() {
    }

    /**
     * Either argument may be null; nothing here checks them.
     */
    public ProjectLoginParam(String workNo, String password) {
        this.workNo = workNo;
        this.password = password;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
