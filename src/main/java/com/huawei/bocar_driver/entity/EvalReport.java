/*
 * Serializable holder for a driver's computed evaluation summary: a like count, an overall rating,
 * a driver id and a name, all kept as Strings.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * evaluate compute report
 * 
 * 
 */
public class EvalReport implements Serializable {

	/**
	 * Counts and ratings are text, so sorting or averaging them needs parsing first. The class
	 * declares neither toString nor serialVersionUID.
	 */
	private String loveCount;
	private String overallRating;
	private String driverId;
	private String driverName;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getOverallRating() {
		return overallRating;
	}

	public void setOverallRating(String overallRating) {
		this.overallRating = overallRating;
	}

	public String getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(String loveCount) {
		this.loveCount = loveCount;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

}
