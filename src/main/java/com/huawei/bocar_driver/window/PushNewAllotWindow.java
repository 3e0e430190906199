/*
 * Shows a full-screen overlay announcing a newly allotted order to the driver. show() fills the
 * views from the OrderAllot, wakes and vibrates the device and speaks a TTS announcement. It then
 * either opens the overlay-permission settings or adds the view on the main thread and starts a
 * per-second countdown. The countdown updates the cancel button and removes the window when it
 * runs out, and the open and cancel buttons end the countdown early. removeView() and the removed
 * flag make sure the view is removed from the WindowManager at most once.
 */
package com.huawei.bocar_driver.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.TTSWrapper;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.entity.OrderAllot;

import java.text.SimpleDateFormat;

public class PushNewAllotWindow {
    private OrderAllot allot;
    private TextView startTimeView;
    private TextView fromView;
    private TextView toView;
    private TextView carCodeView;

    private Button cancelBtn;
    private Button openBtn;
    private WindowManager wm;
    private View view;
    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Seconds left before the window closes by itself; the button text shows this value, and
     * countdown ticks lower it by one.
     */
    private int remainTime = 55;
    /**
     * Set once the view has been removed, so the timer and the buttons can all call removeView()
     * without removing the view twice.
     */
    private boolean removed;

    public PushNewAllotWindow(Context context, OrderAllot allot) {
        this.allot = allot;
        this.context = context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.bocar_push_new_allot, null);
        initView();
    }

    private void initView() {
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        fromView = (TextView) view.findViewById(R.id.from_place);
        toView = (TextView) view.findViewById(R.id.to_place);
        carCodeView = (TextView) view.findViewById(R.id.car_code);
        cancelBtn = (Button) view.findViewById(R.id.cancel);
        openBtn = (Button) view.findViewById(R.id.open);

        openBtn.setOnClickListener(openListener);
        cancelBtn.setOnClickListener(cancelListener);
    }

    private void setData() {
        String fromPlace = allot.getFromPlace();
        String toPlace = allot.getToPlace();
        startTimeView.setText(sdf.format(allot.getStartDate()));
        fromView.setText(fromPlace);
        toView.setText(toPlace);
        carCodeView.setText(allot.getCarCode());
    }

    /**
     * Puts a space after every character, so "A12" becomes "A 1 2 " with a trailing space; an
     * empty code gives an empty string.
     */
    private String breakCode(String original) {
        String after = "";
        for (int i = 0; i < original.length(); i++) {
            after += original.charAt(i) + " ";
        }
        return after;
    }


    public void show() {
        setData();

        MyApplication.getInstance().wakeAndVibrator();

        // 播放声音 通过sdk 的方式
        String str_StartedTime = new SimpleDateFormat(context.getString(R.string.str_broadcast_new_allot_date_format)).format(allot.getStartDate());
        String fromPlace = allot.getFromPlace();
        String toPlace = allot.getToPlace();
        // The format arguments go in this order: spaced car code, start time, origin, destination.
        String ttsMsg = String.format(context.getString(R.string.str_broadcast_new_allot), breakCode(allot.getCarCode()), str_StartedTime, fromPlace, toPlace);
        TTSWrapper.getInstance().speak(ttsMsg);

        // On Android 6.0 and above without overlay permission, the settings screen is opened and
        // no window is added on this call, but the voice announcement above has already played.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Uri packageURI = Uri.parse("package:" + MyApplication.getInstance().getActivity(MainFragmentActivity.class).getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The type given to the constructor is replaced just below by the type chosen for the
            // running SDK level.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            params.gravity = Gravity.CENTER;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            // Adding the view and starting the timer are posted to the main looper, so show() can
            // be called from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The first text shows the full 55 seconds before any tick has run.
                    cancelBtn.setText(String.format(cancelBtn.getResources().getString(R.string.str_allot_push_cancel), remainTime));
                    wm.addView(view, params);

                    countDown();
                }
            });
        }
    }

    // 每秒刷新取消按钮上的倒计时，倒计时结束后关闭窗口
    private void countDown() {
        // Each tick schedules the next one a second later, so remainTime goes 55, 54, ... and
        // reaches 0 on the 55th tick, which removes the window instead of scheduling again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                remainTime--;
                if (remainTime > 0) {
                    cancelBtn.setText(String.format(cancelBtn.getResources().getString(R.string.str_allot_push_cancel), remainTime));
                    countDown();
                } else {
                    removeView();
                }
            }
        }, 1000);
    }

    /**
     * With remainTime at 0, the next pending tick lowers it to -1, takes the else branch and stops
     * the chain; its removeView() call then does nothing because removed is already set.
     */
    private void countDownQuit() {
        remainTime = 0;
    }

    /**
     * Synchronized together with the flag, so only one caller can run the check and the removal at
     * a time.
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
            countDownQuit();
            // 查看详情
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The allotment is passed both through the static MyApplication.tempData and as an
            // intent extra.
            MyApplication.tempData = allot;
            intent.putExtra("orderAllot", allot);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            removeView();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            countDownQuit();
            removeView();
        }
    };

    // 6.0系统足以显示窗口的权限申请
    private void getDialogPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {

            Uri packageURI = Uri.parse("package:" + MyApplication.getInstance().getActivity(MainFragmentActivity.class).getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }
}
