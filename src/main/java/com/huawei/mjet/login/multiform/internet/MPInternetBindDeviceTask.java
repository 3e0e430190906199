/*
 * Sends an asynchronous request that binds the current device to a user and turns the reply into
 * an MPBindDeviceInfo. The constructor sets the bind URL, a default progress display and a message
 * code. The parsed result records whether binding succeeded and whether it was an exchange of the
 * bound device.
 */
package com.huawei.mjet.login.multiform.internet;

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
 * MPInternetBindDeviceTask
 */
public class MPInternetBindDeviceTask extends BaseAsyncTask<MPBindDeviceInfo> {
    
    /**
     * Copied into each parsed result, so receivers can tell a plain bind from an exchange.
     */
    private boolean isBindExchange = false;
    
    /**
     * @param context Context
     * @param httpErrorHandler httpErrorHandler
     * @param loginHandler loginHandler
     * @param isBindExchange whether the binding is an exchange of the bound device
     */
    public MPInternetBindDeviceTask(Context context, IHttpErrorHandler httpErrorHandler,
            Handler loginHandler, boolean isBindExchange) {
        super(context, null, httpErrorHandler, loginHandler, 0);
        this.isBindExchange = isBindExchange;
        // getContext() can be used here because the superclass constructor has already run.
        this.setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
        setMessageWhat(2);
    }

    @Override
    public String getRequestUrl() {
        return ServiceUrl.getBindDivUrl(getContext());
    }
    
    @Override
    protected MPBindDeviceInfo parseRequestResult(MPHttpResult result, JSONObject jsonObject) {
        MPBindDeviceInfo bindDeviceInfo = new MPBindDeviceInfo();
        String contact = null;
        try {
            // getString throws when "contact" is missing, which leaves contact null.
            contact = jsonObject.getString("contact");
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, "", e);
        }
        
        // Without a contact the result only records failure; the contact and the exchange flag are
        // not set.
        if (contact == null) {
            bindDeviceInfo.setBindSuccess(false);
        } else {
            // Success needs the trimmed contact to be exactly "successed": " successed " passes
            // and "failed" does not. The contact is stored in either case.
            bindDeviceInfo.setBindSuccess("successed".equals(contact.trim()));
            bindDeviceInfo.setContact(contact);
            bindDeviceInfo.setBindExchange(isBindExchange);
        }
        
        return bindDeviceInfo;
    }
}
