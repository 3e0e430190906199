// Stand-in for the Baidu Trace SDK's HistoryTrackRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

/**
 * History query, answered one page at a time; pages count from 1.
 */
public class HistoryTrackRequest extends TrackRequest {
    private int pageIndex = 1;
    private int pageSize = 100;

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
}
