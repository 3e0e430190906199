/*
 * Serializable bean for a driver's monthly declaration: a primitive driver id, the submitted month
 * date string and a server-formatted copy of that date. The two date strings are stored
 * independently, and nothing here keeps the formatted copy in step with monthDate.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

public class DriverMonthDeclare implements Serializable {
	/**
	 * 司机Id
	 */
	private int driverId;
	/**
	 * 客户提交修改时的日期
	 */
	private String monthDate;

	/**
	 * 客户提交修改时的日期，美化用的服务端返回值，插入时不用传
	 */
	private String monthDateLT;

	/**
	 * 获取司机Id
	 * 
	 * @return 司机Id
	 */
	public int getDriverId() {
		// driverId is a primitive int, so an id that was never set reads as 0, and a real zero
		// cannot be told apart from a missing one.
		return driverId;
	}

	/**
	 * 设置司机Id
	 * 
	 * @param driverId
	 *            司机Id
	 */
	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	/**
	 * 获取客户提交修改时的日期
	 * 
	 * @return 客户提交修改时的日期
	 */
	public String getMonthDate() {
		return monthDate;
	}

	/**
	 * 设置客户提交修改时的日期
	 * 
	 * @param monthDate
	 *            客户提交修改时的日期
	 */
	public void setMonthDate(String monthDate) {
		this.monthDate = monthDate;
	}

	/**
	 * 获取客户提交修改时的日期，美化用的服务端返回值，插入时不用传
	 * 
	 * @return 客户提交修改时的日期，美化用的服务端返回值，插入时不用传
	 */
	public String getMonthDateLT() {
		return monthDateLT;
	}

	/**
	 * 客户提交修改时的日期，美化用的服务端返回值，插入时不用传
	 * 
	 * @param monthDateLT
	 *            客户提交修改时的日期，美化用的服务端返回值，插入时不用传
	 */
	public void setMonthDateLT(String monthDateLT) {
		// Any string is stored unchanged; nothing derives it from monthDate.
		this.monthDateLT = monthDateLT;
	}

	@Override
	public String toString() {
		// Both date strings are quoted, so an unset one prints as 'null' inside the quotes.
		return "DriverMonthDeclare{" + "driverId=" + driverId
				+ ", monthDate='" + monthDate + "'" + ", monthDateLT='"
				+ monthDateLT + "'" + '}';
	}
}
