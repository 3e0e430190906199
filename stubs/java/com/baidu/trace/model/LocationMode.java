// Stand-in for the Baidu Trace SDK's LocationMode (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
