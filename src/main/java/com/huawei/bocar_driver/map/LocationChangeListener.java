/*
 * Callback receiving a BDLocation whenever the location changes.
 */
package com.huawei.bocar_driver.map;

import com.baidu.location.BDLocation;

public interface LocationChangeListener {
	public void onLocationChange(BDLocation location);
}
