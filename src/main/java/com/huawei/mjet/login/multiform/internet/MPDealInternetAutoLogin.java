/*
 * Handles the outcome of an automatic Internet login. On success it notifies the hosting
 * MPActivity or MPFragmentActivity. On a name or password error, another error or an expired
 * password it opens the login screen, but only if configuration allows it. A required client
 * upgrade is only logged.
 */
package com.huawei.mjet.login.multiform.internet;

import android.content.Context;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

/**
 * Deal internet autologin
 */
public class MPDealInternetAutoLogin extends MPDealInternetLogin {

    /**
     * Same context that is passed to the superclass; openLoginActivity uses it to start the login
     * screen.
     */
    private Context mContext;

    /**
     * @param context context
     */
    public MPDealInternetAutoLogin(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void loginSuccess(MPLoginResult mPLoginResult) {
        LogTools.p(LOG_TAG, "[Method:loginSuccess]");
        // Crash logs are sent before the activity is told of the success.
        sendCrashLog();
        // The two type checks run independently, and a context of neither type gets no
        // notification. On either type the cookie time-out is set before loginSucceed is called.
        if (getContext() instanceof MPActivity) {
            ((MPActivity) getContext()).setCookieTimeOut(true);
            ((MPActivity) getContext()).loginSucceed();
        }
        if (getContext() instanceof MPFragmentActivity) {
            ((MPFragmentActivity) getContext()).setCookieTimeOut(true);
            ((MPFragmentActivity) getContext()).loginSucceed();
        }
    }

    /**
     * Open login activity
     */
    public void openLoginActivity() {
        String isOpenLogin = AppConfiguration.getInstance().getAutoLoginFail();
        // The login screen opens only when the configured value is exactly "true"; any other
        // value, including null, is just logged.
        if ("true".equals(isOpenLogin)) {
            MPUtils.openLoginActivity(mContext, MPUtils.getLoginOption());
        } else {
            LogTools.p(LOG_TAG, "[Method:openLoginActivity] set autoLogin not openLoginActivity");
        }

    }

    @Override
    public void dealNameOrPasswordError(MPLoginErrorInfo loginErrorInfo) {
        LogTools.p(LOG_TAG, "[Method:dealNameOrPasswordError]");
        openLoginActivity();
    }

    @Override
    public void dealOtherError(MPLoginResult mPLoginResult) {
        LogTools.p(LOG_TAG, "[Method:dealOtherError]");
        openLoginActivity();
    }

    @Override
    public void passwordExpired(MPLoginResult mPLoginResult) {
        LogTools.p(LOG_TAG, "[Method:passwordExpired]");
        openLoginActivity();
    }

    /**
     * Unlike the error callbacks, an upgrade request does not open the login screen.
     */
    @Override
    public void upgradeClient(MPLoginResult mPLoginResult) {
        LogTools.p(LOG_TAG, "[Method:upgradeClient]");
    }
}
