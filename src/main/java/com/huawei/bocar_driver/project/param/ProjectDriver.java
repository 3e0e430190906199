/*
 * Serializable holder for the driver returned by the project login reply; every field, the id
 * included, is plain text.
 */
package com.huawei.bocar_driver.project.param;

import java.io.Serializable;

/**
 * 项目司机：项目登录接口返回的司机信息
 */
public class ProjectDriver implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, the same type ProjectOrderSendParam uses for driverId, so it can be passed
     * on without conversion.
     */
    private String driverId;

    private String driverName;

    private String phone;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
