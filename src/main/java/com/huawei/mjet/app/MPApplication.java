package com.huawei.mjet.app;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.LogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * An Application base that keeps the stack of the framework's activities (MPActivity adds and
 * removes itself) and can end them all. getInstance is null until such an application is created.
 */
public class MPApplication extends Application implements IApplication {
    private static MPApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private boolean finishing = false;

    public static MPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the configuration loads, so getInstance works even if loading fails.
        instance = this;
        try {
            AppConfiguration.getInstance().load(this);
        } catch (Exception e) {
            // A missing or unreadable configuration is logged, and the app goes on without it.
            LogTools.e("MPApplication", "[Method:onCreate] no framework config: " + e.getMessage());
        }
    }

    @Override
    public synchronized void addActivityToStack(Activity activity) {
        // An activity is listed at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public synchronized void removeActivityFromStack(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public synchronized void finishAllActivity() {
        // Loops over a copy, so a removal from the list while finishing cannot break the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Finishes every activity of the stack, then ends the process. */
    @Override
    public void exit() {
        // Set first so isFinishing is true while the activities close. The process is killed right
        // after finish is requested, without waiting for their onDestroy.
        finishing = true;
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean isFinishing() {
        return finishing;
    }
}
