package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Part of the stand-in server: the parent's orders and evaluations, the teacher's appointments and timetable. */
class Appointments {

	static void register() {
		StubServer.on("orders.getUser", call -> orders(call, false));
		StubServer.on("orders.getTeacher", call -> orders(call, true));
		StubServer.on("orders.isagree", Appointments::isagree);
		StubServer.on("orders.updateOrderState", Appointments::updateOrderState);
		StubServer.on("orders.delete", Appointments::delete);
		StubServer.on("evluation.save", Appointments::saveEvaluation);
		StubServer.on("teacher.getDate", Appointments::getDate);
		StubServer.on("teacher.change", Appointments::change);
	}

	private static Store store() {
		return StubServer.store;
	}

	/** The teacher row of a user, or null when the user is no teacher. */
	private static JSONObject teacherOf(JSONObject user) {
		return store().find("teachers", "uid", user.optString("uid"));
	}

	/** One page of the orders in the asked state: the parent's (fu = the teacher) or the teacher's (fu = the parent). */
	private static Object orders(Call call, boolean asTeacher) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		String state = call.arg("state");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONObject teacher = asTeacher ? teacherOf(user) : null;
		for (JSONObject order : store().table("orders")) {
			if (!order.optString("orderstate").equals(state)) {
				continue;
			}
			boolean mine = asTeacher
					? teacher != null && order.optString("tid").equals(teacher.optString("tid")) && !"1".equals(order.optString("tdel"))
					: order.optString("uid").equals(user.optString("uid"));
			if (mine) {
				found.add(order);
			}
		}
		found.sort((a, b) -> b.optInt("oid") - a.optInt("oid"));
		int page = Math.max(1, parseInt(call.arg("current_page"), 1));
		int size = Math.max(1, parseInt(call.arg("count_per_page"), 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			list.put(listItem(found.get(i), asTeacher));
		}
		return StubServer.ok("result", new JSONObject().put("list", list).put("current_page", String.valueOf(page)));
	}

	private static JSONObject listItem(JSONObject order, boolean asTeacher) throws Exception {
		JSONObject other;
		if (asTeacher) {
			other = store().find("users", "uid", order.optString("uid"));
		} else {
			JSONObject teacher = store().find("teachers", "tid", order.optString("tid"));
			other = teacher == null ? null : store().find("users", "uid", teacher.optString("uid"));
		}
		JSONObject fu = new JSONObject().put("uid", "").put("headphoto", "").put("nickname", "");
		if (other != null) {
			fu.put("uid", other.optString("uid")).put("headphoto", other.optString("headphoto")).put("nickname", other.optString("nickname"));
		}
		JSONObject course = store().find("courses", "cid", order.optString("cid"));
		JSONObject cou = new JSONObject().put("cid", order.optString("cid"))
				.put("cname", course == null ? "" : course.optString("cname"))
				.put("stype", course == null ? "" : course.optString("stype"))
				.put("ctype", course == null ? "" : course.optString("ctype"));
		// "time": the tutoring period, and for a completed order the evaluation's type (0 好评 / 1 中评 / 2 差评).
		String time;
		if (order.optString("orderstate").equals("8")) {
			JSONObject evaluation = store().find("evaluations", "oid", order.optString("oid"));
			time = evaluation == null ? "" : evaluation.optString("type");
		} else {
			String sdate = order.optString("sdate"), edate = order.optString("edate");
			time = sdate.equals(edate) || edate.isEmpty() ? sdate : sdate + "至" + edate;
		}
		return new JSONObject().put("oid", order.optString("oid")).put("ordernum", order.optString("ordernum"))
				.put("tid", order.optString("tid")).put("total", order.optString("total"))
				.put("paymode", order.optString("paymode")).put("orderstate", order.optString("orderstate"))
				.put("time", time).put("fu", fu).put("cou", cou);
	}

	/** The order the call names (by key), if it is the logged-in teacher's; else null. */
	private static JSONObject teachersOrder(JSONObject user, String field, String value) {
		JSONObject order = store().find("orders", field, value);
		JSONObject teacher = teacherOf(user);
		if (order == null || teacher == null || !order.optString("tid").equals(teacher.optString("tid"))) {
			return null;
		}
		return order;
	}

	/** The teacher accepts ("4") or declines ("1") an order that waits for him (state 2). */
	private static Object isagree(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = teachersOrder(user, "ordernum", call.arg("ordernum"));
		String state = call.arg("state");
		if (order == null) {
			return StubServer.fail("1000", "订单不存在");
		}
		if (!order.optString("orderstate").equals("2") || !(state.equals("4") || state.equals("1"))) {
			return StubServer.fail("1000", "订单状态已改变");
		}
		order.put("orderstate", state);
		if (state.equals("1")) {
			freeSlots(order);
		}
		return StubServer.ok();
	}

