/*
 * A mutable holder for one track sample: a no-argument constructor plus a getter and setter per
 * field, with the id and Serializable coming from ParentBean. Nothing is validated or defaulted,
 * so every field stays null until it is set.
 */
package com.huawei.bocar_driver.entity;

import java.util.Date;

/**
 * One recorded position of the car, kept locally until it is uploaded to the track service.
 * The field name remrks matches the column and the server field.
 */
public class CarTrack extends ParentBean {
    /**
     * Fixed explicitly so the JVM does not derive a version from the class shape; adding or
     * removing fields later keeps earlier serialized copies readable instead of failing with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Integer driverId;
    private Integer orderAllot;
    /**
     * Longitude and latitude are held as text, not numbers, so whatever string the setter receives
     * is stored and returned unchanged, with no parsing or rounding here.
     */
    private String posLon;
    private String posLat;
    /**
     * Wrapper types here and below let a missing reading stay null, distinct from a real 0;
     * unboxing a null one into a primitive throws NullPointerException.
     */
    private Double speed;
    private Integer direction;
    private Integer status;
    private String remrks;
    private Double odometer;
    /**
     * The getter hands back the same Date instance that was set, so a caller that mutates it
     * changes this sample as well.
     */
    private Date updated;
    private String provider;
    private Double accuracy;
    private String driverPhone;
    private String allotNumber;
    private String hodometerNumber;
    private String carType;

    public CarTrack() {
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getOrderAllot() {
        return orderAllot;
    }

    public void setOrderAllot(Integer orderAllot) {
        this.orderAllot = orderAllot;
    }

    public String getPosLon() {
        return posLon;
    }

    public void setPosLon(String posLon) {
        this.posLon = posLon;
    }

    public String getPosLat() {
        return posLat;
    }

    public void setPosLat(String posLat) {
        this.posLat = posLat;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemrks() {
        return remrks;
    }

    public void setRemrks(String remrks) {
        this.remrks = remrks;
    }

    public Double getOdometer() {
        return odometer;
    }

    public void setOdometer(Double odometer) {
        this.odometer = odometer;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getAllotNumber() {
        return allotNumber;
    }

    public void setAllotNumber(String allotNumber) {
        this.allotNumber = allotNumber;
    }

    public String getHodometerNumber() {
        return hodometerNumber;
    }

    public void setHodometerNumber(String hodometerNumber) {
        this.hodometerNumber = hodometerNumber;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }
}
