/*
 * Builds a full-screen overlay reminder for one order allocation, filled from that allocation and
 * titled by the S/E type. The constructor inflates the layout and wires both buttons. show fills
 * the views, wakes the device and adds the overlay, or opens the overlay permission screen
 * instead. Both buttons end in removeView, whose removed flag turns a second removal into a no-op;
 * the open button first launches the detail screen for the same allocation.
 */
package com.huawei.bocar_driver.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.entity.OrderAllot;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单提醒悬浮窗：S = 订单即将开始（开始前15分钟仍未开始），E = 订单已到结束时间（结束后15分钟仍在服务中）
 */
public class OrderAlarmWindow {
    /**
     * setData compares only against TYPE_END, so any type other than "E", including null, gets the
     * start title.
     */
    public static final String TYPE_START = "S";
    public static final String TYPE_END = "E";

    private OrderAllot allot;
    private String type;
    private TextView titleView;
    private TextView allotNumberView;
    private TextView timeView;
    private TextView fromView;
    private TextView toView;
    private TextView carCodeView;

    private Button cancelBtn;
    private Button openBtn;
    private WindowManager wm;
    private View view;
    private Context context;
    /**
     * Shows month-day and hour:minute with no year; setData formats both ends of the order window
     * with it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Set once by removeView and never cleared, so each instance can be shown and removed only
     * once.
     */
    private boolean removed;

    public OrderAlarmWindow(Context context, String type, OrderAllot allot) {
        this.type = type;
        this.allot = allot;
        // The application context lets the window outlive whatever created it. Starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which both launches
        // below add.
        this.context = context.getApplicationContext();
        wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent, so the layout's own root layout params are ignored; show
        // supplies the window params.
        view = LayoutInflater.from(this.context).inflate(R.layout.bocar_order_alarm, null);
        initView();
    }

    private void initView() {
        titleView = (TextView) view.findViewById(R.id.alarm_title);
        allotNumberView = (TextView) view.findViewById(R.id.allot_number);
        timeView = (TextView) view.findViewById(R.id.start_time);
        fromView = (TextView) view.findViewById(R.id.from_place);
        toView = (TextView) view.findViewById(R.id.to_place);
        carCodeView = (TextView) view.findViewById(R.id.car_code);
        cancelBtn = (Button) view.findViewById(R.id.cancel);
        openBtn = (Button) view.findViewById(R.id.open);

        openBtn.setOnClickListener(openListener);
        cancelBtn.setOnClickListener(cancelListener);
    }

    private void setData() {
        titleView.setText(TYPE_END.equals(type) ? R.string.order_alarm_end_title : R.string.order_alarm_start_title);
        allotNumberView.setText(allot.getAllotNumber());
        // A null date formats as an empty string, so with both dates missing the text is just " -
        // ".
        timeView.setText(format(allot.getStartDate()) + " - " + format(allot.getEndDate()));
        fromView.setText(allot.getFromPlace());
        toView.setText(allot.getToPlace());
        carCodeView.setText(allot.getCarCode());
    }

    private String format(Date date) {
        return date == null ? "" : sdf.format(date);
    }

    /**
     * 在主线程调用（闹钟广播的请求回调）
     */
    public void show() {
        // Filling the views and waking the device happen before the permission check, so the
        // device still wakes and vibrates when the overlay cannot be shown.
        setData();
        MyApplication.getInstance().wakeAndVibrator();

        // 6.0以上没有悬浮窗权限时先去申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The reminder is dropped here; nothing in this class shows it again after the
            // permission is granted.
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is accepted
            // only on older versions.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, so key events go to the window behind it, while
        // touches on the full-screen view still reach its buttons.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Call show at most once per instance: adding a view that is already attached throws.
        wm.addView(view, params);
    }

    /**
     * WindowManager.removeView throws for a view that is not attached, so the flag check keeps
     * repeated clicks on either button harmless.
     */
    private synchronized void removeView() {
        if (!removed) {
            wm.removeView(view);
            removed = true;
        }
    }

    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 查看详情
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The allocation is handed over twice, in the static MyApplication.tempData and as the
            // intent extra, so the detail screen can read it either way.
            MyApplication.tempData = allot;
            intent.putExtra("orderAllot", allot);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The overlay is removed only after the detail activity has been started.
            removeView();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeView();
        }
    };
}
