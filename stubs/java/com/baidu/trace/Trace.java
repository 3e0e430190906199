// Stand-in for the Baidu Trace SDK's Trace (not served by any registry): only the members this app calls.
package com.baidu.trace;

/**
 * Which track a client records to: a trace service id and the entity (device or person) name.
 */
public class Trace {
    private final long serviceId;
    private final String entityName;
    private final boolean isNeedObjectStorage;

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.isNeedObjectStorage = isNeedObjectStorage;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }
}
