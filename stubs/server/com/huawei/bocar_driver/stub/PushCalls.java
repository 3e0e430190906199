// The replacement backend's push part: the calls the app makes around its push channel
// (check_user_roles.do, pick_apply.do; allot_detail.do is OrderCalls'), and the dispatcher's own calls (dispatch/*.do,
// open, plain query parameters) that assign, add, change, cancel or rate an order, or offer a
// passenger's apply, and send the matching message through the push server (PushServer):
// ASK {"code":"2001".."2005","data":{"id":allotId}} to the order's driver, PUSH <OrderApply> to every
// driver known to the push server. Seed: stubs/data/backend-push.json ("pushRoles", "applies").
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.stub.BackendServer.CallException;
import com.huawei.bocar_driver.stub.BackendServer.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushCalls {

	private static final long MINUTE = 60 * 1000L;

	private final BackendServer backend;

	private PushCalls(BackendServer backend) {
		this.backend = backend;
	}

	public static void register(BackendServer s) {
		PushCalls p = new PushCalls(s);
		s.call("common/check_user_roles.do", p::checkUserRoles);
		s.call("app/driver/pick_apply.do", p::pickApply);
		s.open("dispatch/assign.do", r -> p.newOrder(r, "2001"));
		s.open("dispatch/add.do", r -> p.newOrder(r, "2003"));
		s.open("dispatch/change.do", p::change);
		s.open("dispatch/cancel.do", p::cancel);
		s.open("dispatch/rate.do", p::rate);
		s.open("dispatch/apply.do", p::apply);
	}

	private ArrayNode list(String name) {
		JsonNode n = backend.getState().get(name);
		return n != null && n.isArray() ? (ArrayNode) n : backend.getState().putArray(name);
	}

	private ObjectNode find(String listName, String key, int value) {
		for (JsonNode n : list(listName)) {
			if (n.path(key).asInt() == value) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	private static String need(Request r, String key) throws CallException {
		String v = r.query.get(key);
		if (v == null || v.isEmpty()) {
			throw new CallException(BackendServer.RESULT_FAIL, "Missing parameter: " + key);
		}
		return v;
	}

	/** {"isOpen":b}: whether the user (inputType "D" driver) gets the push channel. */
	private Object checkUserRoles(Request r) {
		boolean open = false;
		for (JsonNode n : list("pushRoles")) {
			if (n.path("userId").asText().equals(r.query.get("userId"))
					&& n.path("inputType").asText().equals(r.query.get("inputType"))) {
				open = n.path("isOpen").asBoolean();
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("isOpen", open);
		return data;
	}

	/** One order of the session's driver, by id. */
	/** The driver takes an offered apply: it becomes his order, unless another driver was first. */
	private Object pickApply(Request r) throws CallException {
		ObjectNode apply = find("applies", "orderApplyAllotId", r.intQuery("orderApplyAllotId", 0));
		if (apply == null) {
			throw new CallException(BackendServer.RESULT_FAIL, "No such request");
		}
		if (apply.hasNonNull("driverId")) {
			throw new CallException(BackendServer.RESULT_FAIL, "Another driver has taken this request");
		}
		apply.put("driverId", r.driver.path("id").asInt());
		ObjectNode copy = apply.deepCopy();
		// the driver's car: the one of his latest order
		for (JsonNode n : list("orders")) {
			if (n.path("driverId").asInt() == r.driver.path("id").asInt() && n.hasNonNull("carId")) {
				copy.set("carId", n.get("carId"));
				copy.set("carCode", n.get("carCode"));
			}
		}
		ObjectNode order = order(r.driver, copy);
		return order.path("id").asInt();
	}

	private int nextId() {
		int max = 1000;
		for (String name : new String[] {"orders", "applies"}) {
			for (JsonNode n : list(name)) {
				max = Math.max(max, Math.max(n.path("id").asInt(), n.path("orderApplyAllotId").asInt()));
			}
		}
		return max + 1;
	}

	/** A passenger's apply from the query: start in "minutes" (30 by default), one hour long. */
	private ObjectNode newApply(Request r) throws CallException {
		long start = System.currentTimeMillis() + MINUTE * Long.parseLong(r.query.getOrDefault("minutes", "30"));
		int id = nextId();
		ObjectNode apply = backend.getState().objectNode();
		apply.put("id", id);
		apply.put("orderApplyAllotId", id);
		apply.put("applyNumber", "AP" + id);
		apply.put("type", "0");
		apply.put("status", "N");
		apply.put("custName", need(r, "custName"));
		apply.put("custPhone", need(r, "custPhone"));
		apply.put("custCount", 1);
		apply.put("fromPlace", need(r, "fromPlace"));
		apply.put("toPlace", need(r, "toPlace"));
		apply.put("startDate", start);
		apply.put("endDate", start + 60 * MINUTE);
		apply.put("insertd", System.currentTimeMillis());
		apply.put("updated", System.currentTimeMillis());
		return apply;
	}

	/** A new order (status N) of the driver, carrying the one apply. */
	private ObjectNode order(JsonNode driver, ObjectNode apply) {
		int id = nextId();
		apply.put("orderApplyAllotId", id);
		ObjectNode order = list("orders").addObject();
		order.put("id", id);
		order.put("allotNumber", "PC" + id);
		order.put("orderApplyAllotId", id);
		order.put("status", "N");
		order.put("driverId", driver.path("id").asInt());
		order.put("driverName", driver.path("driverName").asText());
		order.put("driverPhone", driver.path("phoneNo").asText());
		order.put("officeId", driver.path("officeId").asInt());
		order.put("cityId", driver.path("city").asInt());
		if (apply.has("carCode")) {
			order.set("carId", apply.remove("carId"));
			order.set("carCode", apply.remove("carCode"));
		}
		for (String key : new String[] {"fromPlace", "toPlace", "startDate", "endDate", "insertd", "updated"}) {
			order.set(key, apply.get(key));
		}
		order.put("isHire", "0");
		order.put("isELogBook", "0");
		order.put("isMapSetting", "1");
		order.put("startCancel", "N");
		order.put("offLineMark", "0");
		order.put("odometer", 0);
		order.put("pasGetOnTime", 0);
		order.putArray("applys").add(apply);
		return order;
	}

	private Map<String, Object> sent(ObjectNode order, String code) {
		String message = "{\"code\":\"" + code + "\",\"data\":{\"id\":" + order.path("id").asInt() + "}}";
		PushServer push = PushServer.get();
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("id", order.path("id").asInt());
		reply.put("status", order.path("status").asText());
		reply.put("code", code);
		reply.put("sent", push == null ? 0 : push.send(order.path("driverId").asInt(), "ASK", message));
		return reply;
	}

	/** driverId, carId, carCode, custName, custPhone, fromPlace, toPlace[, minutes]: a new order of the driver. */
	private Object newOrder(Request r, String code) throws CallException {
		ObjectNode driver = find("drivers", "id", Integer.parseInt(need(r, "driverId")));
		if (driver == null) {
			throw new CallException(BackendServer.RESULT_FAIL, "No such driver");
		}
		ObjectNode apply = newApply(r);
		apply.put("carId", Integer.parseInt(need(r, "carId")));
		apply.put("carCode", need(r, "carCode"));
		return sent(order(driver, apply), code);
	}

	private ObjectNode order(Request r) throws CallException {
		ObjectNode order = find("orders", "id", Integer.parseInt(need(r, "id")));
		if (order == null) {
			throw new CallException(BackendServer.RESULT_FAIL, "No such task");
		}
		return order;
	}

	/** id and any of carId, carCode, fromPlace, toPlace, minutes (new start from now): the order changed. */
	private Object change(Request r) throws CallException {
		ObjectNode order = order(r);
		for (String key : new String[] {"carCode", "fromPlace", "toPlace"}) {
			if (r.query.containsKey(key)) {
				order.put(key, r.query.get(key));
			}
		}
		if (r.query.containsKey("carId")) {
			order.put("carId", Integer.parseInt(r.query.get("carId")));
		}
		if (r.query.containsKey("minutes")) {
			long start = System.currentTimeMillis() + MINUTE * Long.parseLong(r.query.get("minutes"));
			order.put("endDate", start + order.path("endDate").asLong() - order.path("startDate").asLong());
			order.put("startDate", start);
		}
		for (JsonNode apply : order.path("applys")) {
			for (String key : new String[] {"fromPlace", "toPlace", "startDate", "endDate"}) {
				((ObjectNode) apply).set(key, order.get(key));
			}
		}
		order.put("updated", System.currentTimeMillis());
		return sent(order, "2005");
	}

	/** id: the order and its applies cancelled (C, T). */
	private Object cancel(Request r) throws CallException {
		ObjectNode order = order(r);
		order.put("status", "C");
		for (JsonNode apply : order.path("applys")) {
			((ObjectNode) apply).put("status", "T");
		}
		order.put("updated", System.currentTimeMillis());
		return sent(order, "2004");
	}

	/** id, score (1-5): the passenger's rating of the order. */
	private Object rate(Request r) throws CallException {
		ObjectNode order = order(r);
		int score = Integer.parseInt(need(r, "score"));
		if (score < 1 || score > 5) {
			throw new CallException(BackendServer.RESULT_FAIL, "The score is 1 to 5");
		}
		order.put("evaled", "Y");
		order.put("evalScore", score);
		return sent(order, "2002");
	}

	/** custName, custPhone, fromPlace, toPlace[, minutes]: an apply offered to every connected driver. */
	private Object apply(Request r) throws CallException {
		ObjectNode apply = newApply(r);
		list("applies").add(apply);
		PushServer push = PushServer.get();
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("orderApplyAllotId", apply.path("orderApplyAllotId").asInt());
		reply.put("sent", push == null ? 0 : push.sendToAll("PUSH", apply.toString()));
		return reply;
	}
}