	/** A declined order gives its booked hours back to the teacher's timetable as open ones. */
	private static void freeSlots(JSONObject order) throws Exception {
		Matcher day = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})=\\{([^}]*)\\}").matcher(order.optString("orderall"));
		while (day.find()) {
			JSONObject row = null;
			for (JSONObject r : store().where("timetable", "tid", order.optString("tid"))) {
				if (r.optString("tdate").equals(day.group(1))) {
					row = r;
				}
			}
			if (row == null) {
				continue;
			}
			for (String slot : day.group(2).split(",")) {
				String[] kv = slot.split("=");
				if (kv.length == 2 && kv[1].equals("1") && row.optString(kv[0]).equals("1")) {
					row.put(kv[0], "2");
				}
			}
		}
	}

	/** The teacher marks the lesson of an accepted order as taught: 4 -> 6 (待评价). */
	private static Object updateOrderState(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = teachersOrder(user, "oid", call.arg("oid"));
		if (order == null) {
			return StubServer.fail("1000", "订单不存在");
		}
		if (!order.optString("orderstate").equals("4")) {
			return StubServer.fail("1000", "订单状态已改变");
		}
		order.put("orderstate", "6");
		return StubServer.ok();
	}

	/** The teacher removes a completed order from his own list (the parent keeps it). */
	private static Object delete(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = teachersOrder(user, "ordernum", call.arg("ordernum"));
		if (order == null) {
			return StubServer.fail("1000", "订单不存在");
		}
		if (!order.optString("orderstate").equals("8")) {
			return StubServer.fail("1000", "只能删除已完成的订单");
		}
		order.put("tdel", "1");
		return StubServer.ok();
	}

	/** The parent evaluates a taught lesson: the evaluation is stored, the order completed, the teacher's scores recomputed. */
	private static Object saveEvaluation(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = store().find("orders", "oid", call.arg("oid"));
		if (order == null || !order.optString("uid").equals(user.optString("uid"))) {
			return StubServer.fail("1000", "订单不存在");
		}
		if (!order.optString("orderstate").equals("6")) {
			return StubServer.fail("1000", "该订单不能评价");
		}
		String tid = order.optString("tid");
		store().insert("evaluations", "eid", new JSONObject().put("oid", order.optString("oid")).put("tid", tid)
				.put("cuid", user.optString("uid")).put("quality", call.arg("quality")).put("atitude", call.arg("atitude"))
				.put("responseSpeed", call.arg("responseSpeed")).put("content", call.arg("content"))
				.put("type", call.arg("type")).put("createtime", Store.now()));
		order.put("orderstate", "8");
		JSONObject teacher = store().find("teachers", "tid", tid);
		if (teacher != null) {
			List<JSONObject> all = store().where("evaluations", "tid", tid);
			double quality = 0, manner = 0, speed = 0;
			for (JSONObject e : all) {
				quality += parseInt(e.optString("quality"), 0);
				manner += parseInt(e.optString("atitude"), 0);
				speed += parseInt(e.optString("responseSpeed"), 0);
			}
			int n = all.size();
			teacher.put("ouality", score(quality / n)).put("manner", score(manner / n)).put("speed", score(speed / n))
					.put("count", String.valueOf(n)).put("leveall", score((quality + manner + speed) / (3.0 * n)));
		}
		return StubServer.ok();
	}

	private static String score(double value) {
		return String.format(java.util.Locale.US, "%.1f", value);
	}

	private static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static final String[] SLOTS = {"ttime9", "ttime10", "ttime11", "ttime12", "ttime13", "ttime14", "ttime15",
			"ttime16", "ttime17", "ttime18", "ttime19", "ttime20"};

	/** The teacher's timetable rows, by date. */
	private static List<JSONObject> timetable(String tid) {
		List<JSONObject> rows = store().where("timetable", "tid", tid);
		rows.sort((a, b) -> a.optString("tdate").compareTo(b.optString("tdate")));
		return rows;
	}

	/** The teacher's own timetable: the days and hours he opened ("2") and the ones booked ("1"). */
	private static Object getDate(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject teacher = teacherOf(user);
		if (teacher == null) {
			return StubServer.fail("1000", "您还不是教师");
		}
		JSONArray tdate = new JSONArray();
		for (JSONObject row : timetable(teacher.optString("tid"))) {
			JSONObject day = new JSONObject().put("tdate", row.optString("tdate"));
			for (String slot : SLOTS) {
				day.put(slot, row.optString(slot, "0"));
			}
			tdate.put(day);
		}
		return StubServer.ok("resultArray", new JSONArray().put(new JSONObject().put("tdate", tdate)));
	}

	/**
	 * The teacher publishes his timetable: tday = "{yyyy-MM-dd={ttime9=v,...},...}" (2 open, 0 closed, 1 booked)
	 * names every coming day with an open hour; coming days it leaves out close. Booked hours stay booked.
	 */
	private static Object change(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject teacher = teacherOf(user);
		if (teacher == null) {
			return StubServer.fail("1000", "您还不是教师");
		}
		String tid = teacher.optString("tid");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONObject sent = new JSONObject();
		Matcher day = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})=\\{([^}]*)\\}").matcher(call.arg("tday"));
		while (day.find()) {
			JSONObject slots = new JSONObject();
			for (String slot : day.group(2).split(",")) {
				String[] kv = slot.split("=");
				if (kv.length == 2) {
					slots.put(kv[0].trim(), kv[1].trim());
				}
			}
			sent.put(day.group(1), slots);
		}
		for (JSONObject row : timetable(tid)) {
			if (row.optString("tdate").compareTo(today) > 0 && !sent.has(row.optString("tdate"))) {
				sent.put(row.optString("tdate"), new JSONObject());
			}
		}
		for (java.util.Iterator<?> dates = sent.keys(); dates.hasNext(); ) {
			String date = (String) dates.next();
			if (date.compareTo(today) <= 0) {
				continue;
			}
			JSONObject row = null;
			for (JSONObject r : store().where("timetable", "tid", tid)) {
				if (r.optString("tdate").equals(date)) {
					row = r;
				}
			}
			if (row == null) {
				row = new JSONObject().put("tid", tid).put("tdate", date);
				store().table("timetable").add(row);
			}
			boolean used = false;
			for (String slot : SLOTS) {
				String value = row.optString(slot).equals("1") ? "1" : sent.getJSONObject(date).optString(slot).equals("2") ? "2" : "0";
				row.put(slot, value);
				used |= !value.equals("0");
			}
			if (!used) {
				store().table("timetable").remove(row);
			}
		}
		return StubServer.ok();
	}
}
