/*
 * Builds a date-and-time chooser from three wheels laid out by time_wheel_layout: a date wheel
 * with one entry per day from the start to the end calendar, a 24-entry hour wheel and a
 * four-entry minute wheel in 15-minute steps. All three change listeners write into the single
 * mCalendar, which getCurrentCalendar also hands out, so the wheels and callers share one live
 * object. initWheelView must run after the calendars are assigned, since it reads them to build
 * the date labels and the initial selection. getDateString labels each day by comparing it with
 * mCalendar, so days near the current one read as today, tomorrow or the day after.
 */
package com.example.demo5.dateWheel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.demo5.dateWheel.adapters.ArrayWheelAdapter;
import com.example.demo5.dateWheel.listener.OnWheelChangedListener;
import com.huawei.bocar_driver.R;

import java.util.Calendar;

public class DateWheelView2 extends FrameLayout {
    private static final String TAG = "DateWheelView";
    private int defaultTextSize = 14;
    private Context mContext;
    /**
     * The selected date and time; every wheel listener mutates this one object in place.
     */
    private Calendar mCalendar;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private WheelView mDateWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    private final int VISIBLE_ITEMS = 5;
    private final int text_padding_value = 12;
    private String[] dateTexts;
    private String[] hourTexts;
    private String[] minuteTexts = new String[]{"00分", "15分", "30分", "45分"};

    /**
     * The calendars are kept by reference, so the 30-minute shift below also moves the caller's
     * curr, and initWheelView advances the caller's startTime while it builds the date labels.
     */
    public DateWheelView2(Context context, int textSize, Calendar curr, Calendar startTime, Calendar endTime) {
        super(context);
        this.defaultTextSize = textSize;
        this.mContext = context;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mCalendar = curr;
        // Shifts the initial selection half an hour ahead before it is rounded down to a quarter;
        // for example 10:07 becomes 10:37 and is then shown and stored as 10:30.
        mCalendar.add(Calendar.MINUTE, 30);
        initWheelView();
    }

