/*
 * Copies the reply held by an MPHttpMethod into an MPHttpResult. Only for a 2xx code is the stream
 * read, in full, as UTF-8 text. The text is stored, the method is passed to Commons.saveSSOCookie,
 * and text that is not empty goes to MPHttpRequest.parseResult with a flag taken from the result's
 * headers. An IOException on that path replaces the code and text with the IOEXCEPTION entry. For
 * every code, the result then goes to the error handler if one was given, so the handler sees
 * either the reply or the replaced error.
 */
package com.huawei.mjet.request.receiver;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply: for a 2xx code the body (decrypted when the "encrypt" header says so) as text
 * and JSON, and the session cookie; then the error handler looks at the result.
 */
public class DefaultHttpReceiver {
    protected final String LOG_TAG = getClass().getSimpleName();

    private final Context context;

    private final IHttpErrorHandler httpErrorHandler;

    public DefaultHttpReceiver(Context context, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.httpErrorHandler = httpErrorHandler;
    }

    public Context getContext() {
        return context;
    }

    public MPHttpResult receiveHttpResult(MPHttpMethod method, MPHttpResult result) {
        int code = result.getResponseCode();
        // The range is 200 to 299 inclusive. A 304 or a 500 skips reading and keeps whatever text
        // the result already holds.
        if (code >= 200 && code < 300) {
            try {
                String body = read(method.getInputStream());
                result.setResult(body);
                // This runs only after the body has been read, so a read failure skips it.
                Commons.saveSSOCookie(context, method);
                // An empty body, from a 204 for example or from a null stream, stores "" and is
                // not parsed.
                if (body.length() > 0) {
                    result.setJSONResult(MPHttpRequest.parseResult(context, body,
                            MPHttpRequest.isResponseEncoded(result.getHeaders())));
                }
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "[Method:receiveHttpResult]", e);
                // The handler below then sees this code instead of the 2xx one.
                result.setResponseCode(MPErrorMsgEnum.IOEXCEPTION.code);
                result.setResult(MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
            }
        }
        if (httpErrorHandler != null) {
            httpErrorHandler.handleErrorInfo(result);
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, and with a 4096-byte buffer it never
            // returns 0 before that.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multi-byte character whole when it is split across
            // two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
