/*
 * Mutable bean that holds one attendance-history row: a display date string, a car type, the
 * underlying Date, a punch location and a review. It is filled either through setters or through
 * the four-argument constructor. No method reads one field to set another, so carDate and
 * carDateLt are never kept in step here.
 */
package com.huawei.bocar_driver.entity;

import java.util.Date;

/**
 * 对应于接收的车辆实体对象
 * 
 * 
 */
public class AttendanceHistoryResponseVO {
	/**
	 * 展示日期
	 */
	private String carDateLt;
	/**
	 * 车型
	 */
	private String carType;
	/**
	 * 其中包含的日期和星期
	 */
	private Date carDate;
	/**
	 * 打卡地点
	 */
	private String carAddr;
	/**
	 * 找人评价
	 */
	private String review;

	public String getCarDateLt() {
		return carDateLt;
	}

	public void setCarDateLt(String carDateLt) {
		this.carDateLt = carDateLt;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public Date getCarDate() {
		return carDate;
	}

	public void setCarDate(Date carDate) {
		this.carDate = carDate;
	}

	public String getCarAddr() {
		return carAddr;
	}

	public void setCarAddr(String carAddr) {
		this.carAddr = carAddr;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public AttendanceHistoryResponseVO() {
		super();
	}

	/**
	 * This constructor leaves carDateLt null, so a display date has to be supplied separately
	 * through setCarDateLt.
	 */
	public AttendanceHistoryResponseVO(String carType, Date carDate,
			String carAddr, String review) {
		super();
		this.carType = carType;
		this.carDate = carDate;
		this.carAddr = carAddr;
		this.review = review;
	}

	@Override
	public String toString() {
		// The output omits carDateLt and wraps carDate's default Date text in single quotes; any
		// unset field prints as null.
		return "AttendanceHistoryResponseVO{" + "carType=" + carType
				+ ", carAddr=" + carAddr + ", review=" + review + ", carDate='"
				+ carDate + "'" + '}';
	}

}
