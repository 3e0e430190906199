package com.huawei.bocar_driver;

import com.huawei.bocar_driver.stub.BackendServer;
import com.huawei.bocar_driver.stub.MJetServer;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	/** The MJet framework's sign-in and log servlets; MJet finds them through "mjet.proxy_url". */
	public final MJetServer mjet;

	private Servers(BackendServer backend, MJetServer mjet) {
		this.backend = backend;
		this.mjet = mjet;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		MJetServer mjet = new MJetServer();
		mjet.start();
		System.setProperty("mjet.proxy_url", mjet.getBaseUrl());
		return new Servers(backend, mjet);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) {
		return false;
	}

	public void stop() {
		backend.stop();
		mjet.stop();
		System.clearProperty("mjet.proxy_url");
	}
}
