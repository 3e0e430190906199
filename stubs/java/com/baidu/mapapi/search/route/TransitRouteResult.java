// Stand-in for the Baidu Map SDK's TransitRouteResult (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answer of a transit route search; the stand-in search plans driving routes only.
 */
public class TransitRouteResult extends SearchResult {
}
