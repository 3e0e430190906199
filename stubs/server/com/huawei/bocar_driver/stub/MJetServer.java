// Replacement for the MJet framework's sign-in and log servlets (LoginServlet, ContactServlet,
// ClientCrashLogServlet under /m/uniportal/service/ and /m/Service/), for tests and the start
// console: an HTTPS server on loopback (its certificate is stubs/data/mjet-tls.p12; the framework
// trusts its own-certificate hosts). Users, the RSA private key matching the app's mjet_login_key,
// and the latest client (version and package, whose MD5 a login with an older client is told)
// come from stubs/data/mjet-signin.json; sessions, device bindings and received logs are kept in
// memory. No real sign-in service is rebuilt here. An MJet app's notes service is served here
// too: MJetNotes.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MJetServer {
	public static final String DATA = "stubs/data/mjet-signin.json";
	public static final String KEYSTORE = "stubs/data/mjet-tls.p12";
	private static final char[] KEYSTORE_PASSWORD = "mjetstub".toCharArray();

	private final ObjectNode data;
	private final PrivateKey loginKey;
	private final String publicKey;
	private HttpsServer server;
	private ExecutorService executor;

	/** Session cookie value -> user name. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** User name -> AES key handed out at the last login. */
	public final Map<String, String> aesKeys = new ConcurrentHashMap<>();
	/** User name -> device name the user is bound to. */
	public final Map<String, String> boundDevices = new ConcurrentHashMap<>();
	/** Every log upload received: its form fields. */
	public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());
	/** An MJet app's notes service on this server. */
	public final MJetNotes notes = new MJetNotes();

	public MJetServer() throws Exception {
		data = (ObjectNode) new ObjectMapper().readTree(new File(DATA));
		loginKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.get("loginPrivateKey").asText())));
		RSAPrivateCrtKey crt = (RSAPrivateCrtKey) loginKey;
		publicKey = Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent())).getEncoded());
	}

	public void start() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			store.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (String base : new String[] { "/m/uniportal/service/", "/m/Service/" }) {
			server.createContext(base + "LoginServlet", ex -> handle(ex, this::login));
			server.createContext(base + "ContactServlet", ex -> handle(ex, this::contact));
		}
		server.createContext("/m/Service/ClientCrashLogServlet", ex -> handle(ex, this::log));
		notes.register(server);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	/** The base the framework's ServiceUrl.getProxy should give, e.g. https://127.0.0.1:PORT. */
	public String getBaseUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private interface Servlet {
		Object serve(HttpExchange ex, Map<String, String> form) throws Exception;
	}

	private void handle(HttpExchange ex, Servlet servlet) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Object reply = servlet.serve(ex, parseForm(body));
			byte[] bytes = new ObjectMapper().writeValueAsBytes(reply);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, loginKey);
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** The user whose encrypted uid/password the form carries, or null when they do not match. */
	private String checkUser(Map<String, String> form) throws Exception {
		if (form.get("uid") == null || form.get("password") == null) {
			return null;
		}
		String uid = decrypt(form.get("uid"));
		JsonNode user = data.path("users").path(uid);
		if (user.isMissingNode() || !user.path("password").asText().equals(decrypt(form.get("password")))) {
			return null;
		}
		return uid;
	}

	private Object login(HttpExchange ex, Map<String, String> form) throws Exception {
		Map<String, Object> reply = new LinkedHashMap<>();
		String uid = checkUser(form);
		if (uid == null) {
			reply.put("login", "failed");
			return reply;
		}
		JsonNode user = data.path("users").path(uid);
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, uid);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		if ("1".equals(form.get("need")) || !aesKeys.containsKey(uid)) {
			aesKeys.put(uid, UUID.randomUUID().toString().replace("-", ""));
		}
		ex.getResponseHeaders().set("MS_LOGIN_FLAG", aesKeys.get(uid));
		String latest = data.path("latestVersion").asText();
		String client = ex.getRequestHeaders().getFirst("client");
		ex.getResponseHeaders().set("MS_LATEST_VERSION", latest.equals(client) ? "1" : latest);
		reply.put("login", "successed");
		for (String key : new String[] { "userType", "userNameEN", "userNameZH", "userCN", "userScope", "expired" }) {
			if (user.has(key)) {
				reply.put(key, user.get(key).asText());
			}
		}
		reply.put("dynamicPublicRSAKey", publicKey);
		reply.put("latestVersion", latest);
		if (!latest.equals(client)) { // the newer client's package, to be checked before it is installed
			reply.put("valid", "1");
			reply.put("clientMD5", md5(Files.readAllBytes(Paths.get(data.path("clientPackage").asText()))));
		}
		return reply;
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private Object contact(HttpExchange ex, Map<String, String> form) throws Exception {
		String uid = checkUser(form);
		boolean exchange = "binderExchange".equals(form.get("method"));
		String device = form.get("device_name");
		String bound = uid == null ? null : boundDevices.get(uid);
		boolean ok = uid != null && (bound == null || bound.equals(device) || exchange);
		if (ok) {
			boundDevices.put(uid, device);
		}
		return Collections.singletonMap("contact", ok ? "successed" : "failed");
	}

	private Object log(HttpExchange ex, Map<String, String> form) {
		boolean ok = form.get("errorLog") != null && !form.get("errorLog").isEmpty();
		if (ok) {
			logs.add(form);
		}
		return Collections.singletonMap("result", ok ? "saved" : "empty");
	}
}
