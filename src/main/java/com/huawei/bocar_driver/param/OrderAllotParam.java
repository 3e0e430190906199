/*
 * Filter bean with a nullable driver id and two text fields; nothing here limits status or newTag
 * to known values, so whatever strings are set are kept exactly as given.
 */
package com.huawei.bocar_driver.param;

/**
 * Filter of an allot list request.
 */
public class OrderAllotParam {
    private Integer driverId;
    private String status;
    private String newTag;

    public OrderAllotParam() {
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNewTag() {
        return newTag;
    }

    public void setNewTag(String newTag) {
        this.newTag = newTag;
    }
}
