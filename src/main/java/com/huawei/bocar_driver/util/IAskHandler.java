/*
 * Callback interface whose implementers supply separate ok and cancel actions.
 */
package com.huawei.bocar_driver.util;

public interface IAskHandler {
	public void ok();

	public void cancel();
}
