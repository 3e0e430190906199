// Stand-in for the Baidu Trace SDK's BaseRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

/**
 * Fields every query carries: a caller tag and the trace service id.
 */
public abstract class BaseRequest {
    private int tag;
    private long serviceId;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }
}
