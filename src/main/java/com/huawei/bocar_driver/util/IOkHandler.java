/*
 * Callback interface with a single no-argument ok action for implementers to supply.
 */
package com.huawei.bocar_driver.util;

public interface IOkHandler {
	public void ok();
}
