package com.huawei.bocar_driver.entity;

/**
 * 考勤历史记录VO
 * 
 * 
 */
public class AttendanceHistoryVO {
	/**
	 * 司机id
	 */
	private Integer driverId;
	/**
	 * 当前月份
	 */
	private String nowDate;

	/**
	 * 获取司机id
	 * 
	 * @return 司机id
	 */
	public Integer getDriverId() {
		// An Integer that stays null until set, unlike the int driverId in DriverMonthDeclare.
		return driverId;
	}

	/**
	 * 设置司机id
	 * 
	 * @param driverId
	 *            司机id
	 */
	public void setDriverId(Integer driverId) {
		this.driverId = driverId;
	}

	/**
	 * 获取当前月份
	 * 
	 * @return 当前月份
	 */
	public String getNowDate() {
		return nowDate;
	}

	/**
	 * 设置当前月份
	 * 
	 * @param nowDate
	 *            当前月份
	 */
	public void setNowDate(String nowDate) {
		// Any string is kept, and the month format is not checked here.
		this.nowDate = nowDate;
	}

}
