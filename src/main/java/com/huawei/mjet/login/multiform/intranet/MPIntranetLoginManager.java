/*
 * Overrides both login paths of the internet manager for the intranet servlet. loginOnUIThread
 * runs an MPIntranetLoginTask asynchronously, and its result comes back through the manager's
 * handler. loginOnSubThread posts synchronously on the calling thread and hands the parsed result
 * straight to dealLoginResult. Both paths clear the SSO cookie first and use request encryption
 * status 2.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;

/**
 * Login of intranet apps that sign in by themselves (W3 association "not_bind" / "not_force"):
 * the same parameters, stored values and callbacks as the internet login, sent to the proxy's
 * /m/Service/LoginServlet as it is (no switch to https).
 */
public class MPIntranetLoginManager extends MPInternetLoginManager {

    public MPIntranetLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    public MPIntranetLoginManager(Context context, IDealLogin dealLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, dealLogin, httpErrorHandler);
    }

    @Override
    protected void loginOnUIThread(String userName, String userPassword, boolean isShowProgressDialog) {
        clearSSOCookie(getContext());
        HashMap<String, String> params = getLoginRequestParams(getContext(), userName, userPassword);
        // Any earlier login task is cancelled before the new one replaces it via setLoginTask.
        Commons.cancelAsyncTask(getLoginTask());
        MPIntranetLoginTask loginTask = new MPIntranetLoginTask(getContext(), getHttpErrorHandler(), getHandler());
        loginTask.setUserName(userName);
        loginTask.setUserPassword(userPassword);
        loginTask.setHttpRequestEncryptStatus(2);
        if (isShowProgressDialog) {
            // 12 is passed through to showDefaultProgress unchanged.
            loginTask.showDefaultProgress(12);
        }
        setLoginTask(loginTask);
        // The state is marked as logging in before the request starts, so it is already set while
        // the task runs.
        Commons.setLoginState(getContext(), LOGINSTATE_ING);
        executeLoginTaskOnExecutor(params);
    }

    @Override
    public synchronized void loginOnSubThread(String userName, String userPassword, MPLoginSetting loginSetting) {
        // With LOGIN1090 off, the method returns without calling dealLoginResult, so no callback
        // fires.
        if (!LOGIN1090) {
            LogTools.e(LOG_TAG, "[Method:loginOnSubThread] Login failed,Please go to the main thread Login!");
            return;
        }
        clearSSOCookie(getContext());
        setLoginSetting(loginSetting);
        if (getLoginInterface() != null) {
            getLoginInterface().setLoginSetting(loginSetting);
        }
        HashMap<String, String> params = getLoginRequestParams(getContext(), userName, userPassword);
        String url = ServiceUrl.getProxy(getContext()) + "/m/Service/LoginServlet?";
        // A non-null URL in the setting replaces the proxy servlet URL entirely.
        if (loginSetting != null && loginSetting.getLoginUrl() != null) {
            url = loginSetting.getLoginUrl();
        }
        MPHttpResult result = MPHttpRequest.requestPost(getContext(), url, params, getHttpErrorHandler(), null, 2);
        MPLoginResult loginResult = null;
        // With a null HTTP result, dealLoginResult receives null. Otherwise the typed name and
        // password are placed on the parsed user info, where saveUserAndPassword reads them.
        if (result != null) {
            loginResult = MPIntranetLoginRequestParser.parseLoginRequestResult(getContext(), result, result.getJSONResult());
            loginResult.getLoginUserInfo().setUserName(userName);
            loginResult.getLoginUserInfo().setUserPassword(userPassword);
        }
        dealLoginResult(loginResult);
    }
}
