package stubserver;

import org.json.JSONObject;

import java.util.UUID;

/** Part of the stand-in server: accounts: login, register, SMS codes, passwords. */
class Accounts {

	/** The 17 fields of a user that login and register return. */
	static final String[] USER_FIELDS = {"uid", "headphoto", "registmobile", "nickname", "addressdetail", "idcard",
			"usertype", "ct", "balance", "token", "address", "birthdate", "isdel", "sexual", "realname", "et", "examine"};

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
