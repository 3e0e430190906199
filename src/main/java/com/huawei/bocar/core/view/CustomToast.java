package com.huawei.bocar.core.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast helper that shows one toast at a time on the main thread and
 * skips contexts that are destroyed activities.
 */
public class CustomToast {

    private static final String TAG = "CustomToast";

    /**
     * Bound to the main looper so toasts are created and shown on the UI thread whatever thread
     * calls show().
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * The task whose toast is showing now; only touched on the main thread through sHandler.
     */
    private static ToastTask mToastTask;

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, int resId, Object... formatArgs) {
        if (context != null) {
            show(context, context.getString(resId, formatArgs));
        }
    }

    /**
     * Shows a toast with the given message unless the context is a destroyed activity.
     *
     * @param context the context to show the toast in
     * @param message the text to show
     */
    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1); older devices skip this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isDestroyed()) {
                return;
            }
        }

        // The Toast is built on the main thread through sHandler; makeText needs a thread with a Looper.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                new ToastTask(context, message).run();
            }
        });
    }

    public static void cancle() {
        if (mToastTask != null) {
            mToastTask.stopNow();
            // Clears mToastTask at once; the task's pending delayed run then finds another owner
            // and does nothing.
            mToastTask.stop();
        }
    }

    private static final class ToastTask implements Runnable {
        private boolean flag = true;
        private final Toast mToast;

        public ToastTask(Context context, String message) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        @Override
        public void run() {
            // First run shows the toast; the self-repost after 2000 ms, about LENGTH_SHORT, runs
            // again to release ownership.
            if (flag) {
                start();
                flag = false;
                sHandler.postDelayed(this, 2000);
            } else {
                stop();
            }
        }

        private void start() {
            // Cancels the toast still on screen so a new message replaces it instead of queuing
            // behind it.
            if (mToastTask != null) {
                mToastTask.stopNow();
            }
            mToastTask = this;
            mToast.show();
        }

        private void stop() {
            // Guard so a finished older task does not clear a newer task that took over meanwhile.
            if (mToastTask == this) {
                mToastTask = null;
            }
        }

        private void stopNow() {
            mToast.cancel();
        }
    }
}
