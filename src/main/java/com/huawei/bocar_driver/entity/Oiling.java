/*
 * Two-field query bean; both ids are strings, so numeric driver or office ids must be turned into
 * text before they are set, and both are null until then.
 */
package com.huawei.bocar_driver.entity;

/**
 * Query for the cars of a driver's office.
 */
public class Oiling {
    private String driverID;
    private String officeCode;

    public Oiling() {
    }

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }
}
