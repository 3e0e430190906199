// Replacement backend calls of the declarations area (overtime declaration and its history, the
// tasks of an overtime span, the monthly mileage declaration and its check), registered on the
// BackendServer. State: "declarations" (one entry per saved declaration: driver, day, fields as the
// app sends them), "orders" (read for the tasks), "cars" (the cars of each office) and "mileages"
// (one meter reading per car and month).
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.stub.BackendServer.CallException;
import com.huawei.bocar_driver.stub.BackendServer.PlainReply;
import com.huawei.bocar_driver.stub.BackendServer.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class DeclarationCalls {
	private final ObjectMapper mapper = new ObjectMapper();
	private final ObjectNode state;

	private DeclarationCalls(ObjectNode state) {
		this.state = state;
	}

	public static void register(BackendServer s) {
		DeclarationCalls c = new DeclarationCalls(s.getState());
		s.call("app/driver/driver_declare_data.do", c::declaredDays);
		s.call("app/driver/driver_declare.do", c::declare);
		s.call("app/driver/declare_history_list.do", c::historyMonth);
		s.call("app/driver/declare_history_details.do", c::historyDay);
		s.call("app/driver/get_allot_by_time.do", c::allotsByTime);
		s.call("app/driver/driver_car_list.do", c::driverCars);
		s.call("app/driver/driver_month_matel.do", c::monthMileage);
		s.call("app/driver/checkCarIsClaimMileage.do", c::checkClaimMileage);
		// a seeded reading of "thisMonth" is of the month the server starts in (the order cars' readings)
		for (JsonNode m : c.list("mileages")) {
			if (m.path("month").asText().equals("thisMonth")) {
				((ObjectNode) m).put("month", new SimpleDateFormat("yyyy-MM").format(new Date()));
			}
		}
	}

	private ArrayNode list(String name) {
		JsonNode n = state.get(name);
		return n != null && n.isArray() ? (ArrayNode) n : state.putArray(name);
	}

	private static int driverId(Request r) {
		return r.driver.get("id").asInt();
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** The driver's declarations whose day starts with the prefix ("yyyy-MM" or "yyyy-MM-dd"). */
	private List<JsonNode> declarations(Request r, String prefix) {
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode n : list("declarations")) {
			if (n.path("driverId").asInt() == driverId(r) && n.path("declareDate").asText().startsWith(prefix)) {
				rows.add(n);
			}
		}
		return rows;
	}

	/** {"result":"0","dayList":["05","12"]}: days of the month "yyyy/MM" with a declaration, not enveloped. */
	private Object declaredDays(Request r) {
		String month = r.text("monthDate");
		TreeSet<String> days = new TreeSet<>();
		if (month != null) {
			for (JsonNode n : declarations(r, month.replace('/', '-'))) {
				days.add(n.path("declareDate").asText().substring(8, 10));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("result", "0");
		reply.put("dayList", days);
		return new PlainReply(reply);
	}

	/** Stores one declaration of the driver for the day of declareDate (epoch ms); a future day is refused. */
	private Object declare(Request r) throws CallException {
		JsonNode date = r.param.get("declareDate");
		if (date == null || !date.canConvertToLong()) {
			throw new CallException(BackendServer.RESULT_FAIL, "Please choose the declaration date");
		}
		String day = day(new Date(date.asLong()));
		if (day.compareTo(day(new Date())) > 0) {
			throw new CallException(BackendServer.RESULT_FAIL, "A future date cannot be declared");
		}
		ObjectNode d = list("declarations").addObject();
		d.put("driverId", driverId(r));
		d.put("declareDate", day);
		for (String key : new String[] {"type", "timeQuantum", "timeQuantumTwo", "timeQuantumThree", "foodSubsidy",
				"lodgingsFee", "travelFee", "isHoliday", "overTimetype", "allotId", "allotIdTwo", "allotIdThree"}) {
			d.put(key, r.text(key));
		}
		return d;
	}

	/** {"content":"[{carDate,status}]"}: the days of the month of declareDate with a declaration (status "0"). */
	private Object historyMonth(Request r) throws CallException {
		String date = r.text("declareDate");
		TreeSet<String> days = new TreeSet<>();
		for (JsonNode n : declarations(r, date == null || date.length() < 7 ? "?" : date.substring(0, 7))) {
			days.add(n.path("declareDate").asText());
		}
		List<Map<String, String>> marks = new ArrayList<>();
		for (String d : days) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("carDate", d);
			m.put("status", "0");
			marks.add(m);
		}
		Map<String, String> data = new LinkedHashMap<>();
		try {
			data.put("content", mapper.writeValueAsString(marks));
		} catch (Exception e) {
			throw new CallException(1001, "Server failure");
		}
		return data;
	}

	/**
	 * {"content":[{type, quantumList, food}]}: the declarations of the day. The app saves the meals as
	 * foodSubsidy "2" lunch / "3" supper and the other allowances in their own fields; the history reads
	 * one "food" list: 1 lunch, 2 supper, 3 lodging, 4 travel, 5 holiday.
	 */
	private Object historyDay(Request r) {
		String date = r.text("declareDate");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonNode n : declarations(r, date == null ? "?" : date)) {
			List<String> spans = new ArrayList<>();
			for (String key : new String[] {"timeQuantum", "timeQuantumTwo", "timeQuantumThree"}) {
				String span = span(n.path(key).asText(""));
				if (!span.isEmpty()) {
					spans.add(span);
				}
			}
			List<String> food = new ArrayList<>();
			for (String code : n.path("foodSubsidy").asText("").split(",")) {
				if (code.trim().equals("2")) {
					food.add("1");
				} else if (code.trim().equals("3")) {
					food.add("2");
				}
			}
			String[][] flags = {{"lodgingsFee", "3"}, {"travelFee", "4"}, {"isHoliday", "5"}};
			for (String[] f : flags) {
				if ("1".equals(n.path(f[0]).asText())) {
					food.add(f[1]);
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("type", n.path("type").asText());
			row.put("quantumList", spans);
			row.put("food", String.join(",", food));
			rows.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("content", rows);
		return data;
	}

	/** "yyyy-MM-dd HH:mm=yyyy-MM-dd HH:mm" as "HH:mm-HH:mm", marked when it ends on the next day. */
	private static String span(String quantum) {
		String[] ends = quantum.split("=");
		if (ends.length != 2 || ends[0].length() < 16 || ends[1].length() < 16) {
			return "";
		}
		String text = ends[0].substring(11, 16) + "-" + ends[1].substring(11, 16);
		return ends[0].substring(0, 10).equals(ends[1].substring(0, 10)) ? text : text + " (next day)";
	}

	/** A time stamp of the state or the request: epoch ms, or "yyyy-MM-dd HH:mm:ss" with - or /. */
	private static Long time(JsonNode n) {
		if (n == null || n.isNull() || n.asText().isEmpty()) {
			return null;
		}
		if (n.canConvertToLong()) {
			return n.asLong();
		}
		return time(n.asText());
	}

	private static Long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.trim().replace('/', '-')).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The driver's orders whose time (actual, else planned) overlaps the span monthDateLT
	 * "yyyy/MM/dd HH:mm:ss-yyyy/MM/dd HH:mm:ss" (or monthDate "startMs-endMs|").
	 */
	private Object allotsByTime(Request r) throws CallException {
		Long from = null;
		Long to = null;
		String lt = r.text("monthDateLT");
		String ms = r.text("monthDate");
		if (lt != null && lt.split("-").length == 2) {
			from = time(lt.split("-")[0]);
			to = time(lt.split("-")[1]);
		} else if (ms != null && ms.replace("|", "").split("-").length == 2) {
			from = Long.valueOf(ms.replace("|", "").split("-")[0]);
			to = Long.valueOf(ms.replace("|", "").split("-")[1]);
		}
		if (from == null || to == null) {
			throw new CallException(BackendServer.RESULT_FAIL, "Please choose the overtime period");
		}
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode o : list("orders")) {
			Long start = time(o.has("actualStartDate") ? o.get("actualStartDate") : o.get("startDate"));
			Long end = time(o.has("actualEndDate") ? o.get("actualEndDate") : o.get("endDate"));
			if (o.path("driverId").asInt() == driverId(r) && start != null && end != null && start < to && end > from) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** [{id, code}]: the cars of the driver's office, for the mileage declaration. */
	private Object driverCars(Request r) {
		List<Map<String, Object>> cars = new ArrayList<>();
		for (JsonNode c : list("cars")) {
			if (c.path("officeId").asInt() == r.driver.path("officeId").asInt()) {
				Map<String, Object> car = new LinkedHashMap<>();
				car.put("id", c.path("id").asInt());
				car.put("code", c.path("code").asText());
				cars.add(car);
			}
		}
		return cars;
	}

	private JsonNode mileage(String carCode, String month) {
		for (JsonNode m : list("mileages")) {
			if (m.path("carCode").asText().equals(carCode) && m.path("month").asText().equals(month)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Stores the meter reading (km) of a car (dcDriverLicence = plate, dcDriverLicenceId = car id) for
	 * this month; a reading below the car's last declared one is refused.
	 */
	private Object monthMileage(Request r) throws CallException {
		String code = r.text("dcDriverLicence");
		JsonNode reading = r.param.get("dcMeterMileage");
		if (code == null || code.isEmpty() || reading == null || !reading.isNumber()) {
			throw new CallException(BackendServer.RESULT_FAIL, "Please choose the car and enter the reading");
		}
		for (JsonNode m : list("mileages")) {
			if (m.path("carCode").asText().equals(code) && m.path("meterMileage").asDouble() > reading.asDouble()) {
				throw new CallException(BackendServer.RESULT_FAIL, "The reading is below the last one declared for "
						+ code + " (" + m.path("meterMileage").asText() + " km)");
			}
		}
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		ObjectNode m = (ObjectNode) mileage(code, month);
		if (m == null) {
			m = list("mileages").addObject();
		}
		m.put("carCode", code);
		m.set("carId", r.param.get("dcDriverLicenceId"));
		m.put("month", month);
		m.put("meterMileage", reading.asDouble());
		m.put("driverId", driverId(r));
		return m;
	}

	/**
	 * Whether the car of an order needs this month's mileage declaration first: it does when no reading
	 * of the car is stored for this month, told (as the app reads it) by an error reply with result 0.
	 */
	private Object checkClaimMileage(Request r) throws CallException {
		String code = r.query.get("carCode");
		if (r.query.get("cityId") == null || code == null) {
			throw new CallException(BackendServer.RESULT_FAIL, "The city and the car are needed");
		}
		if (mileage(code, new SimpleDateFormat("yyyy-MM").format(new Date())) == null) {
			throw new CallException(0, "The monthly mileage of " + code + " has not been declared yet");
		}
		return "declared";
	}
}
