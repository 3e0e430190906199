/*
 * Serializable wrapper around a single OBD odometer reading, stored as a String without parsing or
 * validation.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

public class ObdMileage implements Serializable {
	private static final long serialVersionUID = 1L;
	// OBD里程
	private String obdOdometer;

	public String getObdOdometer() {
		return obdOdometer;
	}

	public void setObdOdometer(String obdOdometer) {
		this.obdOdometer = obdOdometer;
	}

}
