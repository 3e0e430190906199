package com.huawei.mjet.request.edm.method;

import android.content.Context;

import com.huawei.mjet.request.method.MPPostMethod;

import java.io.IOException;
import java.net.HttpURLConnection;

/** A POST to the document service, carrying the user's document token in the "token" header. */
public class MPEDMPostMethod extends MPPostMethod {
    private final String token;

    public MPEDMPostMethod(Context context, String url, Object params, String token) {
        super(context, url, params);
        this.token = token;
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws IOException {
        // The base settings go first, and this header is added to them. A null token sends no
        // header at all.
        super.setHttpURLConnectionParams(httpConnection);
        if (token != null) {
            httpConnection.setRequestProperty("token", token);
        }
    }
}
