/*
 * Requests one byte range with POST in the same way as the GET variant. The stored inclusive
 * offsets become a Range header, added after the parent has set up the connection. The response is
 * then validated by the receivers in this package.
 */
package com.huawei.mjet.request.download.breakpoints.method;

import android.content.Context;

import com.huawei.mjet.request.method.MPPostMethod;

import java.io.IOException;
import java.net.HttpURLConnection;

public class BPHttpPostMethod extends MPPostMethod {
    private long startPos;
    private long endPos;

    public BPHttpPostMethod(Context context, String url, long startPos, long endPos) {
        this(context, url, null, startPos, endPos);
    }

    public BPHttpPostMethod(Context context, String url, Object params, long startPos, long endPos) {
        super(context, url, params);
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection conn) throws IOException {
        super.setHttpURLConnectionParams(conn);
        if (conn != null) {
            // Example: startPos 2048 and endPos 4095 give "bytes=2048-4095". This is skipped when
            // the connection is null, so no range is requested then.
            conn.setRequestProperty("Range", "bytes=" + startPos + "-"
                    + endPos);
        }
    }

}
