package com.huawei.bocar_driver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.stub.BackendServer;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;

	private Servers(BackendServer backend) {
		this.backend = backend;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		return new Servers(backend);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) throws Exception {
		switch (words[0]) {
		case "photo":
			return OutsideApps.photo(host);
		case "version": // the backend offers version LATEST, and needs at least MIN
			ObjectNode version = (ObjectNode) backend.getState().get("version");
			version.put("latestVersionCode", words[1]);
			version.put("minRequiredVerisonCode", words.length > 2 ? words[2] : version.path("minRequiredVerisonCode").asText());
			return true;
		case "grant":
			return words.length > 1 && OutsideApps.grant(words[1]);
		default:
			return false;
		}
	}

	public void stop() {
		backend.stop();
	}
}
