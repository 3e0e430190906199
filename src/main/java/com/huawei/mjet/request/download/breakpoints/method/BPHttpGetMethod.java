/*
 * Requests one byte range of a resource with GET. The constructors store inclusive start and end
 * offsets, and the override adds a matching Range header once the parent class has configured the
 * connection. The receivers in this package check the server's Content-Range reply before any body
 * bytes are used.
 */
package com.huawei.mjet.request.download.breakpoints.method;

import android.content.Context;

import com.huawei.mjet.request.method.MPGetMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class BPHttpGetMethod extends MPGetMethod {
    private long startPos;
    private long endPos;

    public BPHttpGetMethod(Context context, String url, long startPos, long endPos) {
        // A null params object is passed straight through to the parent constructor.
        this(context, url, null, startPos, endPos);
    }

    public BPHttpGetMethod(Context context, String url, Object params, long startPos, long endPos) {
        super(context, url, params);
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection conn) throws ProtocolException, IOException {
        super.setHttpURLConnectionParams(conn);
        if (conn != null) {
            // Example: startPos 0 and endPos 1023 give "bytes=0-1023", which asks for 1024 bytes
            // because both ends are inclusive. The header is set after super, so it is added on
            // top of the parent's connection settings.
            conn.setRequestProperty("Range", "bytes=" + startPos + "-"
                    + endPos);
        }
    }

}
