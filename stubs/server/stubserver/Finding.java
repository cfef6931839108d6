package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Part of the stand-in server: finding teachers: lists, search, hot words, filters, teacher page, comments, favourites. */
class Finding {

	/** The filter screen's course categories (keys of "con", with or without quotes) and their ctype. */
	private static final String[][] CATEGORIES = {{"xq", "3"}, {"wk", "0"}, {"lk", "1"}, {"zh", "2"}};

	static void register() {
		// Teachers by school stage, with the filters of the filter screen; 10 a page.
		StubServer.on("teacher.searchteacher", call -> {
			String stype = call.arg("stype");
			String sexual = call.arg("sexual");
			Set<String> wanted = courseFilter(call.params.optJSONObject("con"));
			double[] range = priceRange(call.arg("value"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject teacher : listedTeachers()) {
				JSONObject user = StubServer.store.find("users", "uid", teacher.optString("uid"));
				if (!sexual.isEmpty() && !sexual.equals("2") && !sexual.equals(user.optString("sexual"))) {
					continue;
				}
				boolean match = false;
				for (JSONObject tcourse : tcourses(teacher, stype)) {
					JSONObject cou = tcourse.getJSONObject("cou");
					double price = number(tcourse.optString("value"));
					match |= (wanted == null || wanted.contains(cou.optString("ctype") + ":" + cou.optString("cname")))
							&& price >= range[0] && (range[1] == 0 || price <= range[1]);
				}
				if (match) {
					found.add(teacher(teacher).put("tcourse", new JSONArray(tcourses(teacher, stype))));
				}
			}
			return page(call, found, "tlist");
		});

		// Free-text search over the teacher's name, school or institution and courses.
		StubServer.on("teacher.getTeaList", call -> {
			String content = call.arg("content").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject teacher : listedTeachers()) {
				JSONObject user = StubServer.store.find("users", "uid", teacher.optString("uid"));
				String text = user.optString("nickname") + " " + user.optString("realname") + " "
						+ teacher.optString("schoole") + " " + teacher.optString("organization");
				JSONArray cname = courseNames(teacher);
				for (int i = 0; i < cname.length(); i++) {
					text += " " + cname.getString(i);
				}
				if (text.contains(content)) {
					// The list shows allIncome as the price an hour "起": the lowest of the teacher's prices.
					found.add(teacher(teacher).put("cname", cname).put("allIncome", lowestPrice(teacher)));
				}
			}
			if (!content.isEmpty() && call.arg("current_page").equals("1")) {
				searched(content);
			}
			return page(call, found, "list");
		});

		// A teacher's page; "value" tells whether the viewer (userid) has this teacher in the favourites.
		StubServer.on("teacher.get", call -> {
			JSONObject teacher = StubServer.store.find("teachers", "uid", call.arg("uid"));
			if (teacher == null) {
				return StubServer.fail("1041", "该老师不存在");
			}
			JSONObject job = teacher(teacher);
			job.put("value", collect(call.arg("uid"), call.arg("userid")) == null ? "0" : "1");
			List<JSONObject> evaluations = evaluations(teacher);
			if (!evaluations.isEmpty()) {
				job.put("eva", evaluation(evaluations.get(0)));
			}
			return StubServer.ok("resultArray", new JSONArray().put(job));
		});

		// The course names of a school stage, for the filter screen.
		StubServer.on("course.getclist", call -> {
			JSONArray courses = new JSONArray();
			for (JSONObject course : StubServer.store.table("courses")) {
				if (call.arg("stype").isEmpty() || call.arg("stype").equals(course.optString("stype"))) {
					courses.put(new JSONObject(course.toString()));
				}
			}
			return StubServer.ok("resultArray", courses);
		});

		// The most searched words, as many as asked for; anyone may ask, but not with a token gone stale.
		StubServer.on("topsearch.list", call -> {
			if (!call.token.isEmpty() && call.user() == null) {
				return StubServer.notLoggedIn();
			}
			List<JSONObject> words = new ArrayList<JSONObject>(StubServer.store.table("topsearch"));
			Collections.sort(words, (a, b) -> b.optInt("hits") - a.optInt("hits"));
			return page(call, words, "list");
		});

		// A teacher's comments, newest first, with the teacher's scores.
		StubServer.on("evluation.selectPage", call -> {
			JSONObject teacher = StubServer.store.find("teachers", "uid", call.arg("uid"));
			if (teacher == null) {
				return StubServer.fail("1041", "该老师不存在");
			}
			List<JSONObject> eList = new ArrayList<JSONObject>();
			for (JSONObject row : evaluations(teacher)) {
				eList.add(evaluation(row));
			}
			JSONObject answer = page(call, eList, "eList");
			answer.getJSONObject("result").put("list", teacher(teacher));
			return answer;
		});

		StubServer.on("collect.save", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return StubServer.notLoggedIn();
			}
			if (StubServer.store.find("teachers", "uid", call.arg("uid")) == null) {
				return StubServer.fail("1041", "该老师不存在");
			}
			if (collect(call.arg("uid"), user.optString("uid")) != null) {
				return StubServer.fail("1029", "您已收藏过该老师");
			}
			StubServer.store.table("collects").add(new JSONObject().put("uid", call.arg("uid"))
					.put("userid", user.optString("uid")).put("ct", Store.now()));
			return StubServer.ok();
		});

		StubServer.on("collect.delCollect", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return StubServer.notLoggedIn();
			}
			StubServer.store.table("collects").remove(collect(call.arg("uid"), user.optString("uid")));
			return StubServer.ok();
		});

		// The viewer's favourite teachers, last collected first.
		StubServer.on("collect.getList", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return StubServer.notLoggedIn();
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject row : StubServer.store.where("collects", "userid", user.optString("uid"))) {
				JSONObject teacher = StubServer.store.find("teachers", "uid", row.optString("uid"));
				JSONObject fu = user(StubServer.store.find("users", "uid", row.optString("uid")));
				// Shown as "学校:"/"机构:" + site: the school, or the institution.
				fu.put("teacher", new JSONObject().put("ttype", teacher.optString("ttype"))
						.put("site", teacher.optString("1".equals(teacher.optString("ttype")) ? "organization" : "schoole"))
						.put("intruduction", teacher.optString("intruduction")).put("value", lowestPrice(teacher))
						.put("cname", courseNames(teacher)).put("leveall", level(teacher)));
				found.add(0, new JSONObject().put("uid", row.optString("uid")).put("userid", row.optString("userid"))
						.put("fu", fu));
			}
			return page(call, found, "list");
		});
	}

	/** Approved teachers whose user still exists, best rated first. */
	private static List<JSONObject> listedTeachers() {
		List<JSONObject> teachers = new ArrayList<JSONObject>();
		for (JSONObject teacher : StubServer.store.table("teachers")) {
			JSONObject user = StubServer.store.find("users", "uid", teacher.optString("uid"));
			if (user != null && "1".equals(user.optString("examine")) && !"1".equals(user.optString("isdel"))) {
				teachers.add(teacher);
			}
		}
		Collections.sort(teachers, (a, b) -> Double.compare(number(level(b)), number(level(a))));
		return teachers;
	}

	/** A teacher as the lists and pages read it: the teachers row, its user and its level as a number. */
	private static JSONObject teacher(JSONObject teacher) throws Exception {
		JSONObject job = new JSONObject(teacher.toString());
		job.put("user", user(StubServer.store.find("users", "uid", teacher.optString("uid"))));
		job.put("leveall", level(teacher));
		for (String field : new String[] {"ouality", "manner", "speed", "count"}) {
			job.put(field, teacher.optString(field, "0"));
		}
		return job;
	}

	private static JSONObject user(JSONObject user) throws Exception {
		JSONObject fu = new JSONObject();
		for (String field : new String[] {"uid", "nickname", "headphoto", "realname", "sexual", "addressdetail"}) {
			fu.put(field, user.optString(field));
		}
		return fu;
	}

	/** The teacher's level as stored; an empty one (not rated yet) is given as it is, as the other scores are. */
	private static String level(JSONObject teacher) {
		String level = teacher.optString("leveall");
		return level.isEmpty() || level.matches("\\d+(\\.\\d+)?") ? level : "0";
	}

	/** The teacher's courses (at the stage, when one is given), cheapest first: {tid, cid, value, cou}. */
	private static List<JSONObject> tcourses(JSONObject teacher, String stype) throws Exception {
		List<JSONObject> tcourses = new ArrayList<JSONObject>();
		for (JSONObject row : StubServer.store.where("tcourses", "tid", teacher.optString("tid"))) {
			JSONObject course = StubServer.store.find("courses", "cid", row.optString("cid"));
			if (course != null && (stype.isEmpty() || stype.equals(course.optString("stype")))) {
				tcourses.add(new JSONObject(row.toString()).put("cou", new JSONObject(course.toString())));
			}
		}
		Collections.sort(tcourses, (a, b) -> Double.compare(number(a.optString("value")), number(b.optString("value"))));
		return tcourses;
	}

	private static JSONArray courseNames(JSONObject teacher) throws Exception {
		Set<String> names = new HashSet<String>();
		JSONArray cname = new JSONArray();
		for (JSONObject tcourse : tcourses(teacher, "")) {
			if (names.add(tcourse.getJSONObject("cou").optString("cname"))) {
				cname.put(tcourse.getJSONObject("cou").optString("cname"));
			}
		}
		return cname;
	}

	private static String lowestPrice(JSONObject teacher) throws Exception {
		List<JSONObject> tcourses = tcourses(teacher, "");
		return tcourses.isEmpty() ? "0" : tcourses.get(0).optString("value");
	}

	/**
	 * The courses that "con" asks for, as "ctype:cname", or null for any course. Each category's value is
	 * '' (no choice) or the checked names, e.g. "'all',数学" with its double quotes; 'all' takes the whole category.
	 */
	private static Set<String> courseFilter(JSONObject con) {
		if (con == null) {
			return null;
		}
		Set<String> wanted = null;
		for (String[] category : CATEGORIES) {
			String value = con.optString(category[0], con.optString("'" + category[0] + "'"));
			value = value.replace("\"", "").trim();
			if (value.isEmpty() || value.equals("''")) {
				continue;
			}
			if (wanted == null) {
				wanted = new HashSet<String>();
			}
			for (String name : value.split(",")) {
				name = name.replace("'", "").trim();
				if (name.equals("all")) {
					for (JSONObject course : StubServer.store.where("courses", "ctype", category[1])) {
						wanted.add(category[1] + ":" + course.optString("cname"));
					}
				} else {
					wanted.add(category[1] + ":" + name);
				}
			}
		}
		return wanted;
	}

	/** "50-99" gives {50, 99}; an upper bound 0 ("150-0") or no range means no upper bound. */
	private static double[] priceRange(String value) {
		String[] bounds = value.split("-");
		if (bounds.length != 2) {
			return new double[] {0, 0};
		}
		return new double[] {number(bounds[0]), number(bounds[1])};
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject collect(String uid, String userid) {
		for (JSONObject row : StubServer.store.where("collects", "uid", uid)) {
			if (row.optString("userid").equals(userid)) {
				return row;
			}
		}
		return null;
	}

	/** The evaluations of a teacher, newest first. */
	private static List<JSONObject> evaluations(JSONObject teacher) {
		List<JSONObject> rows = new ArrayList<JSONObject>(StubServer.store.where("evaluations", "tid", teacher.optString("tid")));
		Collections.reverse(rows);
		Collections.sort(rows, (a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
		return rows;
	}

	/** An evaluation with its author as "fu" (JSON null when the author is gone). */
	private static JSONObject evaluation(JSONObject row) throws Exception {
		JSONObject eva = new JSONObject(row.toString());
		JSONObject author = StubServer.store.find("users", "uid", row.optString("cuid"));
		eva.put("fu", author == null ? JSONObject.NULL : user(author));
		return eva;
	}

	/** Counts a search for the hot words. */
	private static void searched(String content) throws Exception {
		JSONObject word = StubServer.store.find("topsearch", "name", content);
		if (word == null) {
			word = new JSONObject().put("name", content).put("hits", "0");
			StubServer.store.table("topsearch").add(word);
		}
		word.put("hits", String.valueOf(word.optInt("hits") + 1));
	}

	/** One page of rows: {"result": {key: rows, "current_page", "page_count"}}. */
	private static JSONObject page(Call call, List<JSONObject> rows, String key) throws Exception {
		int page = Math.max(1, (int) number(call.arg("current_page")));
		int count = (int) number(call.arg("count_per_page"));
		count = count > 0 ? count : 10;
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i < rows.size() && i < page * count; i++) {
			list.put(rows.get(i));
		}
		return StubServer.ok("result", new JSONObject().put(key, list).put("current_page", String.valueOf(page))
				.put("page_count", (rows.size() + count - 1) / count));
	}
}
