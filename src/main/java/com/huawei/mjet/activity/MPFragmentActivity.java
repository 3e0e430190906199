package com.huawei.mjet.activity;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

/**
 * The FragmentActivity form of MPActivity: joins the application's activity stack, makes the
 * framework's dialogs, keeps an error handler, and calls loginSucceed on the first resume after
 * a login set the cookie time-out.
 */
public class MPFragmentActivity extends FragmentActivity implements IDialogContext {
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Shared by every instance and created on the first request.
     */
    private static MPDialogFactory dialogFactory;

    /**
     * Static, so a flag set through one activity is seen by whichever MPFragmentActivity resumes
     * next.
     */
    private static boolean isCookieTimeOut = false;

    private IHttpErrorHandler httpErrorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses swap the handler by overriding initHttpErrorHandler. getHttpErrorHandler
        // returns null until this line has run.
        httpErrorHandler = initHttpErrorHandler();
        Application application = getApplication();
        if (application instanceof IApplication) {
            ((IApplication) application).addActivityToStack(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCookieTimeOut) {
            // Cleared before loginSucceed, so one time-out leads to one call, even if that call
            // resumes another activity.
            isCookieTimeOut = false;
            loginSucceed();
        }
    }

    @Override
    protected void onDestroy() {
        Application application = getApplication();
        if (application instanceof IApplication) {
            ((IApplication) application).removeActivityFromStack(this);
        }
        super.onDestroy();
    }

    public void setCookieTimeOut(boolean timeOut) {
        isCookieTimeOut = timeOut;
    }

    /** Called after a (re-)login succeeded; subclasses reload what the lost session stopped. */
    public void loginSucceed() {
    }

    protected IHttpErrorHandler initHttpErrorHandler() {
        return new MPHttpErrorHandler(this);
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    @Override
    public MPDialogFactory getDialogFactory() {
        if (dialogFactory == null) {
            dialogFactory = new MPDialogFactory();
        }
        return dialogFactory;
    }
}
