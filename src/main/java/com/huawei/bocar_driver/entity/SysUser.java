package com.huawei.bocar_driver.entity;

/**
 * Dispatcher (system user) who handled an allot.
 */
public class SysUser extends ParentBean {
    private static final long serialVersionUID = 1L;

    /**
     * The id comes from ParentBean.
     */
    private String name;

    public SysUser() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
