package com.huawei.s00308600.asfactory.entity;

/**
 * One GPS fix as used for the distance count.
 */
public class BasePoint {
    /**
     * Latitude and longitude in degrees, as SJUtil passes them to Location.distanceBetween.
     */
    public double mLongitude;
    public double mLatitude;
    /**
     * 精度，米
     */
    public float mAccuracy;
    /**
     * 速度，米/秒
     */
    public float mGpsSpeed;
    /**
     * 定位时间，毫秒
     */
    public long mGpsTime;
}
