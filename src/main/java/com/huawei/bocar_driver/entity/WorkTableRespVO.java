/*
 * Three-string shift record with no parsing; because the times are "HH:mm" text, string comparison
 * orders them correctly only with two-digit hours, e.g. "09:30" sorts before "18:00".
 */
package com.huawei.bocar_driver.entity;

/**
 * One shift of the roster; start and end as "HH:mm".
 */
public class WorkTableRespVO {
    private String shiftName;
    private String startTime;
    private String endTime;

    public WorkTableRespVO() {
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
