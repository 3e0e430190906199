/*
 * A process-wide singleton whose only state is the error handler, shared by every caller and
 * passed to each request, so it should be set before use. getUserToken posts the user id as userId
 * to the token URL and then replaces the result's text with the token.
 */
package com.huawei.mjet.request.edm.utils;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets a user's document-service token from the upload-token servlet: the result text is the
 * reply's "token" (empty when there is none).
 */
public class MPRequestUserToken {
    private static final MPRequestUserToken instance = new MPRequestUserToken();

    private IHttpErrorHandler httpErrorHandler;

    public static MPRequestUserToken getInstance() {
        return instance;
    }

    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * Only the result's text changes; the response code and headers stay. When getJSONResult gives
     * null the text becomes empty, and JSON without a token key also gives an empty string,
     * because optString returns one for a missing key.
     */
    public MPHttpResult getUserToken(Context context, String user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user);
        MPHttpResult result = MPHttpRequest.requestPost(context, ServiceUrl.getUploadTokenUrl(context), params,
                httpErrorHandler);
        JSONObject json = result.getJSONResult();
        result.setResult(json != null ? json.optString("token") : "");
        return result;
    }
}
