// Replacement for a service an MJet app calls next to the sign-in servlets, on MJetServer's HTTPS
// server: notes (/m/Service/NoteServlet: POST adds a note, GET reads one or all, PUT changes,
// DELETE removes), answering in MJet's conventions: errorInfo "(code)text" (1003 when the client
// is older than minClientVersion), permission messages, HTTP codes. Seed: stubs/data/mjet-notes.json.
// A test can hold the replies (hold/release).
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MJetNotes {
	public static final String DATA = "stubs/data/mjet-notes.json";


	private final JsonNode data;
	/** Note id -> note (id, text, author: the device uuid that wrote it). */
	public final Map<String, ObjectNode> stored = Collections.synchronizedMap(new LinkedHashMap<>());
	private int lastId;
	/** Every request served: "METHOD path". */
	public final List<String> served = Collections.synchronizedList(new ArrayList<>());
	private boolean held;

	public MJetNotes() throws IOException {
		data = new ObjectMapper().readTree(new File(DATA));
		for (JsonNode note : data.path("notes")) {
			stored.put(note.path("id").asText(), (ObjectNode) note.deepCopy());
			lastId = Math.max(lastId, note.path("id").asInt());
		}
	}

	void register(HttpServer server) {
		server.createContext("/m/Service/NoteServlet", ex -> handle(ex, () -> note(ex)));
	}

	/** Notes are not answered until release(). */
	public synchronized void hold() {
		held = true;
	}

	public synchronized void release() {
		held = false;
		notifyAll();
	}

	private synchronized void waitWhileHeld() {
		long end = System.currentTimeMillis() + 30000;
		while (held && System.currentTimeMillis() < end) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private interface Reply {
		void run() throws Exception;
	}

	private void handle(HttpExchange ex, Reply reply) throws IOException {
		served.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
		try {
			reply.run();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void note(HttpExchange ex) throws Exception {
		waitWhileHeld();
		String method = ex.getRequestMethod();
		Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
		form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String device = String.valueOf(ex.getRequestHeaders().getFirst("uuid"));
		String min = data.path("minClientVersion").asText();
		Object reply;
		ObjectNode note = form.get("id") == null ? null : stored.get(form.get("id"));
		if (compareVersions(String.valueOf(ex.getRequestHeaders().getFirst("client")), min) < 0) {
			reply = error(1003, "Version " + min + " or later is needed to go on.");
		} else if ("GET".equals(method)) {
			if (form.get("id") == null) {
				reply = Collections.singletonMap("list", new ArrayList<>(stored.values()));
			} else {
				reply = note != null ? note : error(1008, "No data found.");
			}
		} else if ("POST".equals(method)) {
			String text = form.getOrDefault("text", "").trim();
			if (text.isEmpty()) {
				reply = error(1010, "A note needs a text.");
			} else {
				note = new ObjectMapper().createObjectNode();
				synchronized (stored) {
					note.put("id", String.valueOf(++lastId));
				}
				note.put("text", text);
				note.put("author", device);
				stored.put(note.path("id").asText(), note);
				reply = note;
			}
		} else if ("PUT".equals(method) || "DELETE".equals(method)) {
			if (note == null) {
				send(ex, 404, "No such note".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!device.equals(note.path("author").asText())) {
				Map<String, Object> denied = new LinkedHashMap<>();
				denied.put("message", "Only its author may change a note.");
				denied.put("permission", 403);
				reply = denied;
			} else if ("PUT".equals(method)) {
				note.put("text", form.getOrDefault("text", note.path("text").asText()));
				reply = note;
			} else {
				stored.remove(note.path("id").asText());
				reply = Collections.singletonMap("deleted", note.path("id").asText());
			}
		} else {
			send(ex, 405, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		send(ex, 200, new ObjectMapper().writeValueAsBytes(reply));
	}

	private static Map<String, String> error(int code, String text) {
		return Collections.singletonMap("errorInfo", "(" + code + ")" + text);
	}

	/** Compares dotted version numbers part by part ("3.10" is after "3.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : String.valueOf(body == null ? "" : body).split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
