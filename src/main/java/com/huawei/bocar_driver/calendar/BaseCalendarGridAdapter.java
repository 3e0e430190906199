/*
 * Fills a calendar grid with whole weeks around one month and draws each day cell. setMonth
 * rebuilds the date list starting at the Sunday on or before the first of the month. getView then
 * sets each cell's look by comparing yyyy-MM-dd text with today, the subclass's selected day and
 * the marks map set by the calendar fragment. Selection goes through selectDate, which stores the
 * day in the subclass and redraws.
 */
package com.huawei.bocar_driver.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 一个月的日期格: the weeks (Sunday first) covering one month, days of the months around it in
 * grey, today in the accent colour, the selected day filled, and a dot under every day found in
 * the marks (date "yyyy-MM-dd" -> status). The selected day is kept by the subclass, shared by
 * all pages of the calendar.
 */
public abstract class BaseCalendarGridAdapter extends BaseAdapter {
	protected Context context;
	private final ArrayList<Date> dates = new ArrayList<Date>();
	/**
	 * The same pattern the calendar fragment uses for mark keys, so map lookups match.
	 */
	private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private Map<String, String> marks;
	/** 1-12 */
	private int month;
	private int year;

	protected BaseCalendarGridAdapter(Context context) {
		this.context = context;
	}

	/** 选中的日期 "yyyy-MM-dd", "" = none */
	protected abstract String getCheckData();

	protected abstract void setCheckData(String checkData);

	/** 记下高亮的日期格 */
	protected abstract void setStartView(View view);

	/** 标记点的颜色 */
	protected abstract int getMarkColor(String status);

	public void setMarks(Map<String, String> marks) {
		this.marks = marks;
	}

	/**
	 * 设置显示的月份 (month 1-12): 6 weeks when sixWeeksInCalendar, otherwise only the weeks the
	 * month touches.
	 */
	public void setMonth(int month, int year, boolean sixWeeksInCalendar) {
		this.month = month;
		this.year = year;
		dates.clear();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Days from the previous month shown before the first. DAY_OF_WEEK is 1 for Sunday, so a
		// month starting on a Wednesday gives 3.
		int leading = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Rounds up to whole weeks: with 3 leading days and 31 days, (3 + 31 + 6) / 7 * 7 = 35
		// cells; 42 is always six full weeks.
		int cells = sixWeeksInCalendar ? 42 : (leading + daysInMonth + 6) / 7 * 7;
		cal.add(Calendar.DATE, -leading);
		for (int i = 0; i < cells; i++) {
			dates.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		notifyDataSetChanged();
	}

	public Date getDate(int position) {
		return dates.get(position);
	}

	public String getDateKey(int position) {
		return keyFormat.format(dates.get(position));
	}

	/**
	 * 选中一天: it becomes the shared selection and this cell the highlighted one
	 */
	public void selectDate(int position, View view) {
		setCheckData(getDateKey(position));
		setStartView(view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Date getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_day_cell, parent, false);
		}
		TextView dayTv = (TextView) convertView.findViewById(R.id.calendar_tv);
		View markView = convertView.findViewById(R.id.calendar_mark);

		Calendar cal = Calendar.getInstance();
		cal.setTime(dates.get(position));
		String key = keyFormat.format(dates.get(position));
		// Days outside the shown month are drawn grey unless they are selected or today.
		boolean inMonth = cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.YEAR) == year;
		boolean today = key.equals(keyFormat.format(new Date()));
		boolean selected = key.equals(getCheckData());

		dayTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		dayTv.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
		int textColor;
		// The order of checks sets priority: the selected colour beats today's colour, which beats
		// the in-month or other-month colour.
		if (selected) {
			textColor = R.color.white;
		} else if (today) {
			textColor = R.color.calendar_today;
		} else if (inMonth) {
			textColor = R.color.color_333333;
		} else {
			textColor = R.color.calendar_other_month;
		}
		dayTv.setTextColor(context.getResources().getColor(textColor));
		if (selected) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.calendar_selected));
			// When the selected day is drawn again, for example after paging back to it, the view
			// now showing it becomes the highlighted one.
			setStartView(convertView);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		String status = marks == null ? null : marks.get(key);
		// containsKey, not a non-null status, decides the dot, so a day marked with a null status,
		// as CaldroidFragment adds, still gets one. On the selected day the dot is white against
		// the fill.
		if (marks != null && marks.containsKey(key)) {
			markView.setBackgroundColor(selected ? context.getResources().getColor(R.color.white) : getMarkColor(status));
			markView.setVisibility(View.VISIBLE);
		} else {
			markView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
