package com.huawei.bocar_driver.calendar;

import android.content.Context;
import android.view.View;

import com.huawei.bocar_driver.R;

/**
 * 考勤/申报日历的月份格 (CalendarFragment): status "0" is a normal day (green dot), any other
 * status needs attention (orange dot).
 */
public class CalendarGridAdapter extends BaseCalendarGridAdapter {
	/** 选中的日期 "yyyy-MM-dd", "" = none; shared by all month pages */
	public static String checkData = "";
	/** 当前高亮的日期格 */
	public static View startView;

	public CalendarGridAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getCheckData() {
		return checkData;
	}

	@Override
	protected void setCheckData(String checkData) {
		// Static: one selection shared by every CalendarGridAdapter, kept apart from the other
		// calendar kinds.
		CalendarGridAdapter.checkData = checkData;
	}

	@Override
	protected void setStartView(View view) {
		startView = view;
	}

	@Override
	protected int getMarkColor(String status) {
		// Only exactly "0" counts as normal. A null status, or the "" given for a missing one,
		// gets the attention colour.
		return context.getResources().getColor("0".equals(status) ? R.color.calendar_mark_normal : R.color.calendar_mark_exception);
	}
}
