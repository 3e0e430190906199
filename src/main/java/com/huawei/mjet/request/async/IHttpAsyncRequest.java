/*
 * Contract for performing one blocking HTTP call, chosen by a numeric request type.
 */
package com.huawei.mjet.request.async;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

public interface IHttpAsyncRequest {

    public static final int REQUEST_POST = 0x00;
    public static final int REQUEST_GET = 0x01;
    public static final int REQUEST_DELETE = 0x02;
    public static final int REQUEST_PUT = 0x03;

    /**
     * Indexed by the constants above, so REQUEST_DELETE (2) gives "DELETE"; the order must match
     * them.
     */
    public static final String[] REQUEST_TYPE = {"POST", "GET", "DELETE", "PUT"};

    MPHttpResult executeRequest(String url, IHttpErrorHandler httpErrorHandler, int requestType, Object item);

}
