// Replacement for the project-driver server (UrlUtil.PROJECT_URL), for tests and the start console: an
// HTTP server on loopback that takes the app's POSTs of raw JSON under /project/ (driver/login,
// driver/findOrder, driver/updateOrderStatus) and answers in the shapes the app reads: "result" as a
// string, the payload in "content", a page as {totalPages,currentPage,content}, the misspelt keys
// orderStutaus and orderUserWOkeNo. State (project drivers and their orders) is kept in memory,
// seeded from stubs/data/project-seed.json; order status moves 1 -> 2 -> 3 -> 2/4 as the app sends it.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProjectServer {
	public static final String DEFAULT_SEED = "stubs/data/project-seed.json";
	public static final String PATH = "/project/";

	private final ObjectMapper mapper = new ObjectMapper();
	private final ObjectNode state;
	/** The paths of the calls served, in order. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	/** The port taken at the first start; a start after a stop opens it again. */
	private int port;

	public ProjectServer() throws IOException {
		state = (ObjectNode) mapper.readTree(new File(DEFAULT_SEED));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		port = server.getAddress().getPort();
		server.createContext(PATH, this::exchange);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** "http://127.0.0.1:PORT/project/", the value for UrlUtil.PROJECT_URL. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The in-memory state (drivers, orders), for tests to read. */
	public ObjectNode getState() {
		return state;
	}

	private void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		String path = ex.getRequestURI().getPath().substring(PATH.length());
		served.add(path);
		try {
			JsonNode request = mapper.readTree(ex.getRequestBody());
			synchronized (this) {
				switch (path) {
				case "driver/login":
					body = login(request);
					break;
				case "driver/findOrder":
					body = findOrder(request);
					break;
				case "driver/updateOrderStatus":
					body = updateOrderStatus(request);
					break;
				default:
					status = 404;
					body = "{\"result\":\"1\"}";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "{\"result\":\"1\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private ObjectNode reply(String result) {
		return mapper.createObjectNode().put("result", result);
	}

	/** {"workNo","password" as typed} -> the driver in a one-element content list, or result "1". */
	private String login(JsonNode r) throws IOException {
		for (JsonNode d : state.withArray("drivers")) {
			if (d.path("workNo").asText().equals(r.path("workNo").asText())
					&& d.path("password").asText().equals(r.path("password").asText())) {
				ObjectNode driver = ((ObjectNode) d).deepCopy();
				driver.remove(Arrays.asList("workNo", "password"));
				ObjectNode out = reply("0");
				out.putArray("content").add(driver);
				return mapper.writeValueAsString(out);
			}
		}
		return mapper.writeValueAsString(reply("1"));
	}

	/** A page of the driver's orders: "current" are statuses 1-3, "history" 0, 4 and 5. */
	private String findOrder(JsonNode r) throws IOException {
		List<String> statuses = "history".equals(r.path("orderType").asText())
				? Arrays.asList("0", "4", "5") : Arrays.asList("1", "2", "3");
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode o : state.withArray("orders")) {
			if (o.path("driverId").asText().equals(r.path("driverId").asText())
					&& statuses.contains(o.path("orderStutaus").asText())) {
				rows.add(o);
			}
		}
		int size = Math.max(1, r.path("pageSize").asInt(10));
		int page = Math.max(1, r.path("currentPage").asInt(1));
		int from = Math.min(rows.size(), (page - 1) * size);
		ObjectNode out = reply("0");
		out.put("totalPages", (rows.size() + size - 1) / size);
		out.put("currentPage", page);
		out.putArray("content").addAll(rows.subList(from, Math.min(rows.size(), from + size)));
		return mapper.writeValueAsString(out);
	}

	/**
	 * Start (1 or 3 -> 2, keeps the start mileage), stop (2 -> 3, end mileage not below the start)
	 * and close (3 -> 4). Anything else is refused with result "1".
	 */
	private String updateOrderStatus(JsonNode r) throws IOException {
		ObjectNode order = null;
		for (JsonNode o : state.withArray("orders")) {
			if (o.path("orderCode").asText().equals(r.path("orderCode").asText())) {
				order = (ObjectNode) o;
			}
		}
		String to = r.path("orderStatus").asText();
		String from = order == null ? "" : order.path("orderStutaus").asText();
		double mileage = r.path("editMileage").asDouble();
		boolean ok = ("2".equals(to) && ("1".equals(from) || "3".equals(from)) && mileage >= 0)
				|| ("3".equals(to) && "2".equals(from) && mileage >= order.path("editMileage").asDouble())
				|| ("4".equals(to) && "3".equals(from));
		if (!ok) {
			return mapper.writeValueAsString(reply("1"));
		}
		order.put("orderStutaus", to);
		if ("2".equals(to)) {
			order.put("editMileage", mileage);
		} else if ("3".equals(to)) {
			order.put("endMileage", mileage);
		}
		ObjectNode out = reply("0");
		out.putObject("content").put("orderStutaus", to).put("editMileage", order.path("editMileage").asInt());
		return mapper.writeValueAsString(out);
	}
}
