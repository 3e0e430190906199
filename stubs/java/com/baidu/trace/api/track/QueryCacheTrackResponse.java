// Stand-in for the Baidu Trace SDK's QueryCacheTrackResponse (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

/**
 * Points gathered on the device but not yet sent; the stand-in keeps points locally at once, so
 * nothing is ever waiting.
 */
public class QueryCacheTrackResponse extends BaseResponse {
    private final List<TrackPoint> result;

    public QueryCacheTrackResponse(int tag, int status, String message, List<TrackPoint> result) {
        super(tag, status, message);
        this.result = result;
    }

    public List<TrackPoint> getResult() {
        return result;
    }
}
