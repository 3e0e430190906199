// The backend calls of the "my" tab (the head photo upload) and the update package it serves at the
// download path of its version data. State: "photos" (one per username: filename and the image as
// Base64), "updatePackage" (the file served as the new version: the package the build made).
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingCalls {

	public static void register(BackendServer s) {
		s.call("app/driver/upload_photo.do", r -> uploadPhoto(s.getState(), r));
		s.file(s.getState().path("version").path("downloadPath").asText(),
				() -> Files.readAllBytes(Paths.get(s.getState().path("updatePackage").asText())));
	}

	/** Keeps the photo sent (plain params username, filename, content as MIME Base64) as the user's photo. */
	private static Object uploadPhoto(ObjectNode state, BackendServer.Request r) throws BackendServer.CallException {
		String username = r.query.get("username");
		String content = r.query.get("content");
		if (username == null || !username.equals(r.driver.path("username").asText())) {
			throw new BackendServer.CallException(BackendServer.RESULT_FAIL, "You can only change your own photo");
		}
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(content == null ? "" : content);
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			throw new BackendServer.CallException(BackendServer.RESULT_FAIL, "The photo could not be read");
		}
		ArrayNode photos = state.withArray("photos");
		for (Iterator<JsonNode> it = photos.iterator(); it.hasNext();) {
			if (username.equals(it.next().path("username").asText())) {
				it.remove();
			}
		}
		ObjectNode photo = photos.addObject();
		photo.put("username", username);
		photo.put("filename", r.query.get("filename"));
		photo.put("content", Base64.getEncoder().encodeToString(image));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("filename", r.query.get("filename"));
		data.put("size", image.length);
		return data;
	}
}
