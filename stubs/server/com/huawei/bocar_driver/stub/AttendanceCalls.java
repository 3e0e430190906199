// The replacement backend's calls for a day's punches, the duty switch and the roster (see
// BackendServer, which keeps the punches and the month's attendance marks). A roster row is one shift
// of a driver: {driverId, shiftName, startTime "HH:mm", endTime "HH:mm"} on one "date" ("yyyy-MM-dd")
// or on every "weekday" (1 Monday .. 7 Sunday); an end not after the start is on the next day.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.stub.BackendServer.CallException;
import com.huawei.bocar_driver.stub.BackendServer.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AttendanceCalls {
	private AttendanceCalls() {
	}

	static void register(BackendServer s) {
		s.call("app/driver/attendancelist.do", r -> dayPunches(s, r));
		s.call("app/driver/attendance.do", r -> duty(s, r));
		s.call("app/driver/roster_sub_list.do", r -> rosterMonth(s, r));
		s.call("app/driver/roster_sub_detail.do", r -> rosterDay(s, r));
	}

	private static String day(Request r) {
		String day = r.text("nowDate");
		return day != null && day.length() >= 10 ? day.substring(0, 10) : LocalDate.now().toString();
	}

	private static Map<String, Object> content(Object rows) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("content", rows);
		return data;
	}

	/** The driver's punches of the day "nowDate", oldest first; fieldwork punches wait for a review ("3"). */
	private static Object dayPunches(BackendServer s, Request r) throws CallException {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonNode p : s.list("attendances")) {
			String time = p.path("time").asText();
			if (p.path("driverId").asInt() == BackendServer.driverId(r) && time.startsWith(day(r))) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("carDateLt", time);
				try {
					row.put("carDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
				} catch (ParseException e) {
					throw new CallException(1001, "Server failure");
				}
				row.put("carType", p.path("carType").asText());
				row.put("carAddr", p.path("address").asText());
				row.put("review", p.path("review").asText("0".equals(p.path("attType").asText()) ? "0" : "3"));
				rows.add(row);
			}
		}
		return content(rows);
	}

	/** Duty on ("O") or off ("F") with the position it was switched at. */
	private static Object duty(BackendServer s, Request r) throws CallException {
		String status = r.text("status");
		if (!"O".equals(status) && !"F".equals(status)) {
			throw new CallException(BackendServer.RESULT_FAIL, "Unknown duty state");
		}
		ObjectNode duty = s.list("duties").addObject();
		duty.put("driverId", BackendServer.driverId(r));
		duty.put("status", status);
		duty.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		duty.put("address", r.text("address"));
		duty.set("longitude", r.param.get("longitude"));
		duty.set("latitude", r.param.get("latitude"));
		return Collections.singletonMap("status", status);
	}

	/** The driver's shifts on a day, by start time. */
	static List<JsonNode> shifts(BackendServer s, int driverId, LocalDate day) {
		List<JsonNode> shifts = new ArrayList<>();
		for (JsonNode n : s.list("rosters")) {
			boolean on = n.has("date") ? n.path("date").asText().startsWith(day.toString())
					: n.path("weekday").asInt() == day.getDayOfWeek().getValue();
			if (n.path("driverId").asInt() == driverId && on) {
				shifts.add(n);
			}
		}
		shifts.sort(Comparator.comparing(n -> n.path("startTime").asText()));
		return shifts;
	}

	/** The end ("HH:mm") of the driver's shift that runs at the given time (started today or, overnight, yesterday), or null. */
	static String shiftEndAt(BackendServer s, int driverId, LocalDateTime now) {
		for (LocalDate day : new LocalDate[]{now.toLocalDate(), now.toLocalDate().minusDays(1)}) {
			for (JsonNode shift : shifts(s, driverId, day)) {
				LocalTime start = LocalTime.parse(shift.path("startTime").asText());
				LocalTime end = LocalTime.parse(shift.path("endTime").asText());
				LocalDateTime endAt = day.atTime(end).plusDays(end.isAfter(start) ? 0 : 1);
				if (!now.isBefore(day.atTime(start)) && now.isBefore(endAt)) {
					return shift.path("endTime").asText();
				}
			}
		}
		return null;
	}

	/** Days of the month of "nowDate" with shifts, status "1". */
	private static Object rosterMonth(BackendServer s, Request r) throws CallException {
		LocalDate first = LocalDate.parse(BackendServer.month(r) + "-01");
		TreeMap<String, String> days = new TreeMap<>();
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
			if (!shifts(s, BackendServer.driverId(r), d).isEmpty()) {
				days.put(d.toString(), "1");
			}
		}
		return s.monthMarks(days);
	}

	/** The shifts of the day "nowDate": {"content":[{shiftName,startTime,endTime}]}. */
	private static Object rosterDay(BackendServer s, Request r) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (JsonNode shift : shifts(s, BackendServer.driverId(r), LocalDate.parse(day(r)))) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("shiftName", shift.path("shiftName").asText());
			row.put("startTime", shift.path("startTime").asText());
			row.put("endTime", shift.path("endTime").asText());
			rows.add(row);
		}
		return content(rows);
	}
}
