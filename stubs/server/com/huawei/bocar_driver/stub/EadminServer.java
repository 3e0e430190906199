// Replacement for the vehicle administration server ("eadmin") the refuel report talks to, for tests
// and the start console: an HTTP server on loopback under /eadmin_vehicle/ with JSON bodies and a
// "token" header, answering in its own shapes ({"result":"0",...}, errors as {"result":"1","error":
// "text"}). It keeps each office's vehicles and refuel records (seeded from stubs/data/eadmin-seed.json)
// and the receipt pictures uploaded as multipart/form-data.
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class EadminServer {
	public static final String SERVER_NAME = "eadmin_vehicle/";
	public static final String DEFAULT_SEED = "stubs/data/eadmin-seed.json";

	private final ObjectMapper mapper = new ObjectMapper();
	private final ObjectNode state;
	/** Uploaded pictures by id. */
	public final Map<String, byte[]> pictures = new LinkedHashMap<>();
	private HttpServer server;
	/** The port taken at the first start; a start after a stop opens it again. */
	private int port;

	public EadminServer() throws IOException {
		state = (ObjectNode) mapper.readTree(new File(DEFAULT_SEED));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		port = server.getAddress().getPort();
		server.createContext("/" + SERVER_NAME, this::exchange);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** "http://127.0.0.1:PORT/eadmin_vehicle/"; the app adds the call name. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + SERVER_NAME;
	}

	/** The token the clients must send. */
	public String getToken() {
		return state.path("token").asText();
	}

	/** The state: token and offices {code: {vehicles, refuels}}. */
	public ObjectNode getState() {
		return state;
	}

	private static class Failure extends Exception {
		Failure(String message) {
			super(message);
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(SERVER_NAME.length() + 1);
		byte[] body = ex.getRequestBody().readAllBytes();
		int status = 200;
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			synchronized (this) {
				if (name.equals("uploadImg") && ex.getRequestMethod().equals("POST")) {
					reply.put("pictureId", upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
				} else if (name.equals("vehicleOfficeCode") && ex.getRequestMethod().equals("POST")) {
					reply.put("data", office(json(ex, body).path("officeCode").asText()).get("vehicles"));
				} else if (name.equals("vehicleFuel") && ex.getRequestMethod().equals("PUT")) {
					reply.put("id", refuel(json(ex, body)));
				} else {
					status = 404;
					throw new Failure("No such call: " + ex.getRequestMethod() + " " + name);
				}
			}
			reply.put("result", "0");
		} catch (Failure e) {
			reply.put("result", "1");
			reply.put("error", e.getMessage());
		}
		byte[] bytes = mapper.writeValueAsBytes(reply);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private JsonNode json(HttpExchange ex, byte[] body) throws Failure {
		if (!getToken().equals(ex.getRequestHeaders().getFirst("token"))) {
			throw new Failure("Invalid token");
		}
		try {
			return mapper.readTree(new String(body, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new Failure("The request could not be read");
		}
	}

	private ObjectNode office(String code) throws Failure {
		JsonNode office = state.path("offices").get(code);
		if (office == null) {
			throw new Failure("Unknown office " + code);
		}
		return (ObjectNode) office;
	}

	private static double number(JsonNode n, String key) throws Failure {
		try {
			return Double.parseDouble(n.path(key).asText());
		} catch (NumberFormatException e) {
			throw new Failure("Invalid " + key);
		}
	}

	/**
	 * Records a refuel of an office's vehicle: the receipt picture must have been uploaded and the
	 * mileage must be above the vehicle's, which it then becomes.
	 */
	private int refuel(JsonNode r) throws Failure {
		ObjectNode office = office(r.path("officeCode").asText());
		ObjectNode vehicle = null;
		for (JsonNode v : office.path("vehicles")) {
			if (v.path("vin").asText().equals(r.path("vin").asText())) {
				vehicle = (ObjectNode) v;
			}
		}
		if (vehicle == null) {
			throw new Failure("The vehicle is not one of the office's");
		}
		if (!pictures.containsKey(r.path("pictureId").asText())) {
			throw new Failure("The receipt picture is missing");
		}
		if (!Arrays.asList("1", "2").contains(r.path("refuelType").asText())) {
			throw new Failure("Invalid refuelType");
		}
		double mileage = number(r, "mileage");
		if (mileage <= number(vehicle, "mileage")) {
			throw new Failure("The mileage must be above " + vehicle.path("mileage").asText());
		}
		number(r, "refuelMoney");
		number(r, "refuelVolumn");
		ArrayNode refuels = office.has("refuels") ? (ArrayNode) office.get("refuels") : office.putArray("refuels");
		ObjectNode record = refuels.addObject();
		record.setAll((ObjectNode) r);
		record.put("id", refuels.size());
		vehicle.put("mileage", r.path("mileage").asText());
		return refuels.size();
	}

	/** Keeps the JPEG file part of a multipart/form-data body; returns its picture id. */
	private String upload(String contentType, byte[] body) throws Failure {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			throw new Failure("Not a multipart request");
		}
		byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int headerEnd = text.indexOf("\r\n\r\n");
		int end = headerEnd < 0 ? -1 : text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), headerEnd);
		if (end < 0 || !text.substring(0, headerEnd).contains("filename=")) {
			throw new Failure("No file in the request");
		}
		byte[] file = Arrays.copyOfRange(body, headerEnd + 4, end);
		if (file.length < 3 || (file[0] & 0xff) != 0xff || (file[1] & 0xff) != 0xd8) {
			throw new Failure("The file is not a JPEG picture");
		}
		String id = "P" + (pictures.size() + 1);
		pictures.put(id, file);
		return id;
	}
}
