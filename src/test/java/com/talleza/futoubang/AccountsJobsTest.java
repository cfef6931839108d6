/*
 * Drives the account flows through the real screens against StubServer: logging in, registering
 * with an SMS code, resetting a forgotten password, changing it, logging out, and restoring a
 * session on restart. Each test types into views and clicks, waits for the screen to finish or for
 * a toast, then checks three places: the UserInfo held by the AppContext singleton, the
 * AppSharedPreferences it persists, and the user rows in StubServer.store. Valid codes are read
 * back from StubServer's log, so a step that types one must wait until the server has logged the
 * message. The seed accounts 13800000001 and 13800000002 start with password 123456, and the reset
 * and change tests rewrite their rows.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talleza.futoubang.Tools.AppSharedPreferences;
import com.talleza.futoubang.activity.CQS_ForgetPwActivity;
import com.talleza.futoubang.activity.CQS_PersonalCentreAcivity;
import com.talleza.futoubang.activity.CQS_PersonalDataActivity;
import com.talleza.futoubang.activity.CQS_TMoreSettingActivity;
import com.talleza.futoubang.activity.CQS_TPersonalCentreActivity;
import com.talleza.futoubang.activity.CQS_UpdatePsw;
import com.talleza.futoubang.activity.DetailLoginActivity;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.LoginActivity;
import com.talleza.futoubang.activity.OrderActivity;
import com.talleza.futoubang.activity.RegisterActivity;
import com.talleza.futoubang.activity.ResetPassWord;
import com.talleza.futoubang.activity.TeacherDetailActivity;
import com.talleza.futoubang.activity.WTY_UserServiceAgreementActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.info.UserInfo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Uses ServerTestCase's helpers (open, next, type, click, waitFor, loginAs); a test that needs a
 * logged-in user calls loginAs itself rather than relying on an earlier test.
 */
public class AccountsJobsTest extends ServerTestCase {

	static UserInfo user() {
		// Fetched from the singleton on every call, so no test keeps a reference across a login,
		// logout or onCreate.
		return AppContext.getInstance().getUserInfo();
	}

	static JSONObject row(String phone) {
		// Matches on registmobile in the users table; the failed-registration test expects null
		// for a phone that has no row.
		return StubServer.store.find("users", "registmobile", phone);
	}

