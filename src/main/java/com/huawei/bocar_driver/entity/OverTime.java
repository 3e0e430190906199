/*
 * Serializable value holder with two int identifiers, a long viewId, a start and end Date with
 * separate string forms, a double duration and a status string; each accessor reads or writes one
 * field without checks.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;
import java.util.Date;

public class OverTime implements Serializable {

	private int declareId;
	private int timeId;
	private Date extraStart;
	private Date extraEnd;
	/**
	 * Stored as given; no accessor computes it from extraStart and extraEnd, so callers must keep
	 * the three consistent themselves.
	 */
	private double extraDuration;
	private long viewId;
	private String status;
	/**
	 * Independent of the Date fields: calling setExtraStart does not change extraStartLt, and
	 * likewise for the end.
	 */
	private String extraStartLt;
	private String extraEndLt;

	public String getExtraStartLt() {
		return extraStartLt;
	}

	public void setExtraStartLt(String extraStartLt) {
		this.extraStartLt = extraStartLt;
	}

	public String getExtraEndLt() {
		return extraEndLt;
	}

	public void setExtraEndLt(String extraEndLt) {
		this.extraEndLt = extraEndLt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTimeId() {
		return timeId;
	}

	public void setTimeId(int timeId) {
		this.timeId = timeId;
	}

	public int getDeclareId() {
		return declareId;
	}

	public void setDeclareId(int declareId) {
		this.declareId = declareId;
	}

	public double getExtraDuration() {
		return extraDuration;
	}

	public void setExtraDuration(double extraDuration) {
		this.extraDuration = extraDuration;
	}

	public Date getExtraEnd() {
		return extraEnd;
	}

	public void setExtraEnd(Date extraEnd) {
		this.extraEnd = extraEnd;
	}

	public Date getExtraStart() {
		return extraStart;
	}

	public void setExtraStart(Date extraStart) {
		this.extraStart = extraStart;
	}

	public long getViewId() {
		return viewId;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

}
