/*
 * Callbacks delivering a BDLocation after a location attempt succeeds or fails.
 */
package com.huawei.bocar_driver.map;

import com.baidu.location.BDLocation;

public interface CurrentlocationListener {
	// 成功定位
	public void onSuccessLocation(BDLocation location);

	// 失败定位
	public void onErrorLocation(BDLocation location);

}
