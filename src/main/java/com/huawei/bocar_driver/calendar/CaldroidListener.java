package com.huawei.bocar_driver.calendar;

import android.view.View;

import java.util.Date;

/**
 * 日历回调: a day was tapped, or another month is shown (month 1-12).
 */
public abstract class CaldroidListener {

	/**
	 * view is the tapped cell, already recorded as the highlighted one.
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * Called when the calendar first shows a month and after every move to another month; by
	 * default nothing happens.
	 */
	public void onChangeMonth(int month, int year) {
	}
}
