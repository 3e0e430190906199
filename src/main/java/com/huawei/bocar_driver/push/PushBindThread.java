/*
 * A Thread subclass whose run body is empty, so a started instance ends at once.
 */
package com.huawei.bocar_driver.push;

public class PushBindThread extends Thread {
    
	@Override
	public void run() {
	}

	private void bindPush() {
		
	}
}
