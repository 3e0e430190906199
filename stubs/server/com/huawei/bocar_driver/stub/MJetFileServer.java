// Replacement for the download servers of an MJet app, for tests and the start console: plain
// HTTP/1.1 on loopback, one request per connection, header names sent as written (MJet's download
// receivers look up "Content-Range", "MD5String"... by their exact case). It serves the latest
// client package at /m/Service/ClientDownloadServlet ("clientPackage" of stubs/data/mjet-signin.json,
// the package the build made) and the files of a folder at
// /files/NAME, to GET and POST alike: whole (200), or the bytes of "Range: bytes=s-e" (206 with
// Content-Range), with the file's MD5 as MD5String. A test can hold the bodies at a byte offset
// (holdAt/release) or take the line down (down: requests are dropped unanswered).
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MJetFileServer {
	public static final String CLIENT_PATH = "/m/Service/ClientDownloadServlet";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final JsonNode data;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private ServerSocket socket;
	/** The folder served under /files/. */
	public volatile File files = new File("stubs/data");
	/** Every request served: "METHOD path range", the range "-" when none. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<>());
	/** While true every request is dropped before it is answered (the line is down). */
	public volatile boolean down;
	private long holdAt = -1;

	public MJetFileServer() throws IOException {
		data = new ObjectMapper().readTree(new File(MJetServer.DATA));
	}

	public void start() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					pool.execute(() -> serve(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		release();
		pool.shutdownNow();
	}

	/** e.g. http://127.0.0.1:PORT */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	/** The client package's address, as an MJet app's "update_url". */
	public String getClientUrl() {
		return getBaseUrl() + CLIENT_PATH + "?osType=3";
	}

	/** Bodies stop before the byte at offset until release(). */
	public synchronized void holdAt(long offset) {
		holdAt = offset;
	}

	public synchronized void release() {
		holdAt = -1;
		notifyAll();
	}

	private synchronized void waitWhileHeldAt(long offset) {
		long end = System.currentTimeMillis() + 30000;
		while (holdAt == offset && System.currentTimeMillis() < end) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String[] request = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			String path = request.length > 1 ? URI.create(request[1]).getPath() : "";
			String range = headers.get("range");
			served.add(request[0] + " " + path + " " + (range == null ? "-" : range));
			if (down) {
				return; // no reply: the client reads the end of the stream
			}
			File file = null;
			String name = null;
			if (CLIENT_PATH.equals(path)) {
				file = new File(data.path("clientPackage").asText());
				name = data.path("clientName").asText();
			} else if (path.startsWith("/files/")) {
				file = new File(files, new File(path).getName());
				name = file.getName();
			}
			if (file == null || !file.isFile()) {
				reply(c.getOutputStream(), "404 Not Found", new LinkedHashMap<>(), "No such file".getBytes(StandardCharsets.UTF_8));
			} else {
				sendFile(c.getOutputStream(), file, name, range);
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				throw new IOException("end of request");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static void reply(OutputStream out, String status, Map<String, String> headers, byte[] body) throws IOException {
		writeHead(out, status, headers, body.length);
		out.write(body);
		out.flush();
	}

	private static void writeHead(OutputStream out, String status, Map<String, String> headers, long length)
			throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
		headers.put("Content-Length", String.valueOf(length));
		headers.put("Connection", "close");
		for (Map.Entry<String, String> h : headers.entrySet()) {
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The file, or the bytes the range names, with its MD5; a body held at holdAt waits for release(). */
	private void sendFile(OutputStream out, File file, String name, String range) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		Map<String, String> headers = new LinkedHashMap<>();
		long start = 0;
		long end = bytes.length - 1;
		String status = "200 OK";
		Matcher m = RANGE.matcher(String.valueOf(range));
		if (m.matches()) {
			start = Long.parseLong(m.group(1));
			end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
			if (start > end) {
				headers.put("Content-Range", "bytes */" + bytes.length);
				reply(out, "416 Range Not Satisfiable", headers, new byte[0]);
				return;
			}
			status = "206 Partial Content";
			headers.put("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			md5.append(String.format("%02x", b & 0xff));
		}
		headers.put("MD5String", md5.toString());
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Content-Disposition", "attachment;filename=" + name);
		writeHead(out, status, headers, end - start + 1);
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
			waitWhileHeldAt(pos);
		}
	}
}
