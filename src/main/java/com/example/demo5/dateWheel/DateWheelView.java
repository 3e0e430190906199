/*
 * Builds three linked wheels from an inflated layout and keeps the given Calendar equal to their
 * selection. Years run YEAR_SPAN either side of the starting year, and months come from the
 * default locale's short names. updateDays rebuilds the day wheel whenever the year or month wheel
 * changes, so it offers only the days that month has. Each wheel listener writes into mCalendar,
 * so getCurrentCalendar returns the live selection in the caller's own instance.
 */
package com.example.demo5.dateWheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.demo5.dateWheel.adapters.ArrayWheelAdapter;
import com.example.demo5.dateWheel.listener.OnWheelChangedListener;
import com.huawei.bocar_driver.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Year, month and day picker writing straight into the Calendar it was given; the day wheel
 * follows the length of the chosen month.
 */
public class DateWheelView extends FrameLayout {
    /** 年份范围: this many years before and after the given date */
    private static final int YEAR_SPAN = 10;
    private final int VISIBLE_ITEMS = 5;
    /**
     * Vertical padding in dp around each item text; it adds to the item height the wheel measures.
     */
    private final int text_padding_value = 12;
    private int defaultTextSize = 14;
    private Context mContext;
    private Calendar mCalendar;
    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    /**
     * Year shown at index 0 of the year wheel; year index i stands for firstYear + i.
     */
    private int firstYear;

    public DateWheelView(Context context, int textSize, Calendar currCal) {
        super(context);
        this.defaultTextSize = textSize;
        this.mContext = context;
        this.mCalendar = currCal;
        initWheelView();
    }

    /**
     * 初始化
     */
    private void initWheelView() {
        // Read before any wheel is built, because updateDays below overwrites mCalendar's fields.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        LayoutInflater.from(mContext).inflate(R.layout.date_wheel_ymd_layout, this, true);
        mYearWheel = (WheelView) findViewById(R.id.wheel_year);
        // Column positions 0, 1 and 2 let WheelView draw a separator after the first two columns
        // only.
        mYearWheel.setWheelType(0);
        mMonthWheel = (WheelView) findViewById(R.id.wheel_month);
        mMonthWheel.setWheelType(1);
        mDayWheel = (WheelView) findViewById(R.id.wheel_day);
        mDayWheel.setWheelType(2);

        //年
        firstYear = year - YEAR_SPAN;
        // 21 entries: for a starting year Y the wheel runs from Y-10 to Y+10, and index YEAR_SPAN
        // is Y itself.
        String[] yearTexts = new String[YEAR_SPAN * 2 + 1];
        for (int i = 0; i < yearTexts.length; i++) {
            yearTexts[i] = String.valueOf(firstYear + i);
        }
        mYearWheel.setViewAdapter(new DateArrayAdapter(mContext, yearTexts));
        mYearWheel.setVisibleItems(VISIBLE_ITEMS);
        mYearWheel.setCyclic(false);
        // Set before the listener is added, so this initial selection does not trigger updateDays.
        mYearWheel.setCurrentItem(YEAR_SPAN);
        mYearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        });

        //月
        String[] monthTexts = new String[12];
        String[] monthNames = new DateFormatSymbols().getShortMonths();
        // getShortMonths returns 13 entries for the Gregorian calendar, the last one empty; only
        // the first 12 are shown, so the wheel index equals Calendar.MONTH.
        System.arraycopy(monthNames, 0, monthTexts, 0, 12);
        mMonthWheel.setViewAdapter(new DateArrayAdapter(mContext, monthTexts));
        mMonthWheel.setVisibleItems(VISIBLE_ITEMS);
        mMonthWheel.setCyclic(false);
        mMonthWheel.setCurrentItem(month);
        mMonthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        });

        //日
        mDayWheel.setVisibleItems(VISIBLE_ITEMS);
        mDayWheel.setCyclic(false);
        // Fills the day wheel for the starting month; the day wheel is still at item 0 here, so
        // updateDays writes day 1 into mCalendar.
        updateDays();
        // Day index is day of month minus one.
        mDayWheel.setCurrentItem(day - 1);
        mDayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the day field changes here; year and month are written by updateDays.
                mCalendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
            }
        });
        // Restores the starting day, which updateDays replaced with 1; setCurrentItem above ran
        // before the day listener existed, so nothing else restored it.
        mCalendar.set(year, month, day);
    }

    /**
     * 年或月改变后按当月天数重建日滚轮, keeping the day when the month has it
     */
    private void updateDays() {
        // A cleared Calendar set to day 1 of the selected month measures that month alone,
        // unaffected by mCalendar's current day or time.
        Calendar check = Calendar.getInstance();
        check.clear();
        check.set(firstYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), 1);
        int maxDays = check.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] dayTexts = new String[maxDays];
        for (int i = 0; i < maxDays; i++) {
            dayTexts[i] = String.valueOf(i + 1);
        }
        // Clamps the previous day to the new month: moving from day 31 to a 30-day month keeps 30,
        // and to a 28-day February keeps 28.
        int day = Math.min(mDayWheel.getCurrentItem() + 1, maxDays);
        mDayWheel.setViewAdapter(new DateArrayAdapter(mContext, dayTexts));
        mDayWheel.setCurrentItem(day - 1);
        // Year, month and the clamped day are written together, so a lenient Calendar cannot roll
        // a day such as 31 into the following month.
        mCalendar.set(firstYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), day);
    }

    /**
     * 自定义适配器
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        public DateArrayAdapter(Context context, String[] items) {
            super(context, items);
            setTextSize(defaultTextSize);
            // Applied in the constructor, before any item view is created, so every row uses the
            // wheel text size and this colour.
            setTextColor(DateWheelView.this.getResources().getColor(R.color.date_dialog_x8a8989));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
            // 12 dp above and below each item; at density 2 this is 24 px on each side.
            view.setPadding(0, DisplayUtils.dip2px(context, text_padding_value), 0, DisplayUtils.dip2px(context, text_padding_value));
        }
    }

    /**
     * 获得当前的日期
     */
    public Calendar getCurrentCalendar() {
        // The same instance that was passed in; later wheel changes keep mutating it.
        return mCalendar;
    }
}
