/*
 * Converts and compares dates and times. Most methods work on "yyyy-MM-dd HH:mm:ss"-style strings
 * by splitting on the space, then on "-" or ":". Others turn millisecond durations into hours, or
 * hours and minutes, for display.
 */
package com.huawei.bocar_driver.util;

import android.content.Context;

import com.huawei.bocar_driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转化工具类
 */
public class TimeUtils {

    /**
     * 判断是否是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean areSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Compares calendar fields in the default time zone, so times of day are ignored.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }


    public static boolean areSameDay2(Date now, String Scheduling_Time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the part before the first space, the date, is kept; the time of day is dropped.
        String[] split = Scheduling_Time.split(" ");
        long stime = 0;
        long datetimenow = 0;
        String datenow = sdf.format(now);
        try {
            Date date = sdf.parse(split[0]);
            stime = date.getTime();
            // Both sides are reduced to midnight by formatting and reparsing with the same
            // pattern. If split[0] fails to parse, both values stay 0 and the method returns true.
            datetimenow = sdf.parse(datenow).getTime();

        } catch (ParseException e) {
            e.printStackTrace();

        }

        if (datetimenow == stime) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 将以毫秒为单位的数字转换成小时显示形式
     *
     * @param time 需要转换的时间
     * @return 转换后的时间，单位是小时
     */
    public static String TimeToHour(Context ct, long time) {
        // Integer division drops seconds: 5,400,000 ms gives hour 1 and minute 90 - 60 = 30, shown
        // as 1 hour 30 minutes with the string units.
        long hour = time / (1000 * 60 * 60);
        long minute = (time / (1000 * 60)) - (hour * 60);
        // Under one hour only the minutes are shown, so 59,999 ms gives 0 minutes.
        if (hour == 0) {
            return minute + ct.getResources().getString(R.string.str_unit_minute);
        } else {
            return hour + ct.getResources().getString(R.string.str_unit_hour)
                    + minute + ct.getResources().getString(R.string.str_unit_minute);
        }
    }

    /**
     * 将时间转换成HH:mm的格式
     *
     * @param time
     * @return 转换后的时间
     */
    public static String getTime(String time) {
        // Expects a space and then a time with at least two colon-separated fields: "yyyy-MM-dd
        // 08:05:30" gives "08:05".
        String[] split = time.split(" ");
        time = split[1];
        String[] split2 = time.split(":");
        return split2[0] + ":" + split2[1];
    }

    /**
     * 将时间转换成MM/dd的格式
     *
     * @param time
     * @return 转换后的时间
     */
    public static String getDate(String time) {
        String[] split = time.split(" ");
        time = split[0];
        // Expects a date with three dash-separated parts, so "yyyy-MM-dd ..." becomes "MM/dd".
        String[] split2 = time.split("-");
        return split2[1] + "/" + split2[2];
    }

    /**
     * 将时间转换成yyyy-MM-dd的格式
     *
     * @param time
     * @return 转换后的时间
     */
    public static String getDateLT(String time) {
        // Returns the text before the first space; input with no space comes back whole.
        String[] split = time.split(" ");
        time = split[0];
        return time;
    }

    /**
     * 将以毫秒为单位的数字转换成小时显示形式
     *
     * @param time
     * @return
     */
    public static double TimeToHours(long time) {
        // Fractional hours: 5,400,000 ms gives 1.5.
        return (double) time / (1000.0 * 60.0 * 60.0);
    }

}
