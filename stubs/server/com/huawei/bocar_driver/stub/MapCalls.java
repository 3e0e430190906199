// Backend calls of the maps and location area: the AI route order of an allot's stops (common/route_plan.do),
// overspeed reports (app/driver/add_speed.do). Answers come from the backend state (orders, drivers) and the request.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapCalls {
	private final BackendServer server;

	private MapCalls(BackendServer server) {
		this.server = server;
	}

	public static void register(BackendServer s) {
		MapCalls calls = new MapCalls(s);
		s.call("common/route_plan.do", calls::routePlan);
		s.call("app/driver/add_speed.do", calls::addSpeed);
	}

	private ArrayNode list(String name) {
		JsonNode n = server.getState().get(name);
		return n != null && n.isArray() ? (ArrayNode) n : server.getState().putArray(name);
	}

	/**
	 * inputType "2": every apply of the allot with id orderId; otherwise the applies whose
	 * orderApplyAllotId is orderId. Pickups in nearest-neighbour order from the first one, then the
	 * drop-offs the same way from the last pickup. Coordinates are BD-09 as stored; mapType "1"
	 * (the web map) gets them as GCJ-02.
	 */
	private Object routePlan(BackendServer.Request r) throws BackendServer.CallException {
		int orderId = r.intQuery("orderId", -1);
		boolean byAllot = "2".equals(r.query.get("inputType"));
		List<double[]> from = new ArrayList<>();
		List<double[]> to = new ArrayList<>();
		for (JsonNode order : list("orders")) {
			if (order.path("driverId").asInt() != BackendServer.driverId(r)) {
				continue;
			}
			for (JsonNode apply : order.path("applys")) {
				int id = byAllot ? order.path("id").asInt() : apply.path("orderApplyAllotId").asInt();
				if (id == orderId) {
					addPoint(from, apply, "fromLat", "fromLon");
					addPoint(to, apply, "toLat", "toLon");
				}
			}
		}
		if (from.isEmpty() && to.isEmpty()) {
			throw new BackendServer.CallException(BackendServer.RESULT_FAIL, "No route for this order");
		}
		List<double[]> pickups = nearestOrder(from, from.isEmpty() ? null : from.get(0));
		List<double[]> drops = nearestOrder(to, pickups.isEmpty() ? null : pickups.get(pickups.size() - 1));
		boolean web = "1".equals(r.query.get("mapType"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("start_order_list", stops(pickups, "start_addr", web));
		data.put("end_order_list", stops(drops, "end_addr", web));
		return data;
	}

	private static void addPoint(List<double[]> points, JsonNode apply, String lat, String lon) {
		if (apply.hasNonNull(lat) && apply.hasNonNull(lon)) {
			points.add(new double[]{apply.get(lat).asDouble(), apply.get(lon).asDouble()});
		}
	}

	private static List<double[]> nearestOrder(List<double[]> points, double[] start) {
		List<double[]> left = new ArrayList<>(points);
		List<double[]> ordered = new ArrayList<>();
		double[] at = start;
		while (!left.isEmpty()) {
			double[] next = left.get(0);
			if (at != null) {
				for (double[] p : left) {
					if (BackendServer.distance(p[1], p[0], at[1], at[0]) < BackendServer.distance(next[1], next[0], at[1], at[0])) {
						next = p;
					}
				}
			}
			left.remove(next);
			ordered.add(next);
			at = next;
		}
		return ordered;
	}

	private static List<Map<String, Object>> stops(List<double[]> points, String key, boolean gcj) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (double[] p : points) {
			double[] q = gcj ? bd09ToGcj02(p[0], p[1]) : p;
			Map<String, Object> addr = new LinkedHashMap<>();
			addr.put("lat", q[0]);
			addr.put("lng", q[1]);
			Map<String, Object> stop = new LinkedHashMap<>();
			stop.put(key, addr);
			list.add(stop);
		}
		return list;
	}

	/** The usual BD-09 to GCJ-02 transform, {lat, lng}. */
	static double[] bd09ToGcj02(double lat, double lng) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
	}

	/** Keeps the report (driver, place, speed in km/h, time) in the state's "overspeeds" list. */
	private Object addSpeed(BackendServer.Request r) {
		ObjectNode report = list("overspeeds").addObject();
		report.put("driverId", BackendServer.driverId(r));
		for (String key : new String[]{"speedKM", "posLat", "posLon", "officeId", "cityId", "countryId"}) {
			report.set(key, r.param.get(key));
		}
		report.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return list("overspeeds").size();
	}
}
