/*
 * Serializable pair of a punch date string and a punch status string, set through the constructor
 * or the setters; neither value is parsed or checked.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape,
 * and adding or removing fields changes it.
 */
public class AttendanceHistoryStatus implements Serializable {
	/**
	 * 打卡日期
	 */
	private String carDate;
	/**
	 * 打卡状态
	 */
	private String status;

	public AttendanceHistoryStatus(String carDate, String status) {
		super();
		this.carDate = carDate;
		this.status = status;
	}

	public AttendanceHistoryStatus() {
	}

	public String getCarDate() {
		return carDate;
	}

	public void setCarDate(String carDate) {
		this.carDate = carDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {

		return "AttendanceHistoryStatus [ carDate=" + carDate + ",status="
				+ status + "]";
	}
}
