// Stand-in for the Baidu Map SDK's OverlayOptions (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Description of an overlay; BaiduMap.addOverlay builds the overlay from it.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
