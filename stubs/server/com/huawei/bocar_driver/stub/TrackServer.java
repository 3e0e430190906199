// Replacement for the track host (car track points and the latest positions of drivers and passengers) and for
// the web map's directions service, for tests and the start console: an HTTP server on loopback.
// Track calls use the app's HttpUtils transport: GET, "param" encoded with the app's GZIP class, replies
// {"result":0,"data":<GZIP-encoded JSON>}. Positions are seeded from stubs/data/track-seed.json
// ({"positions":{"<workNo>":{"posLat":..,"posLon":..}}}); everything else starts empty.
// Directions (GET maps/api/directions/json?origin=lat,lng&destination=lat,lng&waypoints=a,b|c,d) answer in the
// web map service's shape: one route, one leg between each two consecutive points, each a straight polyline.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackServer {
	public static final String DEFAULT_SEED = "stubs/data/track-seed.json";

	private final ObjectMapper mapper = new ObjectMapper();
	/** workNo (or driver phone) to its latest {posLat,posLon}. */
	private final ObjectNode positions;
	/** Every car track row accepted, in order. */
	private final ArrayNode tracks;
	/** The paths served, in order. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	/** The port taken at the first start; a start after a stop opens it again. */
	private int port;

	public TrackServer() throws IOException {
		JsonNode seed = mapper.readTree(new File(DEFAULT_SEED));
		positions = seed.has("positions") ? (ObjectNode) seed.get("positions") : mapper.createObjectNode();
		tracks = mapper.createArrayNode();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		port = server.getAddress().getPort();
		server.createContext("/", this::exchange);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The car track rows received so far. */
	public synchronized List<JsonNode> getTracks() {
		List<JsonNode> rows = new ArrayList<>();
		tracks.forEach(rows::add);
		return rows;
	}

	/** The latest position of a work number or driver phone, or null. */
	public synchronized JsonNode getPosition(String workNo) {
		return positions.get(workNo);
	}

	private void exchange(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		served.add(path);
		Map<String, String> query = new LinkedHashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		int status = 200;
		String body;
		try {
			synchronized (this) {
				body = answer(path, query);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "{\"result\":1001,\"errorInfo\":\"Server failure\"}";
		}
		if (body == null) {
			status = 404;
			body = "{\"result\":1001,\"errorInfo\":\"No such call: " + path + "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> query) throws Exception {
		switch (path) {
		// The public directions service requires a key and honours other parameters, such as the
		// travel mode; this stub reads only origin, destination and waypoints.
		case "maps/api/directions/json":
			return mapper.writeValueAsString(directions(query));
		case "app/driver/car_track_list":
			// rows as the app's car_track table holds them; all of them are kept
			ArrayNode rows = (ArrayNode) param(query);
			tracks.addAll(rows);
			return reply(rows.size());
		case "app/common/uploadPosition":
			JsonNode p = param(query);
			ObjectNode pos = positions.putObject(p.path("workNo").asText());
			pos.set("posLat", p.get("posLat"));
			pos.set("posLon", p.get("posLon"));
			return reply("ok");
		case "app/common/findPosition":
			JsonNode found = positions.get(query.get("workNo"));
			return found == null ? "{\"result\":0}" : reply(found);
		default:
			return null;
		}
	}

	private JsonNode param(Map<String, String> query) throws Exception {
		return mapper.readTree(GZIP.unCompress(query.get("param")));
	}

	private String reply(Object data) throws Exception {
		ObjectNode reply = mapper.createObjectNode();
		reply.put("result", 0);
		reply.put("data", GZIP.compress(mapper.writeValueAsString(data)));
		return mapper.writeValueAsString(reply);
	}

	private ObjectNode directions(Map<String, String> query) {
		List<double[]> points = new ArrayList<>();
		points.add(latLng(query.get("origin")));
		String waypoints = query.get("waypoints");
		if (waypoints != null && !waypoints.isEmpty()) {
			for (String w : waypoints.split("\\|")) {
				points.add(latLng(w));
			}
		}
		points.add(latLng(query.get("destination")));
		ObjectNode reply = mapper.createObjectNode();
		ArrayNode legs = reply.putArray("routes").addObject().putArray("legs");
		for (int i = 1; i < points.size(); i++) {
			double[] a = points.get(i - 1);
			double[] b = points.get(i);
			ObjectNode leg = legs.addObject();
			// Unlike the public directions service, each leg here carries only a distance value,
			// with no duration or text, and a single straight step.
			leg.putObject("distance").put("value", Math.round(BackendServer.distance(a[1], a[0], b[1], b[0])));
			leg.putArray("steps").addObject().putObject("polyline").put("points", encode(a, b));
		}
		reply.put("status", "OK");
		return reply;
	}

	/**
	 * A missing or malformed point throws here and ends as HTTP 500, where the public service
	 * answers with an error status in the body.
	 */
	private static double[] latLng(String text) {
		String[] parts = text.split(",");
		return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
	}

	/** Encoded polyline of the given points (1e-5 degree units, zig-zag deltas in 5-bit chunks). */
	static String encode(double[]... points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long v, StringBuilder out) {
		long u = v < 0 ? ~(v << 1) : v << 1;
		while (u >= 0x20) {
			out.append((char) ((0x20 | (u & 0x1f)) + 63));
			u >>= 5;
		}
		out.append((char) (u + 63));
	}
}
