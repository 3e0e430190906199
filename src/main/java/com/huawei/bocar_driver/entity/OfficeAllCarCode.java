package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * A car of the driver's office: plate, last mileage (km, as text), VIN, and "Y" for the default car.
 */
public class OfficeAllCarCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleNo;
    /**
     * Mileage is text, so parse it before comparing. For example, "9800" sorts after "10000" as
     * text.
     */
    private String mileage;
    private String vin;
    /**
     * Only "Y" marks the default car. Any other value, null included, means not default.
     */
    private String isdefault;

    public OfficeAllCarCode() {
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }
}
