// Stand-in for the Baidu Map SDK's SearchResult (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.core;

/**
 * Base of every search answer; error tells whether the search found something.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
