// Stand-in for the Baidu Trace SDK's SupplementMode (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

public enum SupplementMode {
    driving
}
