// Stand-in for the Baidu Trace SDK's CoordType (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

public enum CoordType {
    bd09ll
}
