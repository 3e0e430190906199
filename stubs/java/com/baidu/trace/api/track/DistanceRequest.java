// Stand-in for the Baidu Trace SDK's DistanceRequest (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

public class DistanceRequest extends TrackRequest {
}