    public DateWheelView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mCalendar = Calendar.getInstance();
        // Start and end are taken moments apart, so getDayCount returns 0 and the date wheel holds
        // a single entry.
        this.mStartTime = Calendar.getInstance();
        this.mEndTime = Calendar.getInstance();
        initWheelView();
    }

    public DateWheelView2(Context context) {
        this(context, null);
    }

    public DateWheelView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void initWheelView() {
        //初始化日历显示
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // Quarter-hour index, truncated: minute 37 gives 2. It and hour are captured here because
        // the hour listener can reset the minute field before the final selection restores it.
        int minute = mCalendar.get(Calendar.MINUTE) / 15;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_wheel_layout, this, true);
        //进行相关的初始化
        //*****************************************************初始化日期*****************************************************
        //日期
        mDateWheel = (WheelView) findViewById(R.id.date);
        mDateWheel.setWheelType(0);
        //初始化时间
        mHourWheel = (WheelView) findViewById(R.id.hour);
        mHourWheel.setWheelType(1);
        //初始化分钟
        mMinuteWheel = (WheelView) findViewById(R.id.minute);
        mMinuteWheel.setWheelType(2);
        //获得开始日期与结束日期的天数差别
        int dayDiff = getDayCount(mStartTime, mEndTime);
        if (dayDiff == 0) {
            //预约为当天的情况
            dateTexts = new String[1];
            dateTexts[0] = getDateString(mStartTime);
        } else {
            dateTexts = new String[dayDiff + 1];
            // Each pass labels mStartTime and then moves it forward one day, so after the loop
            // mStartTime is dayDiff + 1 days past where it began.
            for (int i = 0; i < dateTexts.length; i++) {
                dateTexts[i] = getDateString(mStartTime);
                //开始时间加一天
                mStartTime.add(Calendar.DATE, 1);
            }
        }
        mDateWheel.setViewAdapter(new DateArrayAdapter(mContext, dateTexts, 0));
        mDateWheel.setVisibleItems(VISIBLE_ITEMS);
        mDateWheel.setCyclic(false);
        // Moves mCalendar by the number of positions scrolled; going from index 1 to 3 adds two
        // days.
        mDateWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //按滑动前后位置的差值调整日期
                mCalendar.add(Calendar.DAY_OF_MONTH, (newValue - oldValue));
                // Sending hour and minute to their first items changes mCalendar's time fields
                // only through those wheels' own listeners.
                mHourWheel.setCurrentItem(0, true);
                mMinuteWheel.setCurrentItem(0, true);
                printCalendar("改变日期后的时间:", mCalendar);
            }
        });
        //*****************************************************初始化时间*****************************************************
        //初始化小时
        {
            // The index equals the hour of day, so the listener below can store newValue directly
            // as HOUR_OF_DAY.
            hourTexts = new String[24];
            for (int i = 0; i < hourTexts.length; i++) {
                hourTexts[i] = i + "点";
            }
            mHourWheel.setViewAdapter(new DateArrayAdapter(mContext, hourTexts, 0));
            mHourWheel.setVisibleItems(VISIBLE_ITEMS);
            mHourWheel.setCyclic(false);
            mHourWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mCalendar.set(Calendar.HOUR_OF_DAY, newValue);
                    mMinuteWheel.setCurrentItem(0, true);
                    printCalendar("改变小时后的时间:", mCalendar);
                }
            });
        }
        //初始化分钟
        {
            mMinuteWheel.setViewAdapter(new DateArrayAdapter(mContext, minuteTexts, 0));
            mMinuteWheel.setVisibleItems(VISIBLE_ITEMS);
            mMinuteWheel.setCyclic(false);
            mMinuteWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Index 0 to 3 becomes 0, 15, 30 or 45 minutes.
                    mCalendar.set(Calendar.MINUTE, newValue * 15);
                    printCalendar("改变分钟后的时间:", mCalendar);
                }
            });
        }
        //进行默认数据选择
        mCalendar.set(Calendar.SECOND, 0);
        // The hour is selected before the minute because the hour listener, if it fires, resets
        // the minute wheel to 0; the fields are also set directly so mCalendar holds the choice
        // whether or not a listener runs.
        mHourWheel.setCurrentItem(hour);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mMinuteWheel.setCurrentItem(minute);
        mCalendar.set(Calendar.MINUTE, minute * 15);
    }

    /**
     * 打印出当前日历具体的时间
     */
    public void printCalendar(String note, Calendar date) {
        int currYear = date.get(Calendar.YEAR);
        // MONTH counts from zero, hence the + 1; the logged text has two-digit month, day, hour,
        // minute and second fields.
        int currMonth = date.get(Calendar.MONTH) + 1;
        int currDate = date.get(Calendar.DATE);
        int currHour = date.get(Calendar.HOUR_OF_DAY);
        int currMinute = date.get(Calendar.MINUTE);
        int currSecond = date.get(Calendar.SECOND);
        String currInfo = currYear + "-"
                + parseInt2String(currMonth) + "-"
                + parseInt2String(currDate) + " "
                + parseInt2String(currHour) + ":"
                + parseInt2String(currMinute) + ":"
                + parseInt2String(currSecond);

        Log.d(TAG, note + currInfo);
    }


    /**
     * int转换为String，如果是一位数，则补零
     */
    public String parseInt2String(int value) {
        String curr = value + "";
        // Only one-character results are padded: 5 becomes 05, while 12 and -5 are returned
        // unchanged.
        if (curr.length() == 1) {
            curr = "0" + curr;
        }
        return curr;
    }


    /**
     * 计算start和end之间有几天不同
     */
    public int getDayCount(Calendar start, Calendar end) {
        long startT = start.getTimeInMillis();
        long endT = end.getTimeInMillis();
        // 86,400,000 ms per day; long division truncates toward zero, so partial days are dropped
        // for either sign.
        long tempDay = (endT - startT) / (24 * 60 * 60 * 1000);//一天的毫秒数

        return (int) tempDay;
    }

    /**
     * 自定义适配器
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        int currentValue;
        int currentItem;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            // Reads the outer defaultTextSize, which the first constructor sets before
            // initWheelView runs; views built from XML keep 14.
            setTextSize(defaultTextSize);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
            // Adds 12 dp of padding above and below each label, converted to pixels for the
            // current display.
            view.setPadding(0, DisplayUtils.dip2px(context, text_padding_value), 0, DisplayUtils.dip2px(context, text_padding_value));
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index most recently requested before delegating to the base adapter.
            this.currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * 获得日期的字符串形式，今天，明天，后天那种
     */
    private String getDateString(Calendar cal) {
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        StringBuffer sbDay = new StringBuffer("周");
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                sbDay.append("日");
                break;
            case Calendar.MONDAY:
                sbDay.append("一");
                break;
            case Calendar.TUESDAY:
                sbDay.append("二");
                break;
            case Calendar.WEDNESDAY:
                sbDay.append("三");
                break;
            case Calendar.THURSDAY:
                sbDay.append("四");
                break;
            case Calendar.FRIDAY:
                sbDay.append("五");
                break;
            case Calendar.SATURDAY:
                sbDay.append("六");
                break;
        }
        //与当前选择的日历比较
        int currYear = cal.get(Calendar.YEAR);
        int currMonth = cal.get(Calendar.MONTH);//是从0开始的
        // Compares with the live mCalendar, already shifted by 30 minutes: if it started at 23:45,
        // it now reads 00:15 of the next day, so the next day is labelled today.
        Calendar sysCal = mCalendar;
        int sysYear = sysCal.get(Calendar.YEAR);
        int sysMonth = sysCal.get(Calendar.MONTH);
        // Only same year and month count, so a following day that falls in the next month, such as
        // the 1st after the 31st, keeps its weekday label.
        if (currYear == sysYear && currMonth == sysMonth) {
            //同年同月时按相差天数显示今天、明天、后天
            int dx = cal.get(Calendar.DAY_OF_MONTH) - sysCal.get(Calendar.DAY_OF_MONTH);
            if (dx == 0) {
                sbDay = new StringBuffer("今天");
            } else if (dx == 1) {
                sbDay = new StringBuffer("明天");
            } else if (dx == 2) {
                sbDay = new StringBuffer("后天");
            }
        }
        //连接
        String date = month + "月" + day + "日" + " " + sbDay;
        return date;
    }

    /**
     * 获得当前的时间、日期
     */
    public Calendar getCurrentCalendar() {
        // Returns the shared instance, so later scrolling changes what the caller holds.
        return mCalendar;
    }

    /**
     * time changed event
     */
    public interface OnDateChangedListener {
        public void onDateChanged(DateWheelView view, int year,
                                  int month, int day);
    }
}
