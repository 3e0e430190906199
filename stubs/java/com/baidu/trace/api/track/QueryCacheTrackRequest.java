// Stand-in for the Baidu Trace SDK's QueryCacheTrackRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

public class QueryCacheTrackRequest extends BaseRequest {
    private String entityName;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
