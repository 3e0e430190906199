/*
 * Minimal upload payload; unlike CarTrack it stores coordinates as primitive doubles, so an unset
 * latitude or longitude reads as 0.0 rather than null and cannot be told apart from a real zero.
 */
package com.huawei.bocar_driver.entity;

/**
 * Current position of the driver sent to the track service.
 */
public class GpsUploadBean {
    private double posLat;
    private double posLon;
    private String workNo;

    public GpsUploadBean() {
    }

    public double getPosLat() {
        return posLat;
    }

    public void setPosLat(double posLat) {
        this.posLat = posLat;
    }

    public double getPosLon() {
        return posLon;
    }

    public void setPosLon(double posLon) {
        this.posLon = posLon;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }
}
