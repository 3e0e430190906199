// Stand-in for the Baidu Trace SDK's OnTrackListener (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

/**
 * Answers of the track queries; override the ones asked for.
 */
public abstract class OnTrackListener {
    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onQueryCacheTrackCallback(QueryCacheTrackResponse response) {
    }
}
