/*
 * The asynchronous form of the intranet login. The constructor fixes the proxy servlet URL and
 * message code 1. parseRequestResult turns the reply into an MPLoginResult via the intranet
 * parser, then stamps on the task's login name and password.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

/** The intranet login request (POST to the proxy's login servlet); its result goes to the handler as message 1. */
public class MPIntranetLoginTask extends BaseAsyncTask<MPLoginResult> {

    public MPIntranetLoginTask(Context context, IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(context, null, httpErrorHandler, handler, 0);
        setRequestUrl(ServiceUrl.getProxy(context) + "/m/Service/LoginServlet?");
        setMessageWhat(1);
    }

    @Override
    protected MPLoginResult parseRequestResult(MPHttpResult httpResult, JSONObject jsonObject) {
        MPLoginResult result = MPIntranetLoginRequestParser.parseLoginRequestResult(getContext(), httpResult, jsonObject);
        // loginName and loginPassword are inherited fields. Copying them here means handlers
        // receive the credentials the user typed, not values from the reply.
        result.getLoginUserInfo().setUserName(loginName);
        result.getLoginUserInfo().setUserPassword(loginPassword);
        return result;
    }
}
