/*
 * Mutable holder of a status update for one allotted order: order id and statuses, position and
 * address, odometer readings and offline markers. Values are set and read through plain accessors.
 */
package com.huawei.bocar_driver.param;

public class OrderAllotStatusParam {
	private Integer orderAllotId;
	private String status;
	/**
	 * Coordinates are boxed Doubles, so an update without a position fix can leave them null.
	 */
	private Double posLat;
	private Double posLon;
	private String addr;
	/**
	 * Odometer values, including obdOdometer, are stored as Strings, so no numeric format is
	 * checked here.
	 */
	private String startOdmeter;
	private String endOdometer;
	private String taskStatus;
	private String obdOdometer;
	private String offLineMark; // 离线标志
	/**
	 * isOffLine is a separate String from offLineMark; this class neither links nor validates the
	 * two.
	 */
	private String isOffLine;
	
	public String getObdOdometer() {
		return obdOdometer;
	}
	public void setObdOdometer(String obdOdometer) {
		this.obdOdometer = obdOdometer;
	}
	public String getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
	public String getStartOdmeter() {
		return startOdmeter;
	}
	public void setStartOdmeter(String startOdmeter) {
		this.startOdmeter = startOdmeter;
	}
	public String getEndOdometer() {
		return endOdometer;
	}
	public void setEndOdometer(String endOdometer) {
		this.endOdometer = endOdometer;
	}
	public Integer getOrderAllotId() {
		return orderAllotId;
	}
	public void setOrderAllotId(Integer orderAllotId) {
		this.orderAllotId = orderAllotId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Double getPosLat() {
		return posLat;
	}
	public void setPosLat(Double posLat) {
		this.posLat = posLat;
	}
	public Double getPosLon() {
		return posLon;
	}
	public void setPosLon(Double posLon) {
		this.posLon = posLon;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getOffLineMark() {
		return offLineMark;
	}
	public void setOffLineMark(String offLineMark) {
		this.offLineMark = offLineMark;
	}
	public String getIsOffLine() {
		return isOffLine;
	}
	public void setIsOffLine(String isOffLine) {
		this.isOffLine = isOffLine;
	}
}
