// Stand-in for the Baidu Trace SDK's EntityListRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.CoordType;

/**
 * Entity query, answered one page at a time; pages count from 1.
 */
public class EntityListRequest extends BaseRequest {
    private CoordType coordTypeOutput = CoordType.bd09ll;
    private int pageIndex = 1;
    private int pageSize = 100;
    private FilterCondition filterCondition;

    /**
     * Never read here. The SDK converts answers to this coordinate type.
     */
    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }
}
