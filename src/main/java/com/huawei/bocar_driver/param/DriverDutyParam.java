/*
 * Request bean for a duty change, either created empty and filled through setters or built in one
 * step with the five-argument constructor.
 */
package com.huawei.bocar_driver.param;

/**
 * Duty change of a driver: status "O" on duty, "F" off duty, with the place it happened.
 */
public class DriverDutyParam {
    private Integer driverId;
    private String status;
    /**
     * Wrapper types let a change with no known position carry null coordinates.
     */
    private Double longitude;
    private Double latitude;
    private String address;

    public DriverDutyParam() {
    }

    /**
     * Assigns the arguments with no checks; longitude comes before latitude, and since both are
     * Double, passing them swapped compiles and they are stored swapped.
     */
    public DriverDutyParam(Integer driverId, String status, Double longitude, Double latitude, String address) {
        this.driverId = driverId;
        this.status = status;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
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

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
