package stubserver;

import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

/** Part of the stand-in server: accounts: login, register, SMS codes, passwords. */
class Accounts {

	/** The 17 fields of a user that login and register return. */
	static final String[] USER_FIELDS = {"uid", "headphoto", "registmobile", "nickname", "addressdetail", "idcard",
			"usertype", "ct", "balance", "token", "address", "birthdate", "isdel", "sexual", "realname", "et", "examine"};

	private static final Random random = new Random();

	static void register() {
		StubServer.on("ftbuser.login", call -> {
			JSONObject user = StubServer.store.find("users", "registmobile", call.arg("registmobile"));
			if (user == null || "1".equals(user.optString("isdel"))) {
				return StubServer.fail("1001", "该手机号未注册");
			}
			if (!user.optString("password").equals(call.arg("password"))) {
				return StubServer.fail("1002", "密码错误");
			}
			return StubServer.ok("result", logIn(user));
		});

		// logintype "0" (register) wants a new phone, "1" (forgotten password) a registered one. The
		// register screen reads "result" before the code, so every answer carries one.
		StubServer.on("ftbuser.isexist", call -> {
			String phone = call.arg("registmobile");
			String type = call.arg("logintype");
			boolean exists = StubServer.store.find("users", "registmobile", phone) != null;
			if ("0".equals(type) && exists) {
				return StubServer.fail("1003", "该手机号已注册").put("result", new JSONObject());
			}
			if (!"0".equals(type) && !exists) {
				return StubServer.fail("1004", "该手机号未注册").put("result", new JSONObject());
			}
			StubServer.store.table("smscodes").remove(code(phone, type));
			String codes = String.format("%06d", random.nextInt(1000000));
			StubServer.store.table("smscodes").add(new JSONObject().put("registmobile", phone)
					.put("logintype", type).put("codes", codes).put("compared", "0"));
			StubServer.log("SMS to " + phone + ": 您的验证码是" + codes);
			return StubServer.ok("result", new JSONObject());
		});

		StubServer.on("ftbuser.register", call -> {
			String phone = call.arg("registmobile");
			JSONObject sent = code(phone, "0");
			if (sent == null || !sent.optString("codes").equals(call.arg("codes"))) {
				return StubServer.fail("1005", "验证码错误");
			}
			if (StubServer.store.find("users", "registmobile", phone) != null) {
				return StubServer.fail("1003", "该手机号已注册");
			}
			StubServer.store.table("smscodes").remove(sent);
			JSONObject user = new JSONObject();
			for (String field : USER_FIELDS) {
				user.put(field, "");
			}
			user.put("registmobile", phone).put("password", call.arg("password"))
					.put("usertype", call.arg("usertype")).put("nickname", call.arg("nickname"))
					.put("sexual", call.arg("sexual")).put("address", call.arg("address"))
					.put("examine", "0").put("balance", "0").put("isdel", "0").put("ct", Store.now());
			StubServer.store.insert("users", "uid", user);
			if ("0".equals(user.optString("usertype"))) {
				JSONObject teacher = new JSONObject().put("uid", user.getString("uid")).put("ttype", "0");
				for (String field : new String[] {"schoole", "grade", "specialty", "organization", "oraddress", "site",
						"intruduction", "honor", "assessment"}) {
					teacher.put(field, "");
				}
				for (String field : new String[] {"ouality", "manner", "speed", "count", "leveall"}) {
					teacher.put(field, "0");
				}
				StubServer.store.insert("teachers", "tid", teacher);
			}
			return StubServer.ok("result", logIn(user));
		});

		// A right code for a forgotten password allows the one forgetpwd that follows (it carries no code).
		StubServer.on("ftbuser.compare", call -> {
			JSONObject sent = code(call.arg("registmobile"), "1");
			if (sent == null || !sent.optString("codes").equals(call.arg("codes"))) {
				return StubServer.fail("1005", "验证码错误");
			}
			sent.put("compared", "1");
			return StubServer.ok();
		});

		StubServer.on("ftbuser.forgetpwd", call -> {
			String phone = call.arg("registmobile");
			JSONObject sent = code(phone, "1");
			JSONObject user = StubServer.store.find("users", "registmobile", phone);
			if (sent == null || !"1".equals(sent.optString("compared")) || user == null) {
				return StubServer.fail("1006", "请先验证手机号");
			}
			StubServer.store.table("smscodes").remove(sent);
			user.put("password", call.arg("password")).put("token", "");
			return StubServer.ok();
		});

		// The app asks the user to log in again afterwards: the old token ends here.
		StubServer.on("ftbuser.uppwd", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return StubServer.notLoggedIn();
			}
			if (!user.optString("password").equals(call.arg("oldpassword"))) {
				return StubServer.fail("1007", "原密码错误");
			}
			user.put("password", call.arg("newpassword")).put("token", "");
			return StubServer.ok();
		});
	}

	/** The last code sent to the phone for the purpose (logintype), or null. */
	private static JSONObject code(String phone, String type) {
		for (JSONObject row : StubServer.store.where("smscodes", "registmobile", phone)) {
			if (row.optString("logintype").equals(type)) {
				return row;
			}
		}
		return null;
	}

	/** Gives the user a fresh token and answers the user record, "" for any field not set. */
	static JSONObject logIn(JSONObject user) throws Exception {
		user.put("token", UUID.randomUUID().toString().replace("-", ""));
		JSONObject result = new JSONObject();
		for (String field : USER_FIELDS) {
			result.put(field, user.optString(field));
		}
		return result;
	}
}
