/*
 * Base class for the results SBDYYTraceApi delivers: every callback has an empty default, so a
 * subclass overrides only the ones it needs. In the shown code, queryDistance and queryLatestPoint
 * call into it.
 */
package com.huawei.s00308600.asfactory.yytrace;

import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.QueryCacheTrackResponse;

/**
 * 轨迹监听
 */
public abstract class SDBTrackListener {
    /**
     * 请求成功
     */
    public static final int SUCCESS = 1000;

    /**
     * 请求失败
     */
    public static final int FAILED = 1001;

    /**
     * 请求超时
     */
    public static final int TIMEOUT = 1002;

    /**
     * Receives the fields unpacked from the SDK DistanceResponse rather than the response itself.
     */
    public void onDistanceCallback(int status, String entityName, double distance) {

    }

    public void onLatestPointCallback(LatestPointResponse latestPointResponse) {

    }

    public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {

    }

    /**
     * 查询缓存轨迹的回调
     */
    public void onQueryCacheTrackCallback(QueryCacheTrackResponse queryCacheTrackResponse) {

    }
}
