package com.huawei.mjet.request.client;

import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;

/** Runs a request method and hands the reply to a receiver. */
public interface MPHttpClient {
    /**
     * DefaultHttpClient never returns null. A failure comes back as a result with an
     * MPErrorMsgEnum code.
     */
    MPHttpResult executeHttpMethod(MPHttpMethod method, DefaultHttpReceiver receiver);
}
