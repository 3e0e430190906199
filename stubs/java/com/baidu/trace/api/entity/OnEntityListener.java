// Stand-in for the Baidu Trace SDK's OnEntityListener (not served by any registry): only the members this app calls.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

/**
 * Answers of the entity queries; override the ones asked for.
 */
public abstract class OnEntityListener {
    public void onEntityListCallback(EntityListResponse response) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }
}
