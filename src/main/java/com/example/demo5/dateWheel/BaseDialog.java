/*
 * Hosts a date or time wheel in a plain dialog and hands the chosen value to an OnDateSetListener.
 * onCreate inflates the layout, builds one wheel view chosen by mType from a Calendar for the
 * current moment, and wires both buttons to onClick. onClick reads the value from whichever wheel
 * field is non-null, then dismisses. A title can be set before or after onCreate, because
 * setTitleText stores the text and onCreate applies it.
 */
package com.example.demo5.dateWheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

import java.util.Calendar;

/**
 * 滚轮选择对话框: a title, one of the date wheel views and OK / Cancel. The type picks the wheel
 * view: 1 year-month-day, 2 date-hour-quarter, 3 hour-quarter, 4 hour-minute. Each dialog works on
 * a Calendar of its own, set to now.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    /** 滚轮文字大小 (sp) */
    private static final int WHEEL_TEXT_SIZE = 16;
    /** 类型2可选的天数 */
    private static final int DATE_RANGE_DAYS = 7;

    /**
     * May be null; then OK only dismisses, with nothing reported.
     */
    private OnDateSetListener mListener;
    /**
     * Fixed at construction; onCreate maps 1, 2 and 3 to their wheels and any other value to
     * DateWheelView4.
     */
    private int mType;
    private TextView mTitleView;
    /**
     * Kept so that a title set before onCreate, while mTitleView is still null, can be applied
     * there.
     */
    private String mTitleText;
    /**
     * Only the field matching mType is assigned; onClick relies on the other three staying null to
     * know which wheel to read.
     */
    private DateWheelView mDateWheelView;
    private DateWheelView2 mDateWheelView2;
    private DateWheelView3 mDateWheelView3;
    private DateWheelView4 mDateWheelView4;

    public BaseDialog(Context context, OnDateSetListener listener, int type) {
        super(context);
        this.mListener = listener;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_wheel);
        mTitleView = (TextView) findViewById(R.id.date_wheel_title);
        if (mTitleText != null) {
            mTitleView.setText(mTitleText);
        }
        FrameLayout container = (FrameLayout) findViewById(R.id.date_wheel_container);
        Context context = getContext();
        // The wheel views start from this Calendar; DateWheelView also writes its selection back
        // into this same instance.
        Calendar now = Calendar.getInstance();
        View wheelView;
        switch (mType) {
            case 1:
                mDateWheelView = new DateWheelView(context, WHEEL_TEXT_SIZE, now);
                wheelView = mDateWheelView;
                break;
            case 2:
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Type 2 gets a range from the current moment to DATE_RANGE_DAYS later, held in
                // instances of their own, apart from now.
                end.add(Calendar.DATE, DATE_RANGE_DAYS);
                mDateWheelView2 = new DateWheelView2(context, WHEEL_TEXT_SIZE, now, start, end);
                wheelView = mDateWheelView2;
                break;
            case 3:
                mDateWheelView3 = new DateWheelView3(context, WHEEL_TEXT_SIZE, now);
                wheelView = mDateWheelView3;
                break;
            default:
                mDateWheelView4 = new DateWheelView4(context, WHEEL_TEXT_SIZE, now);
                wheelView = mDateWheelView4;
                break;
        }
        // Full width; the height comes from the wheel view's own measurement.
        container.addView(wheelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button okButton = (Button) findViewById(R.id.date_wheel_ok);
        Button cancelButton = (Button) findViewById(R.id.date_wheel_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置标题, before or after the dialog is shown
     */
    public void setTitleText(String title) {
        mTitleText = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel, and OK without a listener, fall through to dismiss with no callback.
        if (v.getId() == R.id.date_wheel_ok && mListener != null) {
            if (mDateWheelView != null) {
                Calendar c = mDateWheelView.getCurrentCalendar();
                // Type 1 reports split fields rather than the Calendar, and the month is 0-based,
                // so March arrives as 2.
                mListener.onDateSet(mDateWheelView, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            } else if (mDateWheelView2 != null) {
                mListener.onDateSet(mDateWheelView2, mDateWheelView2.getCurrentCalendar());
            } else if (mDateWheelView3 != null) {
                mListener.onDateSet(mDateWheelView3, mDateWheelView3.getCurrentCalendar());
            } else if (mDateWheelView4 != null) {
                mListener.onDateSet(mDateWheelView4, mDateWheelView4.getCurrentCalendar());
            }
        }
        // Both buttons close the dialog; for OK this happens after the callback has run.
        dismiss();
    }

    /**
     * 选择完成的回调, one method per wheel view; monthOfYear is 0-based as in Calendar
     */
    public interface OnDateSetListener {
        void onDateSet(DateWheelView OneWheelView, int year, int monthOfYear, int dayOfMonth);

        void onDateSet(DateWheelView2 OneWheelView, Calendar calendar);

        void onDateSet(DateWheelView3 OneWheelView, Calendar calendar);

        void onDateSet(DateWheelView4 OneWheelView, Calendar calendar);
    }
}
