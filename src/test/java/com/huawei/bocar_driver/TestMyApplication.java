package com.huawei.bocar_driver;

import com.huawei.bocar_driver.stub.BackendServer;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application as Robolectric creates it for each test and the console (it takes "Test" + the
 * manifest's application class): the replacement backend starts first and the app's host property
 * points at it, so the app's first start (the country list) reaches it. Servers.start takes it over.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
	BackendServer backend;

	@Override
	public void onCreate() {
		if (backend == null) { // a restart creates the app again in the same test
			try {
				backend = new BackendServer();
				backend.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(PROP_SERVER_HOST, backend.getBaseUrl());
		}
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		backend.stop();
		System.clearProperty(PROP_SERVER_HOST);
	}
}
