/*
 * Serializable row pairing a selected span and task with driver and car ids; the selections are
 * free text and both ids are nullable wrappers, with no check that any of them is set.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * One overtime row of a declaration: the chosen time span and the chosen task.
 */
public class TimeTask implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer driverId;
    private Integer carId;
    /**
     * Stored exactly as given; nothing here parses the span, so its format is whatever the caller
     * puts in.
     */
    private String timeSelected;
    private String taskSelected;

    public TimeTask() {
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getTimeSelected() {
        return timeSelected;
    }

    public void setTimeSelected(String timeSelected) {
        this.timeSelected = timeSelected;
    }

    public String getTaskSelected() {
        return taskSelected;
    }

    public void setTaskSelected(String taskSelected) {
        this.taskSelected = taskSelected;
    }
}
