// The order ("allot") calls of the replacement backend: the lists, the detail, the trip steps (start S, hire
// leg end K, finish F), passengers on and off board, night pick-ups and rejects, the bases, the one-task
// check and the offline upload. Orders live in the state's "orders" (seed: backend-seed.json, times given
// as minutes from the server's start), their cars in "cars" and the bases in "bases" (backend-orders.json).
// Odometers travel as metre text, as the app sends them; the OBD reading as km text.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.stub.BackendServer.CallException;
import com.huawei.bocar_driver.stub.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderCalls {
	/** The text the app shows in its one-task dialog (RequestListener looks for it). */
	public static final String ONE_TASK = "End the current task before starting a new one";

	private final ObjectNode state;

	private OrderCalls(BackendServer server) {
		this.state = server.getState();
	}

	public static void register(BackendServer s) {
		OrderCalls c = new OrderCalls(s);
		c.seedTimes();
		s.call("app/driver/new/allot_list.do", r -> c.page(r, "N", "S", "K"));
		s.call("app/driver/allot_finish_list.do", r -> c.page(r, "F", "E"));
		s.call("app/driver/not_started_list.do", r -> c.page(r, "N"));
		s.call("app/driver/serviceing_list.do", r -> c.page(r, "S", "K"));
		s.call("app/driver/allot_history_list.do", r -> c.page(r, "F", "E"));
		s.call("app/driver/allot_detail.do", r -> c.view(c.order(r, r.query.get("id"))));
		s.call("app/driver/findNightApplyInfo.do", r -> Arrays.asList(c.view(c.order(r, r.query.get("allotId")))));
		s.call("app/driver/get_last_mileage.do", r -> c.car(r.intQuery("carId", 0)).path("lastOdometer").asText(""));
		s.call("app/driver/get_obd_mileage.do", c::obdMileage);
		s.call("app/driver/task_quantity.do", c::taskQuantity);
		s.call("app/driver/allot_status_edit.do", c::statusEdit);
		s.call("app/driver/allot_status_edit2.do", c::statusEdit2);
		s.call("app/driver/passengerGetOn.do", c::passengerGetOn);
		s.call("app/driver/nightApplyPasGetOn.do", c::nightPickUp);
		s.call("app/driver/driverOutNightApply.do", c::nightReject);
		s.call("app/driver/get_office_area.do", c::bases);
		s.call("app/driver/offline_data_handle.do", c::offlineUpload);
	}

	// ---------------------------------------------------------------- state

	private ArrayNode list(String name) {
		JsonNode n = state.get(name);
		return n != null && n.isArray() ? (ArrayNode) n : state.putArray(name);
	}

	private static ObjectNode byId(ArrayNode list, int id) {
		for (JsonNode n : list) {
			if (n.path("id").asInt() == id) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	private ObjectNode car(int id) {
		ObjectNode car = byId(list("cars"), id);
		return car != null ? car : state.objectNode();
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String lt(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static void setTime(ObjectNode o, String field, long millis) {
		o.put(field, millis);
		o.put(field + "LT", lt(millis));
	}

	/** Seed times are minutes from now: startInMinutes and minutes (length). Finished seed orders ran then. */
	private void seedTimes() {
		long now = now();
		for (JsonNode n : list("orders")) {
			ObjectNode o = (ObjectNode) n;
			if (!o.has("startInMinutes")) {
				continue;
			}
			long start = now + o.remove("startInMinutes").asLong() * 60000;
			long end = start + o.remove("minutes").asLong() * 60000;
			setTime(o, "startDate", start);
			setTime(o, "endDate", end);
			setTime(o, "insertd", now);
			o.put("updated", now);
			if ("S".equals(o.path("status").asText()) || "F".equals(o.path("status").asText())) {
				setTime(o, "actualStartDate", start);
			}
			if ("F".equals(o.path("status").asText())) {
				setTime(o, "actualEndDate", end);
				setTime(o, "pasGetOnTime", start + 300000);
				setTime(o, "pasGetOffTime", end - 300000);
			}
			for (JsonNode a : o.withArray("applys")) {
				ObjectNode apply = (ObjectNode) a;
				apply.put("orderApplyAllotId", o.get("orderApplyAllotId").asInt());
				setTime(apply, "startDate", start);
				setTime(apply, "endDate", end);
				apply.put("updated", now);
				apply.put("insertd", now);
			}
		}
	}

	/** The driver's own order with this id, or an error. */
	private ObjectNode order(Request r, Object id) throws CallException {
		ObjectNode o = id == null ? null : byId(list("orders"), Integer.parseInt(id.toString()));
		if (o == null || o.path("driverId").asInt() != r.driver.path("id").asInt()) {
			throw new CallException(BackendServer.RESULT_FAIL, "No such task");
		}
		return o;
	}

	/** The order as the app reads it: car, driver and office joined in. */
	private ObjectNode view(ObjectNode o) {
		ObjectNode v = o.deepCopy();
		ObjectNode car = car(o.path("carId").asInt());
		for (String f : new String[]{"carCode", "carBrandCodeCN", "carBrandCodeEN", "carModelCN", "carModelEN"}) {
			if (car.has(f)) {
				v.set(f, car.get(f));
			}
		}
		ObjectNode driver = byId(list("drivers"), o.path("driverId").asInt());
		if (driver != null) {
			v.put("driverName", driver.path("driverName").asText());
			v.put("driverPhone", driver.path("phoneNo").asText());
		}
		ObjectNode office = byId(list("offices"), o.path("officeId").asInt());
		if (office != null) {
			v.set("office", office.deepCopy().retain("id", "name", "aheadTimeStart"));
		}
		return v;
	}

	private List<JsonNode> ordersOf(int driverId, String... statuses) {
		Set<String> set = new HashSet<>(Arrays.asList(statuses));
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode o : list("orders")) {
			if (o.path("driverId").asInt() == driverId && set.contains(o.path("status").asText())) {
				rows.add(view((ObjectNode) o));
			}
		}
		return rows;
	}

	/** A page of the driver's orders in the given statuses; open ones soonest first, finished ones latest first. */
	private Object page(Request r, String... statuses) {
		List<JsonNode> rows = ordersOf(r.driver.path("id").asInt(), statuses);
		Comparator<JsonNode> byStart = Comparator.comparingLong(o -> o.path("startDate").asLong());
		rows.sort("F".equals(statuses[0]) ? byStart.reversed() : byStart);
		int size = Math.max(1, r.intQuery("size", 10));
		int number = Math.max(0, r.intQuery("page", 0));
		int from = Math.min(rows.size(), number * size);
		ObjectNode page = state.objectNode();
		page.putPOJO("content", rows.subList(from, Math.min(rows.size(), from + size)));
		page.put("totalPages", (rows.size() + size - 1) / size);
		page.put("totalElements", rows.size());
		page.put("number", number);
		return page;
	}

	// ---------------------------------------------------------------- trip steps

	private Object obdMileage(Request r) throws CallException {
		ObjectNode o = order(r, r.query.get("allotId"));
		ObjectNode data = state.objectNode();
		data.put("obdOdometer", car(o.path("carId").asInt()).path("obdOdometer").asText(""));
		return data;
	}

	/** 0 when no task of the driver is in service, else the one-task error. */
	private Object taskQuantity(Request r) throws CallException {
		if (!ordersOf(r.driver.path("id").asInt(), "S").isEmpty()) {
			throw new CallException(BackendServer.RESULT_FAIL, ONE_TASK);
		}
		return 0;
	}

	private static double metres(JsonNode n) {
		String s = n == null || n.isNull() ? "" : n.asText().trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** Start (S), hire leg end (K), finish or close (F), with the odometers and fees sent. */
	private Object statusEdit(Request r) throws CallException {
		ObjectNode o = order(r, r.text("orderAllotId"));
		String status = r.text("status");
		String now = o.path("status").asText();
		boolean allowed = "S".equals(status) ? "N".equals(now) || "K".equals(now)
				: "K".equals(status) ? "S".equals(now) : "F".equals(status) && ("S".equals(now) || "K".equals(now));
		if (!allowed) {
			throw new CallException(BackendServer.RESULT_FAIL, "This task can't change from " + now + " to " + status);
		}
		if ("S".equals(status)) {
			if (!ordersOf(r.driver.path("id").asInt(), "S").isEmpty()) {
				throw new CallException(BackendServer.RESULT_FAIL, ONE_TASK);
			}
			o.put("startOdmeter", r.text("startOdmeter"));
			if (!o.has("actualStartDate")) {
				setTime(o, "actualStartDate", now());
			}
		} else if (r.param.has("endOdometer")) {
			end(r, o, metres(r.param.get("endOdometer")));
		} else {
			setTime(o, "actualEndDate", now());
		}
		o.put("status", status);
		o.put("updated", now());
		return null;
	}

	/** Records the end odometer (metres, 0 = not given), the OBD reading and fees, and the distance. */
	private void end(Request r, ObjectNode o, double end) throws CallException {
		double start = metres(o.get("startOdmeter"));
		if (end > 0 && end < start) {
			throw new CallException(BackendServer.RESULT_FAIL, "The end mileage can't be below the start mileage");
		}
		if (end > 0) {
			o.put("endOdometer", String.valueOf(end));
			o.put("odometer", end - start);
			car(o.path("carId").asInt()).put("lastOdometer", String.valueOf((long) end));
		}
		o.put("obdOdometer", r.text("obdOdometer"));
		for (String fee : new String[]{"tolls", "packingFee", "otherFee"}) {
			String v = r.query.get(fee);
			o.put(fee, v == null || v.isEmpty() ? 0 : Double.parseDouble(v));
		}
		setTime(o, "actualEndDate", now());
	}

	/** Finish from the finish screen, with the next step: 1 back to a base, 2 wait, 3 start the next task. */
	private Object statusEdit2(Request r) throws CallException {
		ObjectNode o = order(r, r.text("orderAllotId"));
		if (!"S".equals(o.path("status").asText()) && !"K".equals(o.path("status").asText())) {
			throw new CallException(BackendServer.RESULT_FAIL, "This task is not in service");
		}
		double end = metres(r.param.get("endOdometer"));
		end(r, o, end);
		o.put("status", "F");
		o.put("nextStatus", r.query.get("nextStatus"));
		o.put("nextStep", r.query.get("nextStep"));
		if ("3".equals(r.query.get("nextStatus"))) {
			ObjectNode next = order(r, r.query.get("nextStepId"));
			next.put("status", "S");
			next.put("startOdmeter", String.valueOf(end));
			setTime(next, "actualStartDate", now());
		}
		return null;
	}

	/** Passenger on board (isFlag "") or off board ("0"): the time and OBD reading of the step. */
	private Object passengerGetOn(Request r) throws CallException {
		ObjectNode o = order(r, r.text("allotId"));
		if (!"S".equals(o.path("status").asText())) {
			throw new CallException(BackendServer.RESULT_FAIL, "This task has not started");
		}
		boolean off = "0".equals(r.text("isFlag"));
		setTime(o, off ? "pasGetOffTime" : "pasGetOnTime", now());
		o.set(off ? "pasGetOffObd" : "pasGetOnObd", r.param.get("pasGetOnObd"));
		return null;
	}

	private ObjectNode[] apply(Request r, String applyId) throws CallException {
		for (JsonNode o : ordersOf(r.driver.path("id").asInt(), "N", "S", "K")) {
			for (JsonNode a : o.withArray("applys")) {
				if (a.path("id").asText().equals(applyId)) {
					ObjectNode order = byId(list("orders"), o.path("id").asInt());
					return new ObjectNode[]{order, (ObjectNode) byId(order.withArray("applys"), a.path("id").asInt())};
				}
			}
		}
		throw new CallException(BackendServer.RESULT_FAIL, "No such passenger");
	}

	private Object nightPickUp(Request r) throws CallException {
		setTime(apply(r, r.query.get("applyId"))[1], "nigPasGetOnTime", now());
		return null;
	}

	/** Drops the passenger from the task, keeping the cause; a task left with nobody is cancelled. */
	private Object nightReject(Request r) throws CallException {
		ObjectNode[] found = apply(r, r.query.get("orderApplyId"));
		ArrayNode applys = found[0].withArray("applys");
		for (int i = 0; i < applys.size(); i++) {
			if (applys.get(i) == found[1]) {
				applys.remove(i);
			}
		}
		found[1].put("cause", r.query.get("cause"));
		found[0].withArray("rejected").add(found[1]);
		if (applys.isEmpty()) {
			found[0].put("status", "C");
		}
		return null;
	}

	private Object bases(Request r) {
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode b : list("bases")) {
			if (b.path("cityId").asText().equals(r.query.get("cityId"))) {
				rows.add(((ObjectNode) b.deepCopy()).retain("id", "name"));
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- offline upload

	/**
	 * Applies orders run offline (starts, on/off times, ends, odometers, fees). A follow-up number
	 * "base/0n" is a new order copied from its base. When some can't be applied the reply is an error
	 * whose allotNumberList names the ones that were, so the app drops only those.
	 */
	private Object offlineUpload(Request r) throws CallException {
		List<String> done = new ArrayList<>();
		List<String> refused = new ArrayList<>();
		for (JsonNode up : r.param) {
			String number = up.path("allotNumber").asText();
			ObjectNode o = offlineTarget(r, number);
			if (o == null) {
				refused.add(number);
				continue;
			}
			for (String f : new String[]{"status", "startOdmeter", "endOdometer", "obdOdometer", "tolls", "packingFee",
					"otherFee"}) {
				if (up.hasNonNull(f)) {
					o.set(f, up.get(f));
				}
			}
			// times the app left unset come as 0 (the epoch)
			for (String f : new String[]{"actualStartDate", "actualEndDate", "pasGetOnTime", "pasGetOffTime"}) {
				if (up.path(f).asLong() > 0) {
					setTime(o, f, up.get(f).asLong());
				}
			}
			double start = metres(o.get("startOdmeter"));
			double end = metres(o.get("endOdometer"));
			if (end > 0) {
				o.put("odometer", end - start);
				car(o.path("carId").asInt()).put("lastOdometer", String.valueOf((long) end));
			}
			done.add(number);
		}
		if (!refused.isEmpty()) {
			CallException e = new CallException(BackendServer.RESULT_FAIL, "Unknown tasks: " + String.join(",", refused));
			e.fields.put("allotNumberList", String.join(",", done));
			throw e;
		}
		return done;
	}

	/** The driver's order with this number; for a follow-up number, a new copy of its base order. */
	private ObjectNode offlineTarget(Request r, String number) {
		String base = number.contains("/") ? number.substring(0, number.indexOf('/')) : null;
		ObjectNode baseOrder = null;
		int maxId = 0;
		for (JsonNode o : list("orders")) {
			maxId = Math.max(maxId, o.path("id").asInt());
			if (o.path("driverId").asInt() == r.driver.path("id").asInt()) {
				if (o.path("allotNumber").asText().equals(number)) {
					return (ObjectNode) o;
				}
				if (o.path("allotNumber").asText().equals(base)) {
					baseOrder = (ObjectNode) o;
				}
			}
		}
		if (baseOrder == null) {
			return null;
		}
		ObjectNode copy = baseOrder.deepCopy();
		copy.remove(Arrays.asList("startOdmeter", "endOdometer", "obdOdometer", "odometer", "pasGetOnTime",
				"pasGetOnTimeLT", "pasGetOffTime", "pasGetOffTimeLT", "actualStartDate", "actualStartDateLT",
				"actualEndDate", "actualEndDateLT"));
		copy.put("id", maxId + 1);
		copy.put("allotNumber", number);
		list("orders").add(copy);
		return copy;
	}
}
