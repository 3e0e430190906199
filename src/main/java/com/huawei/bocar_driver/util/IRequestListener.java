/*
 * Receives request lifecycle callbacks, which HttpUtils posts on the main thread.
 */
package com.huawei.bocar_driver.util;

public interface IRequestListener {
	public void onPrepare();

	public void onSuccess(String content);

	public void onComplete();

	public void onError(String errormsg);

	public void onException(Exception ex);
}
