package com.huawei.mjet.request.method;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

/** A PUT request, with its parameters in the body as MPPostMethod. */
public class MPPutMethod extends MPPostMethod {

    public MPPutMethod(Context context, String url, Object params) {
        super(context, url, params);
    }

    /**
     * The body handling is the POST one. Only the verb set by the parent is replaced, so this must
     * run after super.
     */
    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws IOException {
        super.setHttpURLConnectionParams(httpConnection);
        httpConnection.setRequestMethod("PUT");
    }
}
