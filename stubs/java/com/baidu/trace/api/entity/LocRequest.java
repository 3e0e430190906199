// Stand-in for the Baidu Trace SDK's LocRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;

/**
 * Asks for the device's current position.
 */
public class LocRequest extends BaseRequest {
    public LocRequest(long serviceId) {
        setServiceId(serviceId);
    }
}
