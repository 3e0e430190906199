/*
 * Serializable login result with getters and setters only. The mileage declaration screen reads
 * its id, office, phone and username, and turns its text city and country into Integers, using
 * null when they are empty or not all digits.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * Driver as returned by the login request. city and country are numeric ids sent as text;
 * speedLimit is in km/h and speedSecond is how long (s) the limit may be exceeded before a warning.
 */
public class Driver implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String username;
    private String driverName;
    private String phoneNo;
    private Integer officeId;
    /**
     * Stored as text, so "12" and "012" are different strings here although both parse to 12.
     */
    private String city;
    private String country;
    /**
     * Integer wrappers, so either limit is null until set, and unboxing one without a check throws
     * NullPointerException.
     */
    private Integer speedLimit;
    private Integer speedSecond;

    public Driver() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public Integer getOfficeId() {
        return officeId;
    }

    public void setOfficeId(Integer officeId) {
        this.officeId = officeId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(Integer speedLimit) {
        this.speedLimit = speedLimit;
    }

    public Integer getSpeedSecond() {
        return speedSecond;
    }

    public void setSpeedSecond(Integer speedSecond) {
        this.speedSecond = speedSecond;
    }
}
