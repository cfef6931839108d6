package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Part of the stand-in server: personal centres and data, photos, teacher profile, income, feedback, authentication. */
class Profiles {

	static void register() {
		StubServer.on("ftbuser.consummate", Profiles::consummate);
		StubServer.on("imageupload", Profiles::imageupload);
		StubServer.on("upload/", call -> {
			byte[] file = StubServer.store.files.get(call.path.substring("upload/".length()));
			return file != null ? file : StubServer.fail("1000", "文件不存在");
		});
		StubServer.on("teacher.resetUserpic", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return StubServer.notLoggedIn();
			}
			user.put("headphoto", call.arg("headphoto"));
			return StubServer.ok();
		});
		StubServer.on("feedBack/appAddFeedBack", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return StubServer.notLoggedIn();
			}
			if (call.arg("content").trim().isEmpty()) {
				return StubServer.fail("1000", "请输入您的意见或建议");
			}
			StubServer.store.table("feedbacks").add(new JSONObject().put("uid", user.getString("uid"))
					.put("content", call.arg("content")).put("phone", call.arg("phone")).put("ct", Store.now()));
			StubServer.log("feedback from " + user.getString("registmobile") + ": " + call.arg("content"));
			return StubServer.ok();
		});
		StubServer.on("ftbuser.authentication", Profiles::authentication);
		StubServer.on("teacher.getTea", Profiles::getTea);
		StubServer.on("course.getCou", call -> {
			if (call.user() == null) {
				return StubServer.notLoggedIn();
			}
			JSONArray courses = new JSONArray();
			for (JSONObject course : StubServer.store.table("courses")) {
				courses.put(new JSONObject().put("course", course));
			}
			return StubServer.ok("resultArray", courses);
		});
		StubServer.on("teacher.update", Profiles::update);
		StubServer.on("teacher.getMyIncome", Profiles::getMyIncome);
	}

	/** The parent's own data; the photo stays as it is unless a new one was uploaded on the screen. */
	static Object consummate(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		if (call.arg("addressdetail").trim().isEmpty()) {
			return StubServer.fail("1000", "请填写真实详细的家庭地址");
		}
		for (String field : new String[] {"addressdetail", "birthdate", "nickname", "realname", "sexual"}) {
			user.put(field, call.arg(field));
		}
		if (!call.arg("headphoto").isEmpty()) {
			user.put("headphoto", call.arg("headphoto"));
		}
		return StubServer.ok("result", person(user));
	}

	/** Keeps the posted file and answers the address this server serves it at. */
	static Object imageupload(Call call) throws Exception {
		if (call.files.isEmpty()) {
			return new JSONObject().put("state", "fail");
		}
		Map<String, byte[]> files = StubServer.store.files;
		String name = "img" + (files.size() + 1) + ".jpg";
		files.put(name, call.files.values().iterator().next());
		return new JSONObject().put("state", "success").put("imageUrl", StubServer.url("upload/" + name));
	}

	/** A teacher's real name, ID number and ID photos; the teacher then waits for an administrator (examine "2"). */
	static Object authentication(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		for (String field : new String[] {"realname", "idcard", "idcardp", "idcardn"}) {
			if (call.arg(field).trim().isEmpty()) {
				return StubServer.fail("1000", "请填写完整的认证信息");
			}
		}
		user.put("realname", call.arg("realname")).put("idcard", call.arg("idcard")).put("idcardp", call.arg("idcardp"))
				.put("idcardn", call.arg("idcardn")).put("examine", "2");
		StubServer.log("authentication of " + user.getString("registmobile") + " waits for approval");
		return StubServer.ok("result", person(user));
	}

	/** The teacher's profile for the editor, with the user's name and sex and the courses with their prices. */
	static Object getTea(Call call) throws Exception {
		if (call.user() == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject user = StubServer.store.find("users", "uid", call.arg("uid"));
		JSONObject teacher = StubServer.store.find("teachers", "uid", call.arg("uid"));
		if (user == null || teacher == null) {
			return StubServer.fail("1000", "没有该老师的资料");
		}
		JSONArray tcourse = new JSONArray();
		for (JSONObject row : StubServer.store.where("tcourses", "tid", teacher.getString("tid"))) {
			JSONObject course = StubServer.store.find("courses", "cid", row.getString("cid"));
			tcourse.put(new JSONObject().put("value", row.getString("value")).put("cou", course));
		}
		JSONObject answer = new JSONObject(teacher.toString()).put("user", person(user)).put("tcourse", tcourse);
		return StubServer.ok("resultArray", new JSONArray().put(answer));
	}

	/** Saves the teacher's profile; the course list is replaced by the one sent (courses named by stage and name). */
	static Object update(Call call) throws Exception {
		Store store = StubServer.store;
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject teacher = store.find("teachers", "uid", user.getString("uid"));
		if (teacher == null) {
			return StubServer.fail("1000", "没有该老师的资料");
		}
		List<JSONObject> courses = new ArrayList<JSONObject>();
		JSONArray couall = call.params.optJSONArray("couall");
		for (int i = 0; couall != null && i < couall.length(); i++) {
			JSONObject sent = couall.getJSONObject(i);
			JSONObject course = null;
			for (JSONObject row : store.where("courses", "stype", sent.optString("stype"))) {
				if (row.getString("cname").equals(sent.optString("cname"))) {
					course = row;
				}
			}
			if (course == null) {
				return StubServer.fail("1000", "没有该课程：" + sent.optString("cname"));
			}
			courses.add(new JSONObject().put("tid", teacher.getString("tid")).put("cid", course.getString("cid"))
					.put("value", sent.optString("value")));
		}
		for (String field : new String[] {"ttype", "schoole", "grade", "organization", "oraddress", "specialty",
				"assessment", "intruduction", "honor"}) {
			teacher.put(field, call.arg(field));
		}
		// An institution teaches at its own address.
		if ("1".equals(call.arg("ttype"))) {
			teacher.put("site", call.arg("oraddress"));
		}
		user.put("realname", call.arg("realname")).put("sexual", call.arg("sexual"));
		store.table("tcourses").removeAll(store.where("tcourses", "tid", teacher.getString("tid")));
		store.table("tcourses").addAll(courses);
		return StubServer.ok();
	}

	/** Totals of the teacher's taught orders (states 6 and 8): all of them, and those whose last lesson day was last month. */
	static Object getMyIncome(Call call) throws Exception {
		if (call.user() == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject teacher = StubServer.store.find("teachers", "uid", call.arg("uid"));
		if (teacher == null) {
			return StubServer.fail("1000", "没有该老师的资料");
		}
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(month.getTime());
		double all = 0, last = 0;
		for (JSONObject order : StubServer.store.where("orders", "tid", teacher.getString("tid"))) {
			String state = order.optString("orderstate");
			if (state.equals("6") || state.equals("8")) {
				double total = Double.parseDouble(order.optString("total", "0"));
				all += total;
				if (order.optString("edate").startsWith(lastMonth)) {
					last += total;
				}
			}
		}
		return StubServer.ok("result", new JSONObject().put("monthIncome", money(last)).put("allIncome", money(all)));
	}

	private static String money(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
	}

	/** A user as the app reads one: every field but the password. */
	static JSONObject person(JSONObject user) throws Exception {
		JSONObject person = new JSONObject(user.toString());
		person.remove("password");
		return person;
	}
}
