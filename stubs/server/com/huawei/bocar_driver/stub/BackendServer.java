// Replacement for the app's backend server (bocar_mservice), for tests and the start console: an HTTP
// server on loopback that answers the app's GET calls under /bocar_mservice/ with the envelope its
// HttpUtils expects. The "param" query value and every reply "data" are encoded with the app's own
// GZIP class (gzip, DES, Base64). State is kept in memory, seeded from stubs/data/backend-seed.json and the
// area files backend-*.json beside it.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.util.GZIP;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	public static final String SERVER_NAME = "bocar_mservice/";
	public static final String DEFAULT_SEED = "stubs/data/backend-seed.json";
	public static final String SESSION_COOKIE = "JSESSIONID";
	public static final String TOKEN_HEADER = "mrcar-token";

	/** Result code of a failed call. */
	public static final int RESULT_FAIL = 1;
	/** Result code of a punch that needs the driver's confirmation. */
	public static final int RESULT_CONFIRM = 201;

	/** One server call: gets the request, returns the object sent (encrypted) as "data". */
	public interface Call {
		Object handle(Request request) throws CallException;
	}

	/** The bytes of a served file, read when it is asked for. */
	public interface FileContent {
		byte[] read() throws IOException;
	}

	/** A call that fails with an error shown to the user. */
	public static class CallException extends Exception {
		final int result;
		/** Fields added to the top level of the error reply. */
		public final Map<String, Object> fields = new LinkedHashMap<>();

		public CallException(int result, String message) {
			super(message);
			this.result = result;
		}
	}

	/** A reply sent as it is, without the encrypted "data" envelope (for clients that read top-level fields). */
	public static class PlainReply {
		final Object body;

		public PlainReply(Object body) {
			this.body = body;
		}
	}

	/** The decoded request of one call. */
	public static class Request {
		public final String path;
		public final Map<String, String> query;
		/** The decoded "param" JSON, or an empty object. */
		public final JsonNode param;
		/** The logged-in driver of the session (null only for calls open to everyone). */
		public final ObjectNode driver;

		Request(String path, Map<String, String> query, JsonNode param, ObjectNode driver) {
			this.path = path;
			this.query = query;
			this.param = param;
			this.driver = driver;
		}

		public String text(String key) {
			JsonNode n = param.get(key);
			return n == null || n.isNull() ? null : n.asText();
		}

		public int intQuery(String key, int def) {
			String v = query.get(key);
			if (v == null || v.isEmpty()) {
				return def;
			}
			return Integer.parseInt(v);
		}
	}

	private final ObjectMapper mapper = new ObjectMapper();
	private final ObjectNode state;
	private final Map<String, Call> calls = new HashMap<>();
	private final Set<String> openCalls = new HashSet<>();
	/** Files served as they are, without session or envelope (the app's update package). */
	private final Map<String, FileContent> files = new HashMap<>();
	/** Session id (cookie) and token (header) to driver id. */
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	/** The paths of the calls served, in order. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<>());
	/** The port asked for, then the one taken: a start after a stop opens it again. */
	private int port;
	private HttpServer server;
	private ExecutorService executor;

	public BackendServer() throws IOException {
		this(new File(DEFAULT_SEED), 0);
	}

	public BackendServer(File seed, int port) throws IOException {
		this.state = (ObjectNode) mapper.readTree(seed);
		// each area's seed file (backend-<area>.json beside it, in name order) adds its own top-level
		// lists; a list two areas both seed (cars) holds the entries of both
		File[] areas = seed.getAbsoluteFile().getParentFile().listFiles(
				(dir, name) -> name.startsWith("backend-") && name.endsWith(".json"));
		Arrays.sort(areas);
		for (File area : areas) {
			if (!area.getName().equals(seed.getName())) {
				mapper.readTree(area).fields().forEachRemaining(f -> {
					if (state.get(f.getKey()) instanceof ArrayNode && f.getValue().isArray()) {
						((ArrayNode) state.get(f.getKey())).addAll((ArrayNode) f.getValue());
					} else {
						state.set(f.getKey(), f.getValue());
					}
				});
			}
		}
		this.port = port;
		open("app/driver/login.do", this::login);
		open("app/passenger/country_list.do", this::countryList);
		DeclarationCalls.register(this);
		call("app/driver/driver_eval.do", this::driverEval);
		call("app/driver/newattendance.do", this::newAttendance);
		call("app/driver/attStatusList.do", this::attStatusList);
		AttendanceCalls.register(this);
		call("app/driver/get_version_param.do", this::versionParam);
		OrderCalls.register(this);
		PushCalls.register(this);
		SettingCalls.register(this);
		MapCalls.register(this);
	}

	/** Adds a call that needs a logged-in session; path is relative to the server name. */
	public void call(String path, Call call) {
		calls.put(path, call);
	}

	/** Serves a file under a path relative to the server name, to anyone, as plain bytes. */
	public void file(String path, FileContent content) {
		files.put(path, content);
	}

	/** Adds a call that works without a session. */
	public void open(String path, Call call) {
		calls.put(path, call);
		openCalls.add(path);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		port = server.getAddress().getPort();
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/" + SERVER_NAME, this::exchange);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/"; the app adds the server name itself. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The in-memory state (drivers, offices, orders, attendances...), for tests to read or add to. */
	public ObjectNode getState() {
		return state;
	}

	// ---------------------------------------------------------------- transport

	private void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		Map<String, String> extraHeaders = new LinkedHashMap<>();
		String path = ex.getRequestURI().getPath().substring(SERVER_NAME.length() + 1);
		FileContent file = files.get(path);
		if (file != null) {
			served.add(path);
			byte[] bytes = file.read();
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
			return;
		}
		try {
			Call call = calls.get(path);
			served.add(path);
			if (call == null) {
				status = 404;
				body = "{\"result\":1001,\"errorInfo\":\"No such call: " + path + "\"}";
			} else {
				synchronized (this) {
					body = dispatch(ex, path, call, extraHeaders);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = "{\"result\":1001,\"errorInfo\":\"Server failure\"}";
			e.printStackTrace();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		for (Map.Entry<String, String> h : extraHeaders.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private String dispatch(HttpExchange ex, String path, Call call, Map<String, String> extraHeaders)
			throws IOException {
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		ObjectNode driver = null;
		if (!openCalls.contains(path)) {
			Integer driverId = tokens.get(ex.getRequestHeaders().getFirst(TOKEN_HEADER));
			if (driverId == null) {
				driverId = sessions.get(cookie(ex, SESSION_COOKIE));
			}
			driver = driverId == null ? null : findById("drivers", driverId);
			if (driver == null) {
				// The client logs in again once when a reply contains "denied".
				return "{\"result\":1,\"errorInfo\":\"Access denied: please log in\"}";
			}
		}
		JsonNode param;
		try {
			String p = query.get("param");
			param = p == null ? mapper.createObjectNode() : mapper.readTree(GZIP.unCompress(p));
		} catch (Exception e) {
			return error(1001, "The request could not be read");
		}
		try {
			Object data = call.handle(new Request(path, query, param, driver));
			if (data instanceof PlainReply) {
				return mapper.writeValueAsString(((PlainReply) data).body);
			}
			ObjectNode reply = mapper.createObjectNode();
			reply.put("result", 0);
			if (data instanceof LoginReply) {
				LoginReply login = (LoginReply) data;
				data = login.driver;
				reply.put("mrcarToken", login.token);
				extraHeaders.put("Set-Cookie", SESSION_COOKIE + "=" + login.session + "; Path=/"
						+ SERVER_NAME.substring(0, SERVER_NAME.length() - 1) + "; HttpOnly");
			}
			// Always encrypted, plain strings too: the client decrypts every "data" string.
			reply.put("data", GZIP.compress(mapper.writeValueAsString(data)));
			return mapper.writeValueAsString(reply);
		} catch (CallException e) {
			ObjectNode reply = (ObjectNode) mapper.readTree(error(e.result, e.getMessage()));
			reply.setAll((ObjectNode) mapper.valueToTree(e.fields));
			return mapper.writeValueAsString(reply);
		}
	}

	private String error(int result, String message) throws IOException {
		ObjectNode reply = mapper.createObjectNode();
		reply.put("result", result);
		ObjectNode err = reply.putObject("error");
		err.put("cn", message);
		err.put("en", message);
		return mapper.writeValueAsString(reply);
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return null;
		}
		for (String header : headers) {
			for (String part : header.split(";")) {
				String p = part.trim();
				if (p.startsWith(name + "=")) {
					return p.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- state helpers

	ArrayNode list(String name) {
		JsonNode n = state.get(name);
		if (n == null || !n.isArray()) {
			return state.putArray(name);
		}
		return (ArrayNode) n;
	}

	private ObjectNode findById(String listName, int id) {
		for (JsonNode n : list(listName)) {
			if (n.path("id").asInt() == id) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	private ObjectNode findByDriver(String listName, int driverId) {
		for (JsonNode n : list(listName)) {
			if (n.path("driverId").asInt() == driverId) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	static int driverId(Request r) {
		return r.driver.get("id").asInt();
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** A Spring-style page of the given rows: {content,totalPages,totalElements,number}. */
	private Map<String, Object> page(List<JsonNode> rows, Request r) {
		int size = Math.max(1, r.intQuery("size", 10));
		int number = Math.max(0, r.intQuery("page", 0));
		int from = Math.min(rows.size(), number * size);
		int to = Math.min(rows.size(), from + size);
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("content", rows.subList(from, to));
		page.put("totalPages", (rows.size() + size - 1) / size);
		page.put("totalElements", rows.size());
		page.put("number", number);
		return page;
	}

	// ---------------------------------------------------------------- calls

	/** What login hands to dispatch: the driver as data, plus the token and session it issued. */
	private static class LoginReply {
		final ObjectNode driver;
		final String token;
		final String session;

		LoginReply(ObjectNode driver, String token, String session) {
			this.driver = driver;
			this.token = token;
			this.session = session;
		}
	}

	private Object login(Request r) throws CallException {
		String username = r.text("username");
		String password = r.text("password");
		for (JsonNode n : list("drivers")) {
			if (n.path("username").asText().equals(username) && password != null
					&& n.path("password").asText().equalsIgnoreCase(password)) {
				ObjectNode driver = ((ObjectNode) n).deepCopy();
				driver.remove("password");
				int id = n.get("id").asInt();
				String token = UUID.randomUUID().toString().replace("-", "");
				String session = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, id);
				sessions.put(session, id);
				return new LoginReply(driver, token, session);
			}
		}
		throw new CallException(RESULT_FAIL, "Incorrect username or password");
	}

	/** The driver's rating: {loveCount,overallRating,driverId,driverName}. */
	private Object driverEval(Request r) {
		ObjectNode eval = findByDriver("evals", driverId(r));
		Map<String, String> report = new LinkedHashMap<>();
		report.put("loveCount", eval == null ? "0" : eval.path("loveCount").asText());
		report.put("overallRating", eval == null ? "0" : eval.path("overallRating").asText());
		report.put("driverId", String.valueOf(driverId(r)));
		report.put("driverName", r.driver.path("driverName").asText());
		return report;
	}

	/** Distance in metres between two points given in degrees. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "0" when the position is within the attendance radius of the driver's office, else "1" (fieldwork). */
	private String attType(Request r) {
		ObjectNode office = findById("offices", r.driver.path("officeId").asInt());
		JsonNode lon = r.param.get("longitude");
		JsonNode lat = r.param.get("latitude");
		if (office == null || lon == null || lat == null || lon.isNull() || lat.isNull()) {
			return "1";
		}
		double d = distance(lon.asDouble(), lat.asDouble(), office.path("longitude").asDouble(),
				office.path("latitude").asDouble());
		return d <= office.path("attendanceRadius").asDouble() ? "0" : "1";
	}

	/** Today's punches of the driver, oldest first. */
	private List<JsonNode> punchesOn(int driverId, String day) {
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode n : list("attendances")) {
			if (n.path("driverId").asInt() == driverId && n.path("time").asText().startsWith(day)) {
				rows.add(n);
			}
		}
		return rows;
	}

	/**
	 * Action (field "type") "0" asks for the state: attType, isPunch ("0" = on duty today and not yet
	 * off, so the off-duty punch is allowed) and the time of today's on-duty punch. Action "1" records a
	 * punch (tag "0" on duty, "1" off duty); a second on-duty punch on the same day, and an off-duty
	 * punch while a roster shift still runs, ask for confirmation (result 201) unless onTag is "3".
	 */
	private Object newAttendance(Request r) throws CallException {
		int driverId = driverId(r);
		Date now = new Date();
		String today = format("yyyy-MM-dd", now);
		String attType = attType(r);
		if (!"1".equals(r.text("type"))) {
			return attendanceState(driverId, today, attType, null);
		}
		String tag = "1".equals(r.text("tag")) ? "1" : "0";
		List<JsonNode> punches = punchesOn(driverId, today);
		if ("0".equals(tag) && !"3".equals(r.text("onTag"))) {
			for (JsonNode p : punches) {
				if ("0".equals(p.path("tag").asText())) {
					throw new CallException(RESULT_CONFIRM,
							"You have already punched in today. Punch in again?");
				}
			}
		}
		if ("1".equals(tag) && !"0".equals(punchState(punches))) {
			throw new CallException(RESULT_FAIL, "Please punch in before you punch out");
		}
		String shiftEnd = AttendanceCalls.shiftEndAt(this, driverId, LocalDateTime.now());
		if ("1".equals(tag) && !"3".equals(r.text("onTag")) && shiftEnd != null) {
			throw new CallException(RESULT_CONFIRM, "Your shift ends at " + shiftEnd + ". Punch out early?");
		}
		ObjectNode punch = list("attendances").addObject();
		punch.put("driverId", driverId);
		punch.put("time", format("yyyy-MM-dd HH:mm:ss", now));
		punch.put("tag", tag);
		punch.put("attType", attType);
		punch.put("address", r.text("address"));
		punch.set("longitude", r.param.get("longitude"));
		punch.set("latitude", r.param.get("latitude"));
		String carType = "0".equals(attType) ? ("0".equals(tag) ? "0" : "1") : ("0".equals(tag) ? "2" : "3");
		punch.put("carType", carType);
		Map<String, String> res = attendanceState(driverId, today, attType, punch.get("time").asText());
		res.put("carType", carType);
		res.put("carShowType", carType);
		res.put("message", "0".equals(tag) ? "Punched in" : "Punched out");
		return res;
	}

	/** "0" when the last punch of the list is an on-duty one, else "1". */
	private static String punchState(List<JsonNode> punches) {
		if (punches.isEmpty()) {
			return "1";
		}
		return "0".equals(punches.get(punches.size() - 1).path("tag").asText()) ? "0" : "1";
	}

	private Map<String, String> attendanceState(int driverId, String today, String attType, String time) {
		List<JsonNode> punches = punchesOn(driverId, today);
		String onDutyTime = "";
		for (JsonNode p : punches) {
			if ("0".equals(p.path("tag").asText())) {
				onDutyTime = p.path("time").asText();
			}
		}
		Map<String, String> state = new LinkedHashMap<>();
		state.put("attType", attType);
		state.put("isPunch", punchState(punches));
		state.put("attendanceTime", time != null ? time : onDutyTime);
		return state;
	}

	/**
	 * Day marks of the month of "nowDate" as {"content": "<JSON array text>"}, each element
	 * {"carDate":"yyyy-MM-dd","status":s}.
	 */
	Map<String, String> monthMarks(TreeMap<String, String> days) throws CallException {
		try {
			List<Map<String, String>> marks = new ArrayList<>();
			for (Map.Entry<String, String> e : days.entrySet()) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("carDate", e.getKey());
				m.put("status", e.getValue());
				marks.add(m);
			}
			Map<String, String> data = new LinkedHashMap<>();
			data.put("content", mapper.writeValueAsString(marks));
			return data;
		} catch (IOException e) {
			throw new CallException(1001, "Server failure");
		}
	}

	static String month(Request r) {
		String now = r.text("nowDate");
		return now != null && now.length() >= 7 ? now.substring(0, 7) : format("yyyy-MM", new Date());
	}

	/** Days of the month with punches: status "0" punched in and out, "1" punched in only (marked for attention). */
	private Object attStatusList(Request r) throws CallException {
		String month = month(r);
		TreeMap<String, String> days = new TreeMap<>();
		for (JsonNode n : list("attendances")) {
			String time = n.path("time").asText();
			if (n.path("driverId").asInt() == driverId(r) && time.startsWith(month)) {
				String day = time.substring(0, 10);
				if ("1".equals(n.path("tag").asText()) || !days.containsKey(day)) {
					days.put(day, "1".equals(n.path("tag").asText()) ? "0" : "1");
				}
			}
		}
		return monthMarks(days);
	}

	/**
	 * When a country changed since the client's "timestamp" (or it is 0), all the countries and the
	 * server's timestamp, the time of its latest change: {timestamp, countrys}; the app stores them whole.
	 */
	private Object countryList(Request r) {
		long since = Long.parseLong(r.query.getOrDefault("timestamp", "0"));
		long timestamp = 0;
		for (JsonNode n : list("countries")) {
			timestamp = Math.max(timestamp, n.path("updated").asLong());
		}
		if (since != 0 && timestamp <= since) {
			// nothing changed: a non-zero result, so the app keeps the list it has
			return new PlainReply(Collections.singletonMap("result", RESULT_FAIL));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("timestamp", timestamp);
		data.put("countrys", list("countries"));
		return data;
	}

	/** {"content": CheckUpVersionVO} with an absolute download URL. */
	private Object versionParam(Request r) {
		ObjectNode version = ((ObjectNode) state.get("version")).deepCopy();
		JsonNode path = version.remove("downloadPath");
		if (path != null) {
			version.put("downloadUrl", getBaseUrl() + SERVER_NAME + path.asText());
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("content", version);
		return data;
	}
}
