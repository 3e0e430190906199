package com.huawei.s00308600.asfactory;

import android.content.Context;

import com.huawei.s00308600.asfactory.bmobcn.SBmobDataApi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * App-wide handler for uncaught exceptions: writes the stack trace to a "crash" log file through
 * SBmobDataApi, then hands the exception to the handler that was installed before.
 */
public class SJCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * makeALog writes on its own thread; the previous handler usually ends the process, so it is
     * called after this pause.
     */
    private static final long LOG_WRITE_WAIT = 500;

    private static SJCrashHandler instance = null;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private SJCrashHandler() {
    }

    /**
     * Installs the handler once per process; later calls change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SJCrashHandler();
            // Saved before it is replaced, so a crash still reaches the earlier handler, for
            // example the platform handler that ends the process.
            instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        // The thread name comes first so the log tells which thread died; "crash" is the log name
        // makeALog gets.
        SBmobDataApi.getInstance().makeALog("thread:" + thread.getName() + "\n" + writer, "crash");
        try {
            Thread.sleep(LOG_WRITE_WAIT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // When no handler was installed before, nothing more happens here after the log is
        // written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
