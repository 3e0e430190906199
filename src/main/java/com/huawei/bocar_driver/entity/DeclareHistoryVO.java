package com.huawei.bocar_driver.entity;

/**
 * Query for the declarations of a driver on a day ("yyyy-MM-dd").
 */
public class DeclareHistoryVO {
    private Integer driverId;
    /**
     * The date is text, not a Date, so it is sent exactly in the "yyyy-MM-dd" form.
     */
    private String declareDate;

    public DeclareHistoryVO() {
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getDeclareDate() {
        return declareDate;
    }

    public void setDeclareDate(String declareDate) {
        this.declareDate = declareDate;
    }
}
