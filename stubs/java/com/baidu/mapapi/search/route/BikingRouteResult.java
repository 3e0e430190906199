// Stand-in for the Baidu Map SDK's BikingRouteResult (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answer of a biking route search; the stand-in search plans driving routes only.
 */
public class BikingRouteResult extends SearchResult {
}
