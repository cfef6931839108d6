package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server: booking, confirming and paying orders, coupons, order detail.
 *
 * An order is added unpaid (orderstate "0"); payment (offline) or Alipay's notice moves it to "2";
 * cancelsOrPay marks "10" (Alipay payment started) or "9" (payment cancelled), and the order can still
 * be paid from the payment screen, so its slots stay booked. A coupon is issued to a user by phone
 * (ucoupons.registmobile); it counts as expired ("2") once its coupon's etime has passed.
 */
class Booking {

	/** The slots ttime9 ... ttime20 of a day in orderall: "yyyy-MM-dd={ttime9=V,...,ttime20=V}". */
	private static final Pattern DAY = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})=\\{([^}]*)\\}");

	static void register() {
		StubServer.on("teacher.getAll", Booking::getAll);
		StubServer.on("ftbuser.update", Booking::updateAddress);
		StubServer.on("orders.add", Booking::add);
		StubServer.on("orders.payment", Booking::payment);
		StubServer.on("orders.cancelsOrPay", Booking::cancelsOrPay);
		StubServer.on("paynotifyaction!doNotify.action", Booking::alipayNotify);
		StubServer.on("orders.ordernum", Booking::ordernum);
		StubServer.on("coupons.getucoupons", call -> coupons(call, true));
		StubServer.on("coupons.getallucoupons", call -> coupons(call, false));
	}

	/** The teacher's courses with prices and his timetable from tomorrow on, for booking. */
	static Object getAll(Call call) throws Exception {
		Store store = StubServer.store;
		JSONObject teacher = store.find("teachers", "tid", call.arg("tid"));
		if (teacher == null) {
			return StubServer.fail("1000", "该老师不存在");
		}
		JSONArray tc = new JSONArray();
		for (JSONObject row : store.where("tcourses", "tid", teacher.getString("tid"))) {
			tc.put(new JSONObject().put("tid", row.getString("tid")).put("value", row.getString("value"))
					.put("cou", course(row.getString("cid"))));
		}
		String today = day(new Date());
		JSONArray tdate = new JSONArray();
		for (JSONObject row : store.where("timetable", "tid", teacher.getString("tid"))) {
			if (row.getString("tdate").compareTo(today) > 0) {
				tdate.put(row);
			}
		}
		// site: an institution's fixed teaching place, else the booking parent's (uid) own address, offered as "默认地址".
		JSONObject parent = store.find("users", "uid", call.arg("uid"));
		String site = "1".equals(teacher.optString("ttype")) ? teacher.optString("site")
				: parent == null ? "" : parent.optString("addressdetail");
		JSONObject job = new JSONObject().put("tid", teacher.getString("tid")).put("ttype", teacher.optString("ttype"))
				.put("site", site).put("tc", tc).put("tdate", tdate);
		return StubServer.ok("resultArray", new JSONArray().put(job));
	}

	/** A new teaching address for the user (the booking screen's "新地址"). */
	static Object updateAddress(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		if (call.arg("addressdetail").trim().isEmpty()) {
			return StubServer.fail("1000", "请输入授课地址");
		}
		user.put("addressdetail", call.arg("addressdetail"));
		return StubServer.ok("result", new JSONObject().put("addressdetail", user.getString("addressdetail")));
	}

	/** Creates an unpaid order and books its chosen slots (1 in orderall) in the teacher's timetable. */
	static Object add(Call call) throws Exception {
		Store store = StubServer.store;
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject teacher = store.find("teachers", "tid", call.arg("tid"));
		JSONObject tcourse = null;
		for (JSONObject row : store.where("tcourses", "tid", call.arg("tid"))) {
			if (row.getString("cid").equals(call.arg("cid"))) {
				tcourse = row;
			}
		}
		if (teacher == null || tcourse == null) {
			return StubServer.fail("1000", "该老师没有开设此课程");
		}
		String orderall = call.arg("orderall");
		List<JSONObject> slots = new ArrayList<JSONObject>();
		List<String> keys = new ArrayList<String>();
		Matcher day = DAY.matcher(orderall);
		while (day.find()) {
			JSONObject row = timetable(teacher.getString("tid"), day.group(1));
			for (String slot : day.group(2).split(",")) {
				String[] kv = slot.split("=");
				if (kv.length == 2 && kv[1].equals("1")) {
					if (row == null || !row.optString(kv[0]).equals("2")) {
						return StubServer.fail("1000", "所选时间已被预约或未开放，请重新选择");
					}
					slots.add(row);
					keys.add(kv[0]);
				}
			}
		}
		if (slots.isEmpty()) {
			return StubServer.fail("1000", "请选择上课时间");
		}
		for (int i = 0; i < slots.size(); i++) {
			slots.get(i).put(keys.get(i), "1");
		}
		String total = String.valueOf(slots.size() * Float.parseFloat(tcourse.getString("value")));
		JSONObject order = store.insert("orders", "oid", new JSONObject().put("uid", user.getString("uid"))
				.put("tid", teacher.getString("tid")).put("cid", tcourse.getString("cid"))
				.put("sdate", call.arg("sdate")).put("edate", call.arg("edate")).put("orderall", orderall)
				.put("total", total).put("counthour", String.valueOf(slots.size())).put("isusercoupons", "0")
				.put("conum", "").put("paymode", "").put("orderstate", "0")
				.put("atype", "1".equals(teacher.optString("ttype")) ? "1" : "0").put("ct", Store.now()).put("tdel", "0"));
		order.put("ordernum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", Integer.parseInt(order.getString("oid"))));
		StubServer.log("order " + order.getString("ordernum") + " added by " + user.getString("registmobile"));
		JSONObject answer = new JSONObject().put("ordernum", order.getString("ordernum"))
				.put("select", course(tcourse.getString("cid")).getString("stype")).put("total", total);
		return StubServer.ok("resultArray", new JSONArray().put(answer));
	}

	/** Offline payment: records the mode, uses the coupon if one is named, and the order waits for the teacher. */
	static Object payment(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = unpaidOrder(user, call.arg("ordernum"));
		if (order == null) {
			return StubServer.fail("1000", "订单不存在或已支付");
		}
		if ("1".equals(call.arg("isusercoupons")) && useCoupon(user, call.arg("conum")) == null) {
			return StubServer.fail("1000", "该优惠券不可用");
		}
		paid(order, call.arg("paymode"), call.arg("isusercoupons"), call.arg("conum"));
		return StubServer.ok();
	}

	/** State 10: an Alipay payment has started; state 9: it failed or was cancelled. */
	static Object cancelsOrPay(Call call) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = unpaidOrder(user, call.arg("ordernum"));
		if (order == null) {
			return StubServer.fail("1000", "订单不存在或已支付");
		}
		if (!call.arg("state").equals("9") && !call.arg("state").equals("10")) {
			return StubServer.fail("1000", "订单状态错误");
		}
		order.put("orderstate", call.arg("state"));
		return StubServer.ok();
	}

	/**
	 * Alipay's notice of a payment (form fields out_trade_no, body "isusercoupons:conum", total_fee,
	 * trade_status): a paid amount that matches the order (less the coupon) pays the order. Alipay
	 * reads the answer "success"; anything else makes it send the notice again.
	 */
	static Object alipayNotify(Call call) throws Exception {
		Store store = StubServer.store;
		StubServer.log("alipay notice " + call.form);
		JSONObject order = store.find("orders", "ordernum", call.arg("out_trade_no"));
		if (order == null) {
			return "fail";
		}
		if (isPaid(order)) {
			return "success";
		}
		String status = call.arg("trade_status");
		if (!status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")) {
			return "fail";
		}
		String[] body = call.arg("body").split(":", 2);
		String isusercoupons = body[0];
		String conum = body.length > 1 ? body[1] : "";
		JSONObject user = store.find("users", "uid", order.getString("uid"));
		double due = Double.parseDouble(order.getString("total"));
		JSONObject coupon = null;
		if (isusercoupons.equals("1")) {
			coupon = usableCoupon(user, conum);
			if (coupon == null) {
				return "fail";
			}
			due -= Double.parseDouble(coupon.getJSONObject("cou").getString("value"));
		}
		if (Math.abs(due - Double.parseDouble(call.arg("total_fee"))) > 0.005) {
			return "fail";
		}
		if (coupon != null) {
			useCoupon(user, conum);
		}
		paid(order, "1", isusercoupons, conum);
		return "success";
	}

	/** An order's detail, for its parent or its teacher. */
	static Object ordernum(Call call) throws Exception {
		Store store = StubServer.store;
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONObject order = store.find("orders", "ordernum", call.arg("ordernum"));
		JSONObject teacher = order == null ? null : store.find("teachers", "tid", order.getString("tid"));
		if (order == null || teacher == null || !user.getString("uid").equals(order.getString("uid"))
				&& !user.getString("uid").equals(teacher.getString("uid"))) {
			return StubServer.fail("1000", "订单不存在");
		}
		JSONObject parent = store.find("users", "uid", order.getString("uid"));
		JSONObject teacherUser = person(store.find("users", "uid", teacher.getString("uid")));
		// The client shows the teacher user's address for an order taught at the teacher's site (atype not "0").
		if (!order.getString("atype").equals("0")) {
			teacherUser.put("addressdetail", teacher.optString("site"));
		}
		JSONObject fo = new JSONObject(order.toString());
		fo.put("fu", person(parent)).put("cou", course(order.getString("cid")))
				.put("teacher", new JSONObject().put("tid", teacher.getString("tid")).put("uid", teacher.getString("uid"))
						.put("ttype", teacher.optString("ttype")).put("site", teacher.optString("site"))
						.put("user", teacherUser))
				.put("stime", order.getString("sdate")).put("etime", order.getString("edate"));
		return StubServer.ok("result", new JSONObject().put("fo", fo));
	}

	/** The token user's coupons, a page at a time: only the usable ones, or all with their state. */
	static Object coupons(Call call, boolean usableOnly) throws Exception {
		JSONObject user = call.user();
		if (user == null) {
			return StubServer.notLoggedIn();
		}
		JSONArray all = new JSONArray();
		for (JSONObject row : StubServer.store.where("ucoupons", "registmobile", user.getString("registmobile"))) {
			JSONObject coupon = userCoupon(user, row);
			if (!usableOnly || usable(coupon)) {
				all.put(coupon);
			}
		}
		int page = Math.max(1, parse(call.arg("current_page"), 1));
		int count = Math.max(1, parse(call.arg("count_per_page"), 10));
		JSONArray uclist = new JSONArray();
		for (int i = (page - 1) * count; i < Math.min(all.length(), page * count); i++) {
			uclist.put(all.get(i));
		}
		return StubServer.ok("result", new JSONObject().put("uclist", uclist).put("current_page", String.valueOf(page))
				.put("countNu", all.length()));
	}

	private static JSONObject userCoupon(JSONObject user, JSONObject row) throws Exception {
		JSONObject cou = StubServer.store.find("coupons", "coid", row.getString("coid"));
		String isused = row.getString("isused");
		if (isused.equals("0") && !cou.optString("etime").isEmpty() && cou.getString("etime").compareTo(Store.now()) < 0) {
			isused = "2";
		}
		return new JSONObject().put("ucid", row.getString("ucid")).put("uid", user.getString("uid"))
				.put("coid", row.getString("coid")).put("conum", row.getString("conum")).put("isused", isused)
				.put("cou", new JSONObject(cou.toString()));
	}

	/** The user's coupon by number if it can be used now, or null. */
	private static JSONObject usableCoupon(JSONObject user, String conum) throws Exception {
		JSONObject row = StubServer.store.find("ucoupons", "conum", conum);
		if (row == null || user == null || !row.getString("registmobile").equals(user.getString("registmobile"))) {
			return null;
		}
		JSONObject coupon = userCoupon(user, row);
		return usable(coupon) ? coupon : null;
	}

	/** Unused, not expired and already valid. */
	private static boolean usable(JSONObject coupon) throws Exception {
		return coupon.getString("isused").equals("0") && coupon.getJSONObject("cou").optString("stime").compareTo(Store.now()) <= 0;
	}

	/** Marks the user's coupon used; null when it can't be used. */
	private static JSONObject useCoupon(JSONObject user, String conum) throws Exception {
		JSONObject coupon = usableCoupon(user, conum);
		if (coupon != null) {
			StubServer.store.find("ucoupons", "conum", conum).put("isused", "1");
		}
		return coupon;
	}

	private static void paid(JSONObject order, String paymode, String isusercoupons, String conum) throws Exception {
		order.put("paymode", paymode).put("isusercoupons", isusercoupons).put("conum", conum).put("orderstate", "2");
		StubServer.log("order " + order.getString("ordernum") + " paid, paymode " + paymode);
	}

	private static boolean isPaid(JSONObject order) {
		String state = order.optString("orderstate");
		return !state.equals("0") && !state.equals("9") && !state.equals("10");
	}

	/** The user's own order that is not paid yet, or null. */
	private static JSONObject unpaidOrder(JSONObject user, String ordernum) {
		JSONObject order = StubServer.store.find("orders", "ordernum", ordernum);
		if (order == null || !order.optString("uid").equals(user.optString("uid")) || isPaid(order)) {
			return null;
		}
		return order;
	}

	private static JSONObject timetable(String tid, String tdate) {
		for (JSONObject row : StubServer.store.where("timetable", "tid", tid)) {
			if (row.optString("tdate").equals(tdate)) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject course(String cid) throws Exception {
		JSONObject course = StubServer.store.find("courses", "cid", cid);
		return course == null ? new JSONObject().put("cid", cid).put("cname", "").put("stype", "0").put("ctype", "0")
				: new JSONObject(course.toString());
	}

	private static JSONObject person(JSONObject user) throws Exception {
		JSONObject person = new JSONObject();
		for (String key : new String[] {"uid", "nickname", "realname", "registmobile", "addressdetail", "headphoto"}) {
			person.put(key, user == null ? "" : user.optString(key));
		}
		if (!person.getString("headphoto").isEmpty() && !person.getString("headphoto").startsWith("http")) {
			person.put("headphoto", StubServer.url(person.getString("headphoto")));
		}
		return person;
	}

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
