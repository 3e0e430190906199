package com.huawei.mjet.request.error;

import com.huawei.mjet.request.receiver.MPHttpResult;

import org.json.JSONObject;

/** Turns error replies of requests into what the user sees (MPHttpErrorHandler shows dialogs). */
public interface IHttpErrorHandler {

    /** True when the result was an error and has been handled. */
    boolean handleErrorInfo(MPHttpResult result);

    /**
     * The same check for a reply already parsed as JSON. True means it was handled.
     */
    boolean handleErrorInfo(JSONObject result);

    void handleErrorCode(int statusCode, String info);
}
