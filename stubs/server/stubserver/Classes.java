package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in server: free experience classes, one-key teacher requests.
 *
 * interests (seed classes.json): state "0" not open yet, "1" open, "2" closed; registered/max are counts;
 * display is an image path on this server (sent absolute); coach {coaid, name, coaIntroduction}.
 * registrations: state "0" signed up, "1" cancelled (a cancelled one leaves My classes).
 * quickhelps: state "0" new ... "5" cancelled (as MyRequirementActivity names them); ptime, etime, remark
 * stay JSON null until staff (or a cancel) set them, which the client reads as "null".
 */
class Classes {

	static void register() {
		StubServer.on("interest/AppListInterest", Classes::listInterests);
		StubServer.on("interest/APPlistInterestSearch", Classes::myRegistrations);
		StubServer.on("registration/CheckRegistration", Classes::checkRegistration);
		StubServer.on("registration/appAddRegistration", Classes::addRegistration);
		StubServer.on("registration/appCancelRegistration", Classes::cancelRegistration);
		StubServer.on("quickHelp/appAddQuickHelp", Classes::addQuickHelp);
		StubServer.on("quickHelp/APPlistQuickHelpSearch", Classes::myQuickHelps);
		StubServer.on("quickHelp/appCancelQuickHelp", Classes::cancelQuickHelp);
	}

	/** An interest class as the app reads it: the image path made absolute. */
	private static JSONObject interest(JSONObject row) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		String display = row.optString("display");
		out.put("display", display.isEmpty() || display.startsWith("http") ? display : StubServer.url(display));
		return out;
	}

	/** {"result":{"status":{...},"list":[...]}}: the module lists nest their status in result. */
	private static JSONObject list(JSONObject status, JSONArray list) throws Exception {
		return new JSONObject().put("result", status.put("list", list));
	}

	/** The rows of the page that params current_page and count_per_page ask for (else the first ten). */
	private static List<JSONObject> page(Call call, List<JSONObject> rows) {
		int page = Math.max(1, call.params.optInt("current_page", 1));
		int size = Math.max(1, call.params.optInt("count_per_page", 10));
		return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
	}

	/** One page of the interest classes; none at all is answered "error" (the app: 体验课暂未开放). */
	private static Object listInterests(Call call) throws Exception {
		List<JSONObject> rows = StubServer.store.table("interests");
		if (rows.isEmpty()) {
			return new JSONObject().put("result", "error");
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : page(call, rows)) {
			list.put(interest(row));
		}
		return list(StubServer.ok(), list);
	}

	/** One page of the token's user's registrations that are not cancelled, newest first, each with its class. */
	private static Object myRegistrations(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return list(StubServer.notLoggedIn(), new JSONArray());
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject row : StubServer.store.where("registrations", "uid", user.getString("uid"))) {
			if (!"1".equals(row.optString("state"))) {
				mine.add(row);
			}
		}
		Collections.reverse(mine);
		JSONArray list = new JSONArray();
		for (JSONObject row : page(call, mine)) {
			JSONObject item = new JSONObject(row.toString());
			item.put("interest", interest(StubServer.store.find("interests", "iid", row.getString("iid"))));
			list.put(item);
		}
		return list(StubServer.ok(), list);
	}

	private static JSONObject activeRegistration(String uid, String iid) {
		for (JSONObject row : StubServer.store.where("registrations", "uid", uid)) {
			if (row.optString("iid").equals(iid) && !"1".equals(row.optString("state"))) {
				return row;
			}
		}
		return null;
	}

	/** {"result":"exist"|"notexist"} for the token's user and the class. */
	private static Object checkRegistration(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		boolean exist = activeRegistration(user.getString("uid"), call.arg("iid")) != null;
		return new JSONObject().put("result", exist ? "exist" : "notexist");
	}

	/** Signs the token's user up: "success", "exist", "fullstarffed" (sic, as the app reads it), else "error". */
	private static Object addRegistration(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn().put("result", "error");
		}
		String uid = user.getString("uid");
		JSONObject interest = StubServer.store.find("interests", "iid", call.arg("iid"));
		if (interest == null || !"1".equals(interest.optString("state"))
				|| call.arg("name").trim().isEmpty() || call.arg("claxx").trim().isEmpty()) {
			return new JSONObject().put("result", "error");
		}
		if (activeRegistration(uid, interest.getString("iid")) != null) {
			return new JSONObject().put("result", "exist");
		}
		if (interest.optInt("registered") >= interest.optInt("max")) {
			return new JSONObject().put("result", "fullstarffed");
		}
		StubServer.store.insert("registrations", "rid", new JSONObject().put("iid", interest.getString("iid"))
				.put("uid", uid).put("name", call.arg("name").trim()).put("claxx", call.arg("claxx").trim())
				.put("ctime", Store.now()).put("state", "0"));
		interest.put("registered", String.valueOf(interest.optInt("registered") + 1));
		return new JSONObject().put("result", "success");
	}

	/** Cancels the token's user's registration rid: {"result":"success"}, else "error". */
	private static Object cancelRegistration(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn().put("result", "error");
		}
		JSONObject row = StubServer.store.find("registrations", "rid", call.arg("rid"));
		if (row == null || !row.optString("uid").equals(user.getString("uid")) || "1".equals(row.optString("state"))) {
			return new JSONObject().put("result", "error");
		}
		row.put("state", "1");
		JSONObject interest = StubServer.store.find("interests", "iid", row.getString("iid"));
		interest.put("registered", String.valueOf(Math.max(0, interest.optInt("registered") - 1)));
		return new JSONObject().put("result", "success");
	}

	/** A one-key request of the token's user; staff process it later (ptime, etime, remark). */
	private static Object addQuickHelp(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		String message = call.arg("message").trim();
		if (message.isEmpty()) {
			return StubServer.fail("1000", "请输入您的需求");
		}
		JSONObject row = StubServer.store.insert("quickhelps", "qid", new JSONObject().put("uid", user.getString("uid"))
				.put("message", message).put("state", "0").put("ctime", Store.now())
				.put("ptime", JSONObject.NULL).put("etime", JSONObject.NULL).put("remark", JSONObject.NULL));
		StubServer.log("quick help " + row.getString("qid") + " from " + user.optString("registmobile") + ": " + message);
		return StubServer.ok();
	}

	/** One page of the token's user's requests, oldest first (the app numbers them); none at all is answered "error". */
	private static Object myQuickHelps(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return list(StubServer.notLoggedIn(), new JSONArray());
		}
		List<JSONObject> mine = StubServer.store.where("quickhelps", "uid", user.getString("uid"));
		if (mine.isEmpty()) {
			return new JSONObject().put("result", "error");
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : page(call, mine)) {
			list.put(new JSONObject(row.toString()));
		}
		return list(StubServer.ok(), list);
	}

	/** Cancels request qid of the token's user while it is open: state "5", etime now. */
	private static Object cancelQuickHelp(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject row = StubServer.store.find("quickhelps", "qid", call.arg("qid"));
		if (row == null || !row.optString("uid").equals(user.getString("uid"))) {
			return StubServer.fail("1000", "需求不存在");
		}
		if ("345".contains(row.optString("state"))) {
			return StubServer.fail("1000", "需求已结束，不能取消");
		}
		row.put("state", "5").put("etime", Store.now());
		return StubServer.ok();
	}
}
