// Stand-in for the Baidu Trace SDK's LatestPointRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest extends BaseRequest {
    private String entityName;
    private CoordType coordTypeOutput = CoordType.bd09ll;
    private ProcessOption processOption;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }
}
