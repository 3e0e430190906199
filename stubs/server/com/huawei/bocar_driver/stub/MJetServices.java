// Replacement for the services an MJet app calls next to the sign-in servlets, on MJetServer's
// HTTPS server: the client download servlet (/m/Service/ClientDownloadServlet: the latest client
// package), a file servlet (/m/Service/FileServlet/NAME: the files of a folder), both with byte
// ranges and the MD5String header, and a notes service (/m/Service/NoteServlet: POST adds a note,
// GET reads one or all, PUT changes, DELETE removes) answering in MJet's conventions: errorInfo
// "(code)text", permission messages, HTTP codes. Seed: stubs/data/mjet-services.json. A test can
// hold the replies at a byte offset (holdAt/release) or take the line down (down).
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
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MJetServices {
	public static final String DATA = "stubs/data/mjet-services.json";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final JsonNode data;
	/** Note id -> note (id, text, author: the device uuid that wrote it). */
	public final Map<String, ObjectNode> notes = Collections.synchronizedMap(new LinkedHashMap<>());
	private int lastId;
	/** The folder the file servlet serves. */
	public volatile File files = new File("stubs/data");
	/** Every request served: "METHOD path Range", the range "-" when none. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<>());
	/** While true every request is dropped before it is answered (the line is down). */
	public volatile boolean down;
	private long holdAt = -1;

	public MJetServices() throws IOException {
		data = new ObjectMapper().readTree(new File(DATA));
		for (JsonNode note : data.path("notes")) {
			notes.put(note.path("id").asText(), (ObjectNode) note.deepCopy());
			lastId = Math.max(lastId, note.path("id").asInt());
		}
	}

	void register(HttpServer server) {
		server.createContext("/m/Service/ClientDownloadServlet", ex -> handle(ex,
				() -> sendFile(ex, new File(data.path("clientPackage").asText()), data.path("clientName").asText())));
		server.createContext("/m/Service/FileServlet/", ex -> handle(ex, () -> {
			File file = new File(files, new File(ex.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				sendFile(ex, file, file.getName());
			} else {
				send(ex, 404, "No such file".getBytes(StandardCharsets.UTF_8));
			}
		}));
		server.createContext("/m/Service/NoteServlet", ex -> handle(ex, () -> note(ex)));
	}

	/** File bodies stop before the byte at offset, and notes are not answered, until release(). */
	public synchronized void holdAt(long offset) {
		holdAt = offset;
		notifyAll();
	}

	public synchronized void release() {
		holdAt = -1;
		notifyAll();
	}

	private synchronized void waitWhileHeld(long offset) {
		long end = System.currentTimeMillis() + 30000;
		while (holdAt >= 0 && (offset < 0 || holdAt == offset) && System.currentTimeMillis() < end) {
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
		served.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
				+ (ex.getRequestHeaders().getFirst("Range") == null ? "-" : ex.getRequestHeaders().getFirst("Range")));
		try {
			if (down) {
				ex.close(); // no reply: the client reads the end of the stream
				return;
			}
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

	/** The file, or the bytes a "Range: bytes=s-e" names (206 with Content-Range), with its MD5. */
	private void sendFile(HttpExchange ex, File file, String name) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		long start = 0;
		long end = bytes.length - 1;
		int code = 200;
		Matcher m = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (m.matches()) {
			start = Long.parseLong(m.group(1));
			end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
			if (start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			md5.append(String.format("%02x", b & 0xff));
		}
		ex.getResponseHeaders().set("MD5String", md5.toString());
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + name);
		ex.sendResponseHeaders(code, end - start + 1);
		try (OutputStream out = ex.getResponseBody()) {
			long pos = start;
			while (pos <= end) {
				long stop = end + 1;
				synchronized (this) {
					if (holdAt > pos && holdAt <= end) {
						stop = holdAt;
					}
				}
				out.write(bytes, (int) pos, (int) (stop - pos));
				out.flush();
				pos = stop;
				if (pos <= end) {
					waitWhileHeld(pos);
				}
			}
		}
	}

	private void note(HttpExchange ex) throws Exception {
		waitWhileHeld(-1);
		String method = ex.getRequestMethod();
		Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
		form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String device = String.valueOf(ex.getRequestHeaders().getFirst("uuid"));
		String min = data.path("minClientVersion").asText();
		Object reply;
		ObjectNode note = form.get("id") == null ? null : notes.get(form.get("id"));
		if (compareVersions(String.valueOf(ex.getRequestHeaders().getFirst("client")), min) < 0) {
			reply = error(1003, "Version " + min + " or later is needed to go on.");
		} else if ("GET".equals(method)) {
			if (form.get("id") == null) {
				reply = Collections.singletonMap("list", new ArrayList<>(notes.values()));
			} else {
				reply = note != null ? note : error(1008, "No data found.");
			}
		} else if ("POST".equals(method)) {
			String text = form.getOrDefault("text", "").trim();
			if (text.isEmpty()) {
				reply = error(1010, "A note needs a text.");
			} else {
				note = new ObjectMapper().createObjectNode();
				synchronized (notes) {
					note.put("id", String.valueOf(++lastId));
				}
				note.put("text", text);
				note.put("author", device);
				notes.put(note.path("id").asText(), note);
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
				notes.remove(note.path("id").asText());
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
