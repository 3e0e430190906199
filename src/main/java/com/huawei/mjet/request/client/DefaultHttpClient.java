/*
 * Each pass builds a fresh result, runs the method and fills the result either from the reply or,
 * on an exception, from an MPErrorMsgEnum code and its message. Only timeouts and other
 * IOExceptions are retried, after a disconnect and only while passes remain; SSL and all other
 * failures end the loop at once. The last pass, success or failure, goes to the receiver, and the
 * connection is closed whether the receiver returns or throws.
 */
package com.huawei.mjet.request.client;

import android.content.Context;

import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

/**
 * Sends a request method, trying again up to the method's maximum count on a network failure.
 * The code, headers (and for a failure its code and message) go into the result, which the
 * receiver then reads before the connection is closed.
 */
public class DefaultHttpClient implements MPHttpClient {
    private static final String LOG_TAG = "DefaultHttpClient";

    private final Context context;

    public DefaultHttpClient(Context context) {
        this.context = context;
    }

    @Override
    public MPHttpResult executeHttpMethod(MPHttpMethod method, DefaultHttpReceiver receiver) {
        MPHttpResult result = new MPHttpResult();
        // A maximum of zero or less still gives one attempt; a maximum of 3 gives passes 1, 2 and
        // 3.
        int tries = Math.max(1, method.getMaxTryCount());
        for (int i = 1; i <= tries; i++) {
            result = new MPHttpResult();
            boolean retry = false;
            try {
                result.setResponseCode(method.excute());
                result.setHeaders(method.getHeaderFields());
                // Empty text for now; reading the body is left to the receiver.
                result.setResult("");
            } catch (SSLException e) {
                fail(result, MPErrorMsgEnum.SSL_EXCEPTION, e);
            } catch (SocketTimeoutException e) {
                fail(result, MPErrorMsgEnum.SOCKET_TIMEOUT, e);
                retry = true;
            } catch (IOException e) {
                fail(result, MPErrorMsgEnum.IOEXCEPTION, e);
                retry = true;
            } catch (Exception e) {
                fail(result, MPErrorMsgEnum.UNKNOW_EXCEPTION, e);
            }
            // With 3 tries and a timeout each time, passes 1 and 2 disconnect and continue, and
            // pass 3 falls through to the receiver with the SOCKET_TIMEOUT result.
            if (retry && i < tries) {
                method.disconnect();
                LogTools.i(LOG_TAG, "[Method:executeHttpMethod] try again " + (i + 1) + "/" + tries);
                continue;
            }
            // The disconnect sits in finally, so an exception from the receiver still closes the
            // connection before it reaches the caller.
            try {
                if (receiver != null) {
                    result = receiver.receiveHttpResult(method, result);
                }
            } finally {
                method.disconnect();
            }
            break;
        }
        return result;
    }

    /**
     * Puts the error's code where a status code would go, clears the headers and sets the message
     * as the text, so the receiver sees a failure as a reply with a 49xx code.
     */
    private void fail(MPHttpResult result, MPErrorMsgEnum error, Exception e) {
        LogTools.e(LOG_TAG, "[Method:executeHttpMethod] " + error + ": " + e.getMessage());
        result.setResponseCode(error.code);
        result.setHeaders(null);
        result.setResult(MPErrorMsgEnum.getErrorMsg(context, error));
    }
}
