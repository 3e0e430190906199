/*
 * Carries the fields of one order update: order and dispatch codes, start and end address, place
 * and coordinates, a record time, three mileage values and a status. Each field is a plain value
 * with a getter and a setter, and no input is checked.
 */
package com.huawei.bocar_driver.project.param;

public class ProjectUpdataParam {

    /**
     * Uses the same names as the order and dispatch code fields of ProjectOrder.
     */
    private String orderCode;

    private String dispatchCode;

    private String fromAddress;

    private String fromPlace;

    private String toAddress;

    private String toPlace;

    /**
     * The coordinates are primitive doubles, so one that was never set reads as 0.0 and cannot be
     * told apart from a real zero.
     */
    private double fromLon;

    private double fromLat;

    private double toLon;

    private double toLat;

    /**
     * Kept as a string, and no format is imposed here.
     */
    private String recordTime;

    /**
     * The three mileage values are strings here, while ProjectOrder uses Double and
     * ProjcetUpdataParam uses int, so moving a value between them needs parsing or formatting.
     */
    private String gpsMileage;

    private String editMileage;

    private String obdMileage;

    /**
     * Spelled orderStatus here, while ProjectOrder and ProjcetUpdataParam use orderStutaus, so
     * copying by property name does not pair these fields.
     */
    private String orderStatus;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getDispatchCode() {
        return dispatchCode;
    }

    public void setDispatchCode(String dispatchCode) {
        this.dispatchCode = dispatchCode;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public double getFromLon() {
        return fromLon;
    }

    public void setFromLon(double fromLon) {
        this.fromLon = fromLon;
    }

    public double getFromLat() {
        return fromLat;
    }

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public double getToLon() {
        return toLon;
    }

    public void setToLon(double toLon) {
        this.toLon = toLon;
    }

    public double getToLat() {
        return toLat;
    }

    public void setToLat(double toLat) {
        this.toLat = toLat;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getGpsMileage() {
        return gpsMileage;
    }

    public void setGpsMileage(String gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    public String getEditMileage() {
        return editMileage;
    }

    public void setEditMileage(String editMileage) {
        this.editMileage = editMileage;
    }

    public String getObdMileage() {
        return obdMileage;
    }

    public void setObdMileage(String obdMileage) {
        this.obdMileage = obdMileage;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

}
