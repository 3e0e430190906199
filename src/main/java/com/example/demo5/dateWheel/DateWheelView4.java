/*
 * Offers an hour-and-minute picker at one-minute resolution on the caller's calendar. The hour
 * wheel shows 12-hour AM/PM labels while its index still runs 0 to 23, and the minute wheel lists
 * 0 to 59 with a unit string from resources. Both listeners write straight into mCalendar, the
 * same object getCurrentCalendar returns, and choosing an hour sends the minute wheel back to 0.
 * initWheelView builds the minute labels first, then inflates the layout, wires both wheels and
 * selects the calendar's own hour and minute with seconds cleared.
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

public class DateWheelView4 extends FrameLayout {
    private static final String TAG = "DateWheelView";
    private int defaultTextSize = 14;
    private Context mContext;
    private Calendar mCalendar;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    private final int VISIBLE_ITEMS = 5;
    private final int text_padding_value = 12;
    private String[] hourTexts;
    private String[] minuteTexts;

    public DateWheelView4(Context context, int textSize, Calendar currCal) {
        super(context);
        this.defaultTextSize = textSize;
        this.mContext = context;
        // Kept by reference, so clearing seconds and any later scrolling change the caller's
        // Calendar.
        this.mCalendar = currCal;
        initWheelView();
    }

    public DateWheelView4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mCalendar = Calendar.getInstance();
        // Views built from XML start from the current time.
        initWheelView();
    }

    public DateWheelView4(Context context) {
        this(context, null);
    }

    public DateWheelView4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void initWheelView() {

        // Built here rather than as a field initializer, after the superclass constructor has set
        // the context; entry i stands for minute i.
        minuteTexts = new String[60];
        for (int i = 0; i < minuteTexts.length; i++) {
            minuteTexts[i] = i + getContext().getString(R.string.str_dateview4_min);
        }

        //初始化日历显示
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // No rounding: the wheel index equals the minute, so minute 37 selects item 37.
        int minute = mCalendar.get(Calendar.MINUTE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_wheel_hour_minute_layout, this, true);
        //进行相关的初始化
        //初始化时间
        mHourWheel = (WheelView) findViewById(R.id.hour);
        mHourWheel.setWheelType(0);
        //初始化分钟
        mMinuteWheel = (WheelView) findViewById(R.id.minute);
        mMinuteWheel.setWheelType(2);
        //*****************************************************初始化时间*****************************************************
        //初始化小时
        {
            hourTexts = new String[24];
            for (int i = 0; i < hourTexts.length; i++) {
                String unitString = "";
                // The labels are display text only: index 12 reads "0 PM", 13 reads "1 PM", and
                // the index alone still sets HOUR_OF_DAY.
                if (i < 12) {
                    unitString = i + " AM";
                } else {
                    unitString = (i - 12) + " PM";
                }
                hourTexts[i] = unitString;
            }
            // The starting hour is also passed to the adapter as its currentItem.
            mHourWheel.setViewAdapter(new DateArrayAdapter(mContext, hourTexts, hour));
            mHourWheel.setVisibleItems(VISIBLE_ITEMS);
            mHourWheel.setCyclic(false);
            mHourWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // HOUR_OF_DAY takes the 0 to 23 index directly, whatever the AM/PM label
                    // shows.
                    mCalendar.set(Calendar.HOUR_OF_DAY, newValue);
                    mMinuteWheel.setCurrentItem(0, true);
                    printCalendar("改变小时后的时间:", mCalendar);
                }
            });
        }
        //初始化分钟
        {
            mMinuteWheel.setViewAdapter(new DateArrayAdapter(mContext, minuteTexts, minute));
            mMinuteWheel.setVisibleItems(VISIBLE_ITEMS);
            mMinuteWheel.setCyclic(false);
            mMinuteWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The index is the minute itself, 0 to 59.
                    mCalendar.set(Calendar.MINUTE, newValue * 1);
                    printCalendar("改变分钟后的时间:", mCalendar);
                }
            });
        }
        //进行默认数据选择
        mCalendar.set(Calendar.SECOND, 0);
        // The hour goes first because its listener, if it fires, resets the minute wheel; the
        // direct set calls keep mCalendar right either way.
        mHourWheel.setCurrentItem(hour);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mMinuteWheel.setCurrentItem(minute);
        mCalendar.set(Calendar.MINUTE, minute * 1);
    }

    /**
     * 打印出当前日历具体的时间
     */
    public void printCalendar(String note, Calendar date) {
        int currYear = date.get(Calendar.YEAR);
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
        if (curr.length() == 1) {
            curr = "0" + curr;
        }
        return curr;
    }

    /**
     * 自定义适配器
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        public DateArrayAdapter(Context context, String[] items, int currentItem) {
            super(context, items);
            // Assigns the currentItem field inherited from the base adapter, since this class
            // declares none.
            this.currentItem = currentItem;
            setTextSize(defaultTextSize);
            setTextColor(DateWheelView4.this.getResources().getColor(R.color.date_dialog_x8a8989));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(0, DisplayUtils.dip2px(context, text_padding_value), 0, DisplayUtils.dip2px(context, text_padding_value));
            // The color is applied again each time a label view is configured, after the base
            // setup.
            setTextColor(DateWheelView4.this.getResources().getColor(R.color.date_dialog_x8a8989));
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
    /**
     * time changed event
     */
    public interface OnDateChangedListener {
        public void onDateChanged(DateWheelView view, int year, int month, int day);
    }

    /**
     * 获得当前的时间、日期
     */
    public Calendar getCurrentCalendar() {
        // Returns the shared instance, which reflects every later wheel change.
        return mCalendar;
    }
}
