/*
 * Sends the request that binds a device and turns the server's JSON reply into an
 * MPBindDeviceInfo. The constructor fixes the URL from ServiceUrl.getBindDivUrl and shows the
 * default progress. The exchange flag passed in is copied into each result that carries a contact
 * value.
 */
package com.huawei.mjet.login.multiform.multi;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定PC端设备请求的异步任务
 */
public class MPMultiRoleBindDeviceTask extends BaseAsyncTask<MPBindDeviceInfo> {
    /**
     * 消息标识
     */
    public static final int MSG_WHAT = 1;

    private boolean isBindExchange = false;

    public MPMultiRoleBindDeviceTask(final Context context,
            final IHttpErrorHandler errorHandler,
            final Handler handler, boolean isExchange) {
        super(context, null, errorHandler, handler, 0);
        this.isBindExchange = isExchange;
        setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
    }

    @Override
    protected MPBindDeviceInfo parseRequestResult(
            MPHttpResult httpResult, JSONObject object) {
        MPBindDeviceInfo bindResult = new MPBindDeviceInfo();
        String bindContact = null;
        try {
            // getString throws when "contact" is missing; the exception is logged and bindContact
            // stays null, so the result is a plain failure.
            bindContact = object.getString("contact");
        } catch (JSONException e) {
           LogTools.e(LOG_TAG, "", e);
        }
        
        if (bindContact == null) {
            bindResult.setBindSuccess(false);
        } else {
            // Only the exact text "successed" after trimming counts as success, e.g. " successed "
            // passes but "success" does not; the contact itself is stored untrimmed.
            bindResult.setBindSuccess("successed".equals(bindContact.trim()));
            bindResult.setContact(bindContact);
            bindResult.setBindExchange(isBindExchange);
        }
        return bindResult;
    }

    @Override
    public String getRequestUrl() {
        return ServiceUrl.getBindDivUrl(getContext());
    }
}
