/*
 * Carries the fields of one attendance request: the request type, the driver, the position with
 * its address and the tag values. It offers a no-argument constructor, two filling constructors
 * and plain getters and setters.
 */
package com.huawei.bocar_driver.entity;

/**
 * Attendance request: type "0" asks for the current state, type "1" records a punch
 * (tag "0" on duty, "1" off duty).
 */
public class AttendanceVO {
    private String type;
    /**
     * Boxed types let a request leave the driver or the position out as null, where int or double
     * would default to zero.
     */
    private Integer driverId;
    private Double longitude;
    private Double latitude;
    private String address;
    private String attType;
    private String tag;
    private String newTag;
    private String onTag;

    /**
     * Leaves every field null until set.
     */
    public AttendanceVO() {
    }

    /**
     * Shorter form: attType, tag and onTag stay null.
     */
    public AttendanceVO(String type, Integer driverId, Double longitude, Double latitude, String address, String newTag) {
        this.type = type;
        this.driverId = driverId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.newTag = newTag;
    }

    /**
     * Full form that sets all nine fields. The arguments are positional strings, so swapping
     * attType, tag, newTag and onTag still compiles.
     */
    public AttendanceVO(String type, Integer driverId, Double longitude, Double latitude, String address, String attType, String tag, String newTag, String onTag) {
        this.type = type;
        this.driverId = driverId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.attType = attType;
        this.tag = tag;
        this.newTag = newTag;
        this.onTag = onTag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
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

    public String getAttType() {
        return attType;
    }

    public void setAttType(String attType) {
        this.attType = attType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNewTag() {
        return newTag;
    }

    public void setNewTag(String newTag) {
        this.newTag = newTag;
    }

    public String getOnTag() {
        return onTag;
    }

    public void setOnTag(String onTag) {
        this.onTag = onTag;
    }
}
