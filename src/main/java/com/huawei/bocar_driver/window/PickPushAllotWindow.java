/*
 * Shows a full-screen overlay that offers one pushed ride request to the driver, with a countdown
 * on the cancel button. The constructor only keeps the request, the context and the WindowManager.
 * show checks the overlay permission on the calling thread, then posts view creation, filling,
 * waking, adding and the first countdown tick to the main looper. The pick button sends the pick
 * request to the server. removeView and its removed flag are shared by the countdown, both buttons
 * and the request callbacks.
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
import com.huawei.bocar_driver.activity.FinishTaskActivity;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 推送的新用车申请悬浮窗：司机可在倒计时内抢单，抢单成功后进入成功页面
 */
public class PickPushAllotWindow {
    private OrderApply apply;
    private TextView applyNumberView;
    private TextView startTimeView;
    private TextView fromView;
    private TextView toView;
    private TextView custNameView;
    private TextView custPhoneView;

    private Button cancelBtn;
    private Button pickBtn;
    private WindowManager wm;
    private View view;
    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * The number of seconds left to pick, shown on the cancel button. It is read and decremented
     * only inside runnables on the main looper.
     */
    private int remainTime = 55;
    /**
     * Set once by removeView; besides preventing a second removal, it stops the countdown chain at
     * its next tick.
     */
    private boolean removed;

    public PickPushAllotWindow(Context context, OrderApply apply) {
        this.apply = apply;
        // The context is kept as given, not as the application context; the activity launches add
        // FLAG_ACTIVITY_NEW_TASK so they also work from a non-activity context.
        this.context = context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    // 推送可能在网络线程到达，视图在主线程创建
    private void initView() {
        // The view and all view fields stay null until show's posted runnable runs this.
        view = LayoutInflater.from(context).inflate(R.layout.bocar_pick_push_allot, null);
        applyNumberView = (TextView) view.findViewById(R.id.apply_number);
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        fromView = (TextView) view.findViewById(R.id.from_place);
        toView = (TextView) view.findViewById(R.id.to_place);
        custNameView = (TextView) view.findViewById(R.id.cust_name);
        custPhoneView = (TextView) view.findViewById(R.id.cust_phone);
        cancelBtn = (Button) view.findViewById(R.id.cancel);
        pickBtn = (Button) view.findViewById(R.id.pick);

        pickBtn.setOnClickListener(pickListener);
        cancelBtn.setOnClickListener(cancelListener);
    }

    private void setData() {
        applyNumberView.setText(apply.getApplyNumber());
        startTimeView.setText(apply.getStartDate() == null ? "" : sdf.format(apply.getStartDate()));
        fromView.setText(apply.getFromPlace());
        toView.setText(apply.getToPlace());
        custNameView.setText(apply.getCustName());
        custPhoneView.setText(apply.getCustPhone());
    }

    public void show() {
        // Without a request, nothing is inflated, no vibration happens and no countdown starts.
        if (apply == null) {
            return;
        }
        // 6.0以上没有悬浮窗权限时先去申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Declared final so the posted runnable can capture it; the params are built on the
        // caller's thread and used on the main thread.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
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

        // Inflating and adding the view, and the countdown handlers, must run on the main thread.
        // Posting to the main looper allows show to be called from the push's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initView();
                setData();
                MyApplication.getInstance().wakeAndVibrator();
                // The string resource is a format that takes the remaining seconds as its one
                // integer argument; it is applied again on each countdown tick.
                cancelBtn.setText(String.format(context.getString(R.string.str_allot_push_cancel), remainTime));
                wm.addView(view, params);
                countDown();
            }
        });
    }

    // 每秒刷新取消按钮上的倒计时，倒计时结束后关闭窗口
    private void countDown() {
        // Each tick posts the next one, so at most one tick is pending at a time, one second
        // apart.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the window has been removed by cancel, pick or a server error, the chain
                // ends without touching the button.
                if (removed) {
                    return;
                }
                remainTime--;
                // Trace from 55: the button first shows 55, the ticks show 54 down to 1, and the
                // 55th tick brings the count to 0 and removes the window, about 55 seconds after
                // showing.
                if (remainTime > 0) {
                    cancelBtn.setText(String.format(context.getString(R.string.str_allot_push_cancel), remainTime));
                    countDown();
                } else {
                    removeView();
                }
            }
        }, 1000);
    }

    private synchronized void removeView() {
        if (!removed) {
            wm.removeView(view);
            removed = true;
        }
    }

    /**
     * 抢单：向服务器提交司机接单，成功后显示抢单成功页面
     */
    private void pick() {
        // Disabled so a second tap cannot send another pick while this request is outstanding;
        // only the exception path re-enables it.
        pickBtn.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        // The ids are sent as strings by concatenating them with an empty string.
        params.put("orderApplyAllotId", "" + apply.getOrderApplyAllotId());
        params.put("driverId", "" + MyApplication.getInstance().getDriver().getId());
        HttpUtils.getContentAsync(MyApplication.getInstance(),
                MyApplication.getInstance().getUrl("app/driver/pick_apply.do"), params,
                new RequestListener(MyApplication.getInstance(), false) {

                    @Override
                    public void onSuccess(String response) {
                        // The overlay is closed before the success screen opens, and the removed
                        // flag also ends the countdown.
                        removeView();
                        Intent intent = new Intent(context, FinishTaskActivity.class);
                        intent.putExtra("pickSucess", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(String response) {
                        // After the base class handles the error, the window closes and the
                        // request is not offered again.
                        super.onError(response);
                        removeView();
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // On an exception the window stays open and the countdown keeps running,
                        // so the driver can try again before it expires.
                        pickBtn.setEnabled(true);
                    }
                });
    }

    private View.OnClickListener pickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pick();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeView();
        }
    };
}
