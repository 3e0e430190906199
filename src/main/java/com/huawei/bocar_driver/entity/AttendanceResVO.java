/*
 * Plain holder for the server's attendance reply: a refresh constant, a message, car type, a
 * punch-permission flag, the time-slot type and the punch time. Every value is a String taken as
 * received, and this class does not restrict isPunch to the documented YES, NO or NONE values or
 * attType to CarIn and CarOut.
 */
package com.huawei.bocar_driver.entity;

/**
 * 查找服务器端返回的对应的考勤返回值
 * 
 * 
 */
public class AttendanceResVO {
	/**
	 * 由后台返回的常量，前屏局部刷新用
	 */
	private String carShowType;
	/**
	 * 提示信息
	 */
	private String message;
	/**
	 * 车型
	 */
	private String carType;
	/**
	 * 是否允许签到，YES,代表可以打卡，NO代表已经打卡，NONE代表尚未到达可打卡时间
	 */
	private String isPunch;
	/**
	 * 打卡时间区间：CarIn（上午）,CarOut（下午） 目前需求只用于查询落地页显示
	 */
	private String attType;
	/**
	 * 打卡时间
	 */
	private String attendanceTime;

	public String getCarShowType() {
		return carShowType;
	}

	public void setCarShowType(String carShowType) {
		this.carShowType = carShowType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getIsPunch() {
		return isPunch;
	}

	/**
	 * Any string, including null or a value outside YES, NO and NONE, is stored unchanged.
	 */
	public void setIsPunch(String isPunch) {
		this.isPunch = isPunch;
	}

	public String getAttType() {
		return attType;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

	public String getAttendanceTime() {
		return attendanceTime;
	}

	public void setAttendanceTime(String attendanceTime) {
		this.attendanceTime = attendanceTime;
	}

	@Override
	public String toString() {
		// carShowType is not part of this string, and each included value is wrapped in single
		// quotes, so a null prints as 'null'.
		return "AttendanceResVO{" + "message='" + message + '\''
				+ ", carType='" + carType + '\'' + ", isPunch='" + isPunch
				+ '\'' + ", attType='" + attType + '\''
				+ ", attendanceTime='" + attendanceTime + '\'' + '}';
	}

}