	/** Waits for a toast with the text and checks it is the latest one. */
	static void waitForToast(String text) {
		// Polls until the newest toast equals the text; if that same text was already the latest
		// before the action, the wait passes at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the stand-in server "sent" to the phone last. */
	static String smsCode(String phone) {
		String code = null;
		// Scans the whole log and keeps the last match, so a resent code replaces the earlier one;
		// the colon in the prefix stops a shorter phone from matching a longer one.
		for (String line : StubServer.log()) {
			if (line.startsWith("SMS to " + phone + ":")) {
				// The code is the last six characters of the line, e.g. a line ending in 482913
				// gives 482913; this returns null until any line for the phone exists.
				code = line.substring(line.length() - 6);
			}
		}
		return code;
	}

	static String waitForSms(String phone) {
		// smsCode runs twice, once to poll and once for the value; the second scan still returns
		// the newest code.
		waitFor(() -> smsCode(phone) != null);
		return smsCode(phone);
	}

	/** Job 1: Home's "我的" while logged out, the login screen, remembered password, Home again. */
	@Test
	public void logInFromHomeRemembersThePasswordAndOpensHome() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.imageview_home_my);
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.edittext_login_phone, "13800000002");
		type(login, R.id.edittext_login_password, "123456");
		((CheckBox) login.findViewById(R.id.checkbox_login_knowpw)).setChecked(true);
		JPushInterface.setAlias(login, null, null); // the stand-in's alias outlives earlier tests
		click(login, R.id.textview_login_login);
		// The login screen finishes only after the server's answer is handled, so checks before
		// this point would race the request.
		waitFor(login::isFinishing);

		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// Login opened from Home starts a new HomeActivity rather than only finishing.
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(user().isLogin());
		assertEquals("2", user().getUid());
		assertEquals("李家长", user().getNickname());
		assertEquals("北京市朝阳区建国路8号", user().getAddressdetail());
		// The token must be exactly the one the server stored for this phone, not one made up on
		// the device.
		assertEquals(row("13800000002").getString("token"), user().getToken());
		// The alias was cleared before the click, so "2" here can only have been set by this
		// login.
		assertEquals("2", JPushInterface.getAlias());
		// The saved userInfo string carries the token, which is what the restart test later reads
		// back.
		assertTrue(AppSharedPreferences.getString("userInfo", "").contains(user().getToken()));

		// The next login screen is filled in from the remembered phone and password.
		LoginActivity again = open(LoginActivity.class);
		assertEquals("13800000002", ((TextView) again.findViewById(R.id.edittext_login_phone)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.edittext_login_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox_login_knowpw)).isChecked());
	}

	/** A wrong password gets the server's message; an invalid phone is not sent at all. */
	@Test
	public void wrongPasswordIsRefusedAndAnInvalidPhoneSendsNothing() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edittext_login_phone, "13800000002");
		type(login, R.id.edittext_login_password, "654321");
		click(login, R.id.textview_login_login);
		// The toast text comes from the server's reply, not from a check on the screen.
		waitForToast("密码错误");
		assertFalse(user().isLogin());
		assertFalse(login.isFinishing());
		// Nothing is persisted by a failed attempt; this relies on the test starting with no saved
		// session.
		assertEquals("", AppSharedPreferences.getString("userInfo", ""));

		// Clearing the dialog first lets assertNull below show that no progress dialog appeared,
		// so no request was started.
		DialogUtils.dialog = null;
		int toasts = ShadowToast.shownToastCount();
		// Ten digits, one short of the eleven the other phones have.
		type(login, R.id.edittext_login_phone, "1380000000");
		type(login, R.id.edittext_login_password, "123456");
		click(login, R.id.textview_login_login);
		assertNull(DialogUtils.dialog);
		// The toast count does not change: the screen rejects this phone without any message.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(user().isLogin());
	}

	/** Job 2: a logged-out parent taps "预约" on a teacher's page, logs in, and is back on it logged in. */
	@Test
	public void logInFromATeachersPageGoesBackToIt() throws Exception {
		// The extras the teacher page is opened with; uid "1" is the teacher whose page the
		// booking button belongs to.
		Intent page = new Intent().putExtra("uid", "1").putExtra("headurl", "");
		TeacherDetailActivity detail = open(TeacherDetailActivity.class, page);
		click(detail, R.id.textview_teacherdetail_order);
		assertEquals("请您登陆后再预约", ShadowToast.getTextOfLatestToast());
		// Logged out, the button asks for a result from DetailLoginActivity instead of starting
		// the order screen.
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(DetailLoginActivity.class.getName(), asked.intent.getComponent().getClassName());

		// Opened with the very intent the teacher page sent, so whatever extras it carries reach
		// the login screen.
		DetailLoginActivity login = open(DetailLoginActivity.class, asked.intent);
		type(login, R.id.edittext_login_phone, "13800000002");
		type(login, R.id.edittext_login_password, "123456");
		click(login, R.id.textview_login_login);
		waitFor(login::isFinishing);
		// Result code 1 is the value then handed back to the teacher page.
		assertEquals(1, shadowOf(login).getResultCode());
		assertTrue(user().isLogin());
		assertEquals(row("13800000002").getString("token"), user().getToken());
		assertEquals("0", user().getExamine());

		// Delivering result 1 mimics coming back from login; after it, the same button starts
		// OrderActivity instead of asking to log in.
		shadowOf(detail).receiveResult(asked.intent, 1, null);
		click(detail, R.id.textview_teacherdetail_order);
		assertEquals(OrderActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the register screen from the login screen and fills it in up to the code. */
	static RegisterActivity registerScreen(String name, String phone) {
		// Both password boxes get 112233; code, sex, role and the agreement box keep their
		// defaults, and an empty name or phone is passed through, which later tests use to trigger
		// the screen's checks.
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.textview_login_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.edittext_register_name, name);
		type(register, R.id.edittext_register_phone, phone);
		type(register, R.id.edittext_register_password, "112233");
		type(register, R.id.edittext_register_spassword, "112233");
		return register;
	}

	/** Job 3: a parent gets a code, registers and is logged in. */
	@Test
	public void parentRegistersWithTheCodeAndIsLoggedIn() throws Exception {
		RegisterActivity register = registerScreen("张妈妈", "13900000003");
		// Asking for a code is what makes the server log the SMS that waitForSms reads.
		click(register, R.id.textview_register_getcode);
		String code = waitForSms("13900000003");
		TextView getCode = (TextView) register.findViewById(R.id.textview_register_getcode);
		// While counting down, the button text ends in 秒 and the button stays disabled.
		waitFor(() -> getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isEnabled());
		RadioGroup sex = (RadioGroup) register.findViewById(R.id.radiogroup_register_sex);
		// The second sex option is stored as sexual "0".
		sex.check(sex.getChildAt(1).getId());
		type(register, R.id.edittext_register_code, code);
		click(register, R.id.textview_register_register);
		waitFor(register::isFinishing);

		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		JSONObject created = row("13900000003");
		// With the role group left at its default the new user is a parent, usertype "1".
		assertEquals("1", created.getString("usertype"));
		assertEquals("张妈妈", created.getString("nickname"));
		assertEquals("0", created.getString("sexual"));
		assertEquals("112233", created.getString("password"));
		assertTrue(user().isLogin());
		assertEquals(created.getString("uid"), user().getUid());
		assertEquals(created.getString("token"), user().getToken());
		// A parent gets no teachers row.
		assertEquals(0, StubServer.store.where("teachers", "uid", created.getString("uid")).size());
		// Registration keeps no password (its box is the agreement): the next login screen has the phone only.
		assertEquals("", AppSharedPreferences.getString("password", ""));
		LoginActivity again = open(LoginActivity.class);
		assertEquals("13900000003", ((TextView) again.findViewById(R.id.edittext_login_phone)).getText().toString());
		// The password box stays empty because registration never saved one.
		assertEquals("", ((TextView) again.findViewById(R.id.edittext_login_password)).getText().toString());
	}

	/** A new teacher gets a teachers row, stays unverified and is told to verify. */
	@Test
	public void teacherRegistersUnverifiedWithATeacherRecord() throws Exception {
		RegisterActivity register = registerScreen("赵老师", "13900000004");
		RadioGroup people = (RadioGroup) register.findViewById(R.id.radiogroup_register_people);
		// The second role option registers a teacher, stored as usertype "0".
		people.check(people.getChildAt(1).getId());
		click(register, R.id.textview_register_getcode);
		type(register, R.id.edittext_register_code, waitForSms("13900000004"));
		click(register, R.id.textview_register_register);
		waitFor(register::isFinishing);

		assertEquals("请进行身份认证，通过审核才能进行老师资料的设定", ShadowToast.getTextOfLatestToast());
		JSONObject created = row("13900000004");
		assertEquals("0", created.getString("usertype"));
		assertEquals("0", created.getString("examine"));
		JSONObject teacher = StubServer.store.find("teachers", "uid", created.getString("uid"));
		// The new teacher row starts with leveall "0".
		assertEquals("0", teacher.getString("leveall"));
		assertEquals("0", user().getUsertype());
	}

	/** The server refuses a registered phone and a wrong code; the screen checks its fields first. */
	@Test
	public void registerRefusesATakenPhoneAWrongCodeAndIncompleteFields() {
		// An empty name and a phone that is already registered, so both the server and the screen
		// have something to refuse.
		RegisterActivity register = registerScreen("", "13800000002");
		click(register, R.id.textview_register_getcode);
		waitForToast("该手机号已注册");
		// After the refusal the button is enabled again, so no countdown was started.
		assertTrue(((TextView) register.findViewById(R.id.textview_register_getcode)).isEnabled());

		type(register, R.id.edittext_register_code, "123456");
		// The screen checks name, then password length, then the repeat, then the agreement; each
		// later step fixes one field so the next check's toast shows.
		click(register, R.id.textview_register_register);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edittext_register_name, "王五");
		// Four digits fails the six-digit rule.
		type(register, R.id.edittext_register_password, "1122");
		click(register, R.id.textview_register_register);
		assertEquals("密码必须设为6位数字", ShadowToast.getTextOfLatestToast());
		// Six digits, but different from the repeat box, which still holds 112233.
		type(register, R.id.edittext_register_password, "112234");
		click(register, R.id.textview_register_register);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edittext_register_password, "112233");
		((CheckBox) register.findViewById(R.id.checkbox_register_fuwu)).setChecked(false);
		click(register, R.id.textview_register_register);
		assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.checkbox_register_fuwu)).setChecked(true);
		// A new, unregistered phone so the server sends a real code for it.
		type(register, R.id.edittext_register_phone, "13900000005");
		click(register, R.id.textview_register_getcode);
		String code = waitForSms("13900000005");
		// Chooses a code that differs from the real one: 000000, or 000001 when the real code
		// happens to be 000000.
		type(register, R.id.edittext_register_code, code.equals("000000") ? "000001" : "000000");
		click(register, R.id.textview_register_register);
		waitForToast("验证码错误");
		// A wrong code creates no user row and no session.
		assertNull(row("13900000005"));
		assertFalse(user().isLogin());
	}

	/** Job 4: the register screen's link shows the bundled agreement. */
	@Test
	public void agreementIsABundledPage() throws Exception {
		// Empty name and phone are enough because only the agreement link is used.
		RegisterActivity register = registerScreen("", "");
		click(register, R.id.textview_user_service_agreement);
		WTY_UserServiceAgreementActivity agreement = next(register, WTY_UserServiceAgreementActivity.class);
		assertPage(agreement, "userserviceagreement.html", "用户服务协议");
	}

	static void assertPage(Activity screen, String asset, String words) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// The WebView must have loaded the bundled asset path, not a remote page.
		assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
		// Reads the same asset from the app's assets as UTF-8 to check the page holds the expected
		// words.
		String html = new String(screen.getAssets().open(asset).readAllBytes(), "UTF-8");
		assertTrue(html.contains(words));
	}

	/** Job 5: a forgotten password is set anew with the code, and the user logs in with it. */
	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.textview_login_forgetpw);
		CQS_ForgetPwActivity forget = next(login, CQS_ForgetPwActivity.class);
		type(forget, R.id.edittext_forgetpw_phone, "13800000002");
		click(forget, R.id.textview_forgetpw_getcode);
		type(forget, R.id.edittext_forgetpw_code, waitForSms("13800000002"));
		click(forget, R.id.textview_forgetpw_commit);
		// The forget screen finishes once the server accepts the code, then ResetPassWord is the
		// screen it started.
		waitFor(forget::isFinishing);

		ResetPassWord reset = next(forget, ResetPassWord.class);
		type(reset, R.id.edittext_supdatepsw_new, "654321");
		type(reset, R.id.edittext_supdatepsw_verify, "654321");
		click(reset, R.id.imageview_supdatepsw_commit);
		waitForToast("修改成功请重新登录");
		// The server row now holds the new password.
		assertEquals("654321", row("13800000002").getString("password"));
		// After a successful reset the screen sends the user to log in.
		next(reset, LoginActivity.class);

		// Logging in with the new password proves the change took effect for the account.
		loginAs("13800000002", "654321");
		assertEquals("2", user().getUid());
	}

	/** The server refuses an unknown phone, a wrong code, and a reset that no code allowed. */
	@Test
	public void forgottenPasswordRefusesUnknownPhoneAndWrongCode() throws Exception {
		CQS_ForgetPwActivity forget = open(CQS_ForgetPwActivity.class);
		type(forget, R.id.edittext_forgetpw_phone, "13900000009");
		click(forget, R.id.textview_forgetpw_getcode);
		// The server refuses to send a code to a phone with no user row.
		waitForToast("该手机号未注册");

		type(forget, R.id.edittext_forgetpw_phone, "13800000001");
		click(forget, R.id.textview_forgetpw_getcode);
		String code = waitForSms("13800000001");
		type(forget, R.id.edittext_forgetpw_code, code.equals("000000") ? "000001" : "000000");
		click(forget, R.id.textview_forgetpw_commit);
		waitForToast("验证码错误");
		// A wrong code keeps the forget screen open.
		assertFalse(forget.isFinishing());

		// Opens the reset screen straight with a phone extra, skipping the code step, so the
		// server has accepted no code for this phone.
		ResetPassWord reset = open(ResetPassWord.class, new Intent().putExtra("phone", "13800000001"));
		type(reset, R.id.edittext_supdatepsw_new, "654321");
		type(reset, R.id.edittext_supdatepsw_verify, "654321");
		click(reset, R.id.imageview_supdatepsw_commit);
		waitForToast("请先验证手机号");
		// The refused reset leaves the seed password unchanged.
		assertEquals("123456", row("13800000001").getString("password"));
	}

	/** Job 6: a logged-in user changes the password and is sent to log in again. */
	@Test
	public void loggedInUserChangesThePassword() throws Exception {
		loginAs("13800000001", "123456");
		CQS_TMoreSettingActivity settings = open(CQS_TMoreSettingActivity.class);
		click(settings, R.id.ll_alterpsw);
		CQS_UpdatePsw update = next(settings, CQS_UpdatePsw.class);
		type(update, R.id.supdatepsw_edittext_primary, "123456");
		type(update, R.id.supdatepsw_edittext_new, "246810");
		type(update, R.id.supdatepsw_edittext_verify, "246810");
		click(update, R.id.imageview_supdatepsw_commit);
		waitForToast("保存成功，请重新登录");
		// Advances the main looper two seconds of virtual time so a delayed finish posted there
		// has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(update.isFinishing());
		// The screen sends the user to log in with the new password.
		next(update, LoginActivity.class);
		assertEquals("246810", row("13800000001").getString("password"));
	}

	/** A wrong old password is refused with the server's message; the screen checks lengths and the repeat. */
	@Test
	public void changePasswordRefusesAWrongOldPassword() throws Exception {
		loginAs("13800000002", "123456");
		CQS_PersonalDataActivity data = open(CQS_PersonalDataActivity.class);
		click(data, R.id.relative_personaldata_alterpsw);
		CQS_UpdatePsw update = next(data, CQS_UpdatePsw.class);
		type(update, R.id.supdatepsw_edittext_primary, "123456");
		// Four digits fails the six-digit rule before anything is sent.
		type(update, R.id.supdatepsw_edittext_new, "2468");
		type(update, R.id.supdatepsw_edittext_verify, "2468");
		click(update, R.id.imageview_supdatepsw_commit);
		assertEquals("密码必须设置为6位数字", ShadowToast.getTextOfLatestToast());
		type(update, R.id.supdatepsw_edittext_new, "246810");
		// The repeat differs by one digit.
		type(update, R.id.supdatepsw_edittext_verify, "246811");
		click(update, R.id.imageview_supdatepsw_commit);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		// The old password turns wrong and the repeat matches 246810 again, so only the server's
		// check of the old password can fail.
		type(update, R.id.supdatepsw_edittext_primary, "111111");
		type(update, R.id.supdatepsw_edittext_verify, "246810");
		click(update, R.id.imageview_supdatepsw_commit);
		waitForToast("原密码错误");
		assertFalse(update.isFinishing());
		// The refused change leaves the stored password as it was.
		assertEquals("123456", row("13800000002").getString("password"));
	}

	/** Job 7: the parent's and the teacher's centres log out locally and open the login screen. */
	@Test
	public void logOutFromBothCentresOpensTheLoginScreen() throws Exception {
		loginAs("13800000002", "123456");
		CQS_PersonalCentreAcivity parent = open(CQS_PersonalCentreAcivity.class);
		click(parent, R.id.ll_personalcentre_logoff);
		next(parent, LoginActivity.class);
		assertFalse(user().isLogin());
		// Logging out empties the local token.
		assertEquals("", user().getToken());
		// The server row keeps its token, so logout does not reach the server.
		assertNotEquals("", row("13800000002").getString("token"));

		loginAs("13800000001", "123456");
		CQS_TPersonalCentreActivity teacher = open(CQS_TPersonalCentreActivity.class);
		click(teacher, R.id.textview_tpersonalcentre_logoff);
		next(teacher, LoginActivity.class);
		assertFalse(user().isLogin());
		// Started again, the app is still logged out.
		AppContext.getInstance().onCreate();
		// A restart after logout reads no session back.
		assertFalse(user().isLogin());
	}

	/** Job 8: the app started again reads the saved session back, and "我的" opens the centre. */
	@Test
	public void sessionIsKeptWhenTheAppStartsAgain() throws Exception {
		loginAs("13800000002", "123456");
		String token = user().getToken();
		// Running onCreate again rebuilds the session from what the earlier login persisted.
		AppContext.getInstance().onCreate();
		assertTrue(user().isLogin());
		assertEquals(token, user().getToken());
		assertEquals("李家长", user().getNickname());

		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.imageview_home_my);
		// Logged in, the "我的" button opens the parent's centre instead of the login screen.
		assertEquals(CQS_PersonalCentreAcivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
