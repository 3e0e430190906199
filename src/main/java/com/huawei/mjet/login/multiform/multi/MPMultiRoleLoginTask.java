/*
 * Login request task for multi-role mode: the constructor fixes the proxy login URL and message
 * code 1. parseRequestResult hands the reply to MPMultiRoleLoginRequestParser and keeps the
 * result, so the user name and password can be attached to it afterwards.
 */
package com.huawei.mjet.login.multiform.multi;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

/**
 * 多角色模式使用的登录异步任务。
 */
public class MPMultiRoleLoginTask extends BaseAsyncTask<MPLoginResult> {
    /** 登录结果对象。 */
    private MPLoginResult loginResult;
    
    /**
     * 构造函数。
     * 
     * @param context
     *            上下文。
     * @param errorHandler
     *            错误处理器。
     * @param handler
     *            请求结果处理器。
     */
    public MPMultiRoleLoginTask(final Context context,
            final IHttpErrorHandler errorHandler, final Handler handler) {
        // Uses message code 1, the code MPLoginManager's handler takes for login results (2 is for
        // bind results).
        super(context, null, errorHandler, handler, 0);
        // getRequestUrl is called from the constructor, so it can rely only on the context already
        // passed to super.
        setRequestUrl(getRequestUrl());
        setMessageWhat(1);
    }
    
    @Override
    protected MPLoginResult parseRequestResult(MPHttpResult httpResult,
            JSONObject jsonResult) {
        // The parsed result is kept in the field because setUserName and setUserPassword write
        // into it later.
        loginResult = MPMultiRoleLoginRequestParser.parseRequestResult(
                getContext(), httpResult, jsonResult);
        return loginResult;
    }
    
    @Override
    public String getRequestUrl() {
        // 登录请求发往代理地址
        String url = ServiceUrl.getProxy(getContext())+"/m/Service/LoginServlet?";
        return url;
    }
    
    @Override
    public void setUserName(String userName) {
        // Both setters are valid only after parseRequestResult has run; before that, loginResult
        // is null and the call throws NullPointerException.
        loginResult.getLoginUserInfo().setUserName(userName);
    }
    
    @Override
    public void setUserPassword(String userPassword) {
        loginResult.getLoginUserInfo().setUserPassword(userPassword);
    }
    
}
