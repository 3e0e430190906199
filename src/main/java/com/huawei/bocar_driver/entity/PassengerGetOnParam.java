/*
 * Mutable parameter holder whose only behaviour is its constructors and accessors. It carries an
 * allot id, get-on longitude and latitude, two further double readings, a flag string, an app
 * version, several LT strings, online and offline markers, and get-on and get-off Dates. The
 * six-argument constructor fills only the first six fields. Everything else starts at its default
 * and changes only through its own setter. No field is derived from another.
 */
package com.huawei.bocar_driver.entity;

import java.util.Date;

public class PassengerGetOnParam {
    /**
     * allotId and the four doubles are primitives, so after the no-argument constructor they read
     * 0 and 0.0, which cannot be told apart from an explicit zero.
     */
    private int allotId;
    private double pasGetOnLon;
    private double pasGetOnLat;
    private double pasGetOnGps;
    private double pasGetOnObd;
    private String isFlag;
    private String appVersion;

    /**
     * These eight strings are stored exactly as set; none is formatted from PasGetOnTime,
     * PasGetOffTime or any other Date here.
     */
    private String insertdLT;
    private String startDateLT;
    private String endDateLT;
    private String actualStartDateLT;
    private String actualEndDateLT;
    private String pasGetOnTimeLT;
    private String pasGetOffTimeLT;
    private String evalTimeLT;

    // 识别码
    private Integer ident;
    // 是否在线
    private String onLine;
    // 离线标记
    private String offLineMark;

    /**
     * Capitalized field names; getPasGetOnTime, setPasGetOnTime and the get-off pair are the only
     * code that touches them.
     */
    private Date PasGetOnTime;
    private Date PasGetOffTime;

    /**
     * A separate string from onLine and offLineMark; no accessor keeps the three in step.
     */
    private String isOffLine;

    /**
     * Leaves every object field null and every numeric field at zero, so callers must fill the
     * object through setters.
     */
    public PassengerGetOnParam() {
    }

    /**
     * Sets only allotId, the four get-on doubles and isFlag. appVersion, the LT strings, ident,
     * the online and offline markers and both Dates stay null until their setters run.
     */
    public PassengerGetOnParam(int allotId, double pasGetOnLon,
                               double pasGetOnLat, double pasGetOnGps, double pasGetOnObd,
                               String isFlag) {
        this.allotId = allotId;
        this.pasGetOnLon = pasGetOnLon;
        this.pasGetOnLat = pasGetOnLat;
        this.pasGetOnGps = pasGetOnGps;
        this.pasGetOnObd = pasGetOnObd;
        this.isFlag = isFlag;
    }

    public int getAllotId() {
        return allotId;
    }

    public void setAllotId(int allotId) {
        this.allotId = allotId;
    }

    public double getPasGetOnLon() {
        return pasGetOnLon;
    }

    public void setPasGetOnLon(double pasGetOnLon) {
        this.pasGetOnLon = pasGetOnLon;
    }

    public double getPasGetOnLat() {
        return pasGetOnLat;
    }

    public void setPasGetOnLat(double pasGetOnLat) {
        this.pasGetOnLat = pasGetOnLat;
    }

    public double getPasGetOnGps() {
        return pasGetOnGps;
    }

    public void setPasGetOnGps(double pasGetOnGps) {
        this.pasGetOnGps = pasGetOnGps;
    }

    public double getPasGetOnObd() {
        return pasGetOnObd;
    }

    public void setPasGetOnObd(double pasGetOnObd) {
        this.pasGetOnObd = pasGetOnObd;
    }

    public String getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(String isFlag) {
        this.isFlag = isFlag;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getInsertdLT() {
        return insertdLT;
    }

    public void setInsertdLT(String insertdLT) {
        this.insertdLT = insertdLT;
    }

    public String getStartDateLT() {
        return startDateLT;
    }

    public void setStartDateLT(String startDateLT) {
        this.startDateLT = startDateLT;
    }

    public String getEndDateLT() {
        return endDateLT;
    }

    public void setEndDateLT(String endDateLT) {
        this.endDateLT = endDateLT;
    }

    public String getActualStartDateLT() {
        return actualStartDateLT;
    }

    public void setActualStartDateLT(String actualStartDateLT) {
        this.actualStartDateLT = actualStartDateLT;
    }

    public String getActualEndDateLT() {
        return actualEndDateLT;
    }

    public void setActualEndDateLT(String actualEndDateLT) {
        this.actualEndDateLT = actualEndDateLT;
    }

    public String getPasGetOnTimeLT() {
        return pasGetOnTimeLT;
    }

    public void setPasGetOnTimeLT(String pasGetOnTimeLT) {
        this.pasGetOnTimeLT = pasGetOnTimeLT;
    }


    public String getPasGetOffTimeLT() {
        return pasGetOffTimeLT;
    }

    public void setPasGetOffTimeLT(String pasGetOffTimeLT) {
        this.pasGetOffTimeLT = pasGetOffTimeLT;
    }

    public String getEvalTimeLT() {
        return evalTimeLT;
    }

    public void setEvalTimeLT(String evalTimeLT) {
        this.evalTimeLT = evalTimeLT;
    }

    public Integer getIdent() {
        return ident;
    }

    public void setIdent(Integer ident) {
        this.ident = ident;
    }

    public String getOnLine() {
        return onLine;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public String getOffLineMark() {
        return offLineMark;
    }

    public void setOffLineMark(String offLineMark) {
        this.offLineMark = offLineMark;
    }

    public String getIsOffLine() {
        return isOffLine;
    }

    public void setIsOffLine(String isOffLine) {
        this.isOffLine = isOffLine;
    }

    public Date getPasGetOnTime() {
        return PasGetOnTime;
    }

    /**
     * The parameter name differs from the field only in case, so this assigns the field directly.
     */
    public void setPasGetOnTime(Date pasGetOnTime) {
        PasGetOnTime = pasGetOnTime;
    }

    public Date getPasGetOffTime() {
        return PasGetOffTime;
    }

    public void setPasGetOffTime(Date pasGetOffTime) {
        PasGetOffTime = pasGetOffTime;
    }

}
