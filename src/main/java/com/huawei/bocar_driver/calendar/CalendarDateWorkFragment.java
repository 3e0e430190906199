package com.huawei.bocar_driver.calendar;

/**
 * 排班日历的一页: the month grid page of the roster calendar (CalendarWorkFragment).
 */
public class CalendarDateWorkFragment extends CalendarDateGridFragment {
}
