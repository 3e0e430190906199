/*
 * Public fields, zero until set, carry the driver, place ids, speed and position for a speed
 * check.
 */
package com.huawei.bocar_driver.param;

/**
 * 参数Model类：当前汽车是否超速请求，超速提醒
 */

public class SpeedParam {
    public int driverId;
    public int countryId;
    public int cityId;
    public int officeId;

    public double speedKM;
    public double posLat;
    public double posLon;
}
