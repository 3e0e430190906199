/*
 * Holds one GPS diagnostic record as a Bmob cloud object. Every field is a plain String with a
 * getter and setter, and each field stays null until it is set. No method validates or converts
 * anything, so callers must pass text that is already formatted, such as the upload time. The
 * fields match GPSRecordLogUat one for one, except that this class also carries driverName and
 * driverAddr.
 */
package com.huawei.bocar_driver.service;

import cn.bmob.v3.BmobObject;

public class GPSRecordLogPro extends BmobObject {

    private String orderStatus;
    /**
     * Unlike the other fields, this one keeps a capital U. Bmob stores a field's value under the
     * field's name, so renaming it changes the key the value is sent under.
     */
    private String UploadTime;
    private String orderId;
    private String gpsStatus;
    private String gpsSeverStatus;
    private String noMapModelStatus;
    private String screenLocked;
    private String gpsfailed;
    private String gpsShift;
    private String proxyUrl;
    private String driverName;
    private String driverPhone;
    private String driverAddr;
    private String arg0;
    private String arg1;
    private String arg3;
   private String applyNumber;

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverAddr() {
        return driverAddr;
    }

    public void setDriverAddr(String driverAddr) {
        this.driverAddr = driverAddr;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    /**
     * The parameter name is lower-case, so this assignment reaches the field without needing this.
     */
    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getGpsSeverStatus() {
        return gpsSeverStatus;
    }

    public void setGpsSeverStatus(String gpsSeverStatus) {
        this.gpsSeverStatus = gpsSeverStatus;
    }

    public String getNoMapModelStatus() {
        return noMapModelStatus;
    }

    public void setNoMapModelStatus(String noMapModelStatus) {
        this.noMapModelStatus = noMapModelStatus;
    }

    public String getScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(String screenLocked) {
        this.screenLocked = screenLocked;
    }

    public String getGpsfailed() {
        return gpsfailed;
    }

    public void setGpsfailed(String gpsfailed) {
        this.gpsfailed = gpsfailed;
    }

    public String getGpsShift() {
        return gpsShift;
    }

    public void setGpsShift(String gpsShift) {
        this.gpsShift = gpsShift;
    }

    public String getArg0() {
        return arg0;
    }

    public void setArg0(String arg0) {
        this.arg0 = arg0;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public String getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(String applyNumber) {
        this.applyNumber = applyNumber;
    }
}
