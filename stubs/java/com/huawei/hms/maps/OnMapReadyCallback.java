// Stand-in for the HMS Map Kit's OnMapReadyCallback (not served by any registry): only the members this app calls.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
