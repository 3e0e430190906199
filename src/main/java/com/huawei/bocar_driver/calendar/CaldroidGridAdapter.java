package com.huawei.bocar_driver.calendar;

import android.content.Context;
import android.view.View;

import com.huawei.bocar_driver.R;

/**
 * 申报日期选择的月份格 (CaldroidFragment): days already declared get a green dot.
 */
public class CaldroidGridAdapter extends BaseCalendarGridAdapter {
	/** 选中的日期 "yyyy-MM-dd", "" = none; shared by all month pages */
	public static String checkData = "";
	/** 当前高亮的日期格 */
	public static View startView;

	public CaldroidGridAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getCheckData() {
		return checkData;
	}

	@Override
	protected void setCheckData(String checkData) {
		// Static: the selection outlives this adapter and is seen by every CaldroidGridAdapter, on
		// any page or calendar.
		CaldroidGridAdapter.checkData = checkData;
	}

	@Override
	protected void setStartView(View view) {
		startView = view;
	}

	@Override
	protected int getMarkColor(String status) {
		// The status is ignored; every mark gets the same colour.
		return context.getResources().getColor(R.color.calendar_mark_normal);
	}
}
