/*
 * Performs a blocking HTTP call by mapping the numeric request type to the matching POST, GET,
 * DELETE or PUT method of MPHttpRequest. The context, extra properties and status value come from
 * the constructor and are passed unchanged with every call, alongside the per-call URL, body and
 * error handler.
 */
package com.huawei.mjet.request.async;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;
import java.util.Map;

public class MPHttpAsyncRequest implements IHttpAsyncRequest{

    protected final String LOG_TAG = getClass().getSimpleName();

    private Context context;

    private Map<String,String> properties = null;

    /**
     * Forwarded unchanged as the last argument of each MPHttpRequest call.
     */
    private int httpRequestStatus = 0;

    public MPHttpAsyncRequest(Context context, Map<String,String> properties, int status){
        this.context = context;
        this.properties = properties;
        this.httpRequestStatus = status;
    }

    public MPHttpResult executeRequest(String url, IHttpErrorHandler httpErrorHandler, int requestType, Object params) {
        MPHttpResult httpResult = null;

        // A requestType outside 0 to 3 throws ArrayIndexOutOfBoundsException at this lookup,
        // before the switch runs.
        LogTools.p(LOG_TAG, "[Method: executeRequest]request type: "
                + REQUEST_TYPE[requestType] + "  url: " + url );

        switch(requestType)
        {
            case REQUEST_POST:
                // A null body is replaced by an empty HashMap, so each MPHttpRequest method
                // receives a non-null params object.
                httpResult = MPHttpRequest.requestPost(context, url, (params == null ? new HashMap() : params), httpErrorHandler, properties, httpRequestStatus);
                break;
            case REQUEST_GET:
                httpResult = MPHttpRequest.requestGet(context, url, (params == null ? new HashMap() : params), httpErrorHandler, properties, httpRequestStatus);
                break;
            case REQUEST_DELETE:
                httpResult = MPHttpRequest.requestDelete(context, url, (params == null ? new HashMap() : params), httpErrorHandler, properties, httpRequestStatus);
                break;
            case REQUEST_PUT:
                httpResult = MPHttpRequest.requestPut(context, url, (params == null ? new HashMap() : params), httpErrorHandler, properties, httpRequestStatus);
                break;
            default:
                throw new RuntimeException("Your requestType is invalid!");
        }

        return httpResult;
    }

}
