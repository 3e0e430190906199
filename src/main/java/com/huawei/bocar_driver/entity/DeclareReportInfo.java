/*
 * Plain mutable record of one driver's declaration for a day, with a getter and setter per field
 * and no checks. Unlike Driver or TimeTask it does not implement Serializable, so Java
 * serialization of it throws NotSerializableException.
 */
package com.huawei.bocar_driver.entity;

import java.util.Date;
import java.util.List;

/**
 * Overtime and allowance declaration of a driver for one day.
 */
public class DeclareReportInfo {
    /**
     * Office and city codes are Integer here while Driver holds its city as text, so a value taken
     * from Driver has to be converted before it is set.
     */
    private Integer officeCode;
    /**
     * Held as a Date, not a formatted string; the getter returns the same instance that was set,
     * so changes made to it show up here.
     */
    private Date declareDate;
    private Integer driverId;
    private String driverName;
    private Integer cityCode;
    /**
     * Three fixed slots instead of a list, so this form carries at most three spans; extraTimeList
     * below is a separate list with no such limit.
     */
    private String timeQuantum;
    private String timeQuantumTwo;
    private String timeQuantumThree;
    /**
     * The flag and the fee and subsidy amounts are plain strings, so nothing here parses, checks
     * or adds them up.
     */
    private String isHoliday;
    private String lodgingsFee;
    private String type;
    /**
     * Allot references are kept as text, although the other ids in this bean are Integer.
     */
    private String allotId;
    private String allotIdTwo;
    private String allotIdThree;
    private String foodSubsidy;
    private String overTimetype;
    private String travelFee;
    /**
     * Stored by reference and null until set, so code that iterates it has to handle null.
     */
    private List<OverTime> extraTimeList;

    public DeclareReportInfo() {
    }

    public Integer getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(Integer officeCode) {
        this.officeCode = officeCode;
    }

    public Date getDeclareDate() {
        return declareDate;
    }

    public void setDeclareDate(Date declareDate) {
        this.declareDate = declareDate;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public String getTimeQuantumTwo() {
        return timeQuantumTwo;
    }

    public void setTimeQuantumTwo(String timeQuantumTwo) {
        this.timeQuantumTwo = timeQuantumTwo;
    }

    public String getTimeQuantumThree() {
        return timeQuantumThree;
    }

    public void setTimeQuantumThree(String timeQuantumThree) {
        this.timeQuantumThree = timeQuantumThree;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getLodgingsFee() {
        return lodgingsFee;
    }

    public void setLodgingsFee(String lodgingsFee) {
        this.lodgingsFee = lodgingsFee;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAllotId() {
        return allotId;
    }

    public void setAllotId(String allotId) {
        this.allotId = allotId;
    }

    public String getAllotIdTwo() {
        return allotIdTwo;
    }

    public void setAllotIdTwo(String allotIdTwo) {
        this.allotIdTwo = allotIdTwo;
    }

    public String getAllotIdThree() {
        return allotIdThree;
    }

    public void setAllotIdThree(String allotIdThree) {
        this.allotIdThree = allotIdThree;
    }

    public String getFoodSubsidy() {
        return foodSubsidy;
    }

    public void setFoodSubsidy(String foodSubsidy) {
        this.foodSubsidy = foodSubsidy;
    }

    public String getOverTimetype() {
        return overTimetype;
    }

    public void setOverTimetype(String overTimetype) {
        this.overTimetype = overTimetype;
    }

    public String getTravelFee() {
        return travelFee;
    }

    public void setTravelFee(String travelFee) {
        this.travelFee = travelFee;
    }

    public List<OverTime> getExtraTimeList() {
        return extraTimeList;
    }

    public void setExtraTimeList(List<OverTime> extraTimeList) {
        this.extraTimeList = extraTimeList;
    }
}
