/*
 * Robolectric tests cover the branches under the class and request screens: logged-out redirects,
 * sign-ups that are not yet open or already closed, form checks, a full class, empty lists, a
 * blank request, the service call, finished timelines, an expired token, the banner page's script
 * methods, row reuse, failed networks, paging and worker threads that must end. The helpers come
 * from ClassesJobsTest, and pull from FindingJobsTest. Tests that change static state,
 * ConstantValue.BASE_IP or a StubServer handler, put it back in a finally block, so later tests
 * talk to the normal server.
 */
package com.talleza.futoubang;

import static com.talleza.futoubang.ClassesJobsTest.PARENT;
import static com.talleza.futoubang.ClassesJobsTest.answered;
import static com.talleza.futoubang.ClassesJobsTest.classDetail;
import static com.talleza.futoubang.ClassesJobsTest.classList;
import static com.talleza.futoubang.ClassesJobsTest.dialogWith;
import static com.talleza.futoubang.ClassesJobsTest.list;
import static com.talleza.futoubang.ClassesJobsTest.myClasses;
import static com.talleza.futoubang.ClassesJobsTest.myRequirements;
import static com.talleza.futoubang.ClassesJobsTest.registered;
import static com.talleza.futoubang.ClassesJobsTest.requirement;
import static com.talleza.futoubang.ClassesJobsTest.rowText;
import static com.talleza.futoubang.ClassesJobsTest.rows;
import static com.talleza.futoubang.ClassesJobsTest.tapRow;
import static com.talleza.futoubang.ClassesJobsTest.text;
import static com.talleza.futoubang.ClassesJobsTest.threadOf;
import static com.talleza.futoubang.FindingJobsTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talleza.futoubang.activity.ApplyExperienceClassActivity;
import com.talleza.futoubang.activity.BannerWebViewActivity;
import com.talleza.futoubang.activity.CQS_TPersonalCentreActivity;
import com.talleza.futoubang.activity.ExperienceClassDetailActivity;
import com.talleza.futoubang.activity.ExperienceClassListActivity;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.LoginActivity;
import com.talleza.futoubang.activity.MyRequirementActivity;
import com.talleza.futoubang.activity.MyRequirementTimeLineActivity;
import com.talleza.futoubang.activity.RegisterActivity;
import com.talleza.futoubang.activity.TeacherDetailActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;
import com.talleza.futoubang.commen.ConstantValue;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules, branches and error paths that the jobs of issue 8 rest on. */
public class ClassesJobsTestRules extends ServerTestCase {

	@Test
	public void homeButtonsSendTheLoggedOutToLogin() {
		// Nobody is logged in here, so each Home button toasts and then starts the login screen.
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.btn_freeclass);
		assertEquals("登陆之后才能免费体验课程", ShadowToast.getTextOfLatestToast());
		next(home, LoginActivity.class);
		click(home, R.id.btn_onekeyfindteacher);
		assertEquals("登陆之后才能使用一键找家教功能", ShadowToast.getTextOfLatestToast());
		next(home, LoginActivity.class);
	}

	@Test
	public void classesNotOpenForSigningUpRefuseIt() {
		// Seed: class 3 has not opened yet, class 4 has closed.
		ExperienceClassDetailActivity notYet = classDetail(2);
		// The label depends on the answer of the detail's background check, so the test waits for
		// it before clicking.
		waitFor(() -> text(notYet.getWindow().getDecorView(), R.id.tv_experienceclass_detail_apply).equals("报 名 未 开 始"));
		click(notYet, R.id.tv_experienceclass_detail_apply);
		assertEquals("报名未开始", ShadowToast.getTextOfLatestToast());

		ExperienceClassDetailActivity closed = classDetail(3);
		waitFor(() -> text(closed.getWindow().getDecorView(), R.id.tv_experienceclass_detail_apply).equals("报 名 已 截 止"));
		click(closed, R.id.tv_experienceclass_detail_apply);
		assertEquals("报名已截止", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpFormNeedsNameAndClassAndAFullClassRefuses() throws Exception {
		JSONObject english = StubServer.store.find("interests", "iid", "2");
		// Setting registered equal to max makes class "2" full on the server.
		english.put("registered", english.getString("max"));
		loginAs(PARENT, "123456");
		// The form is opened directly with the extras it reads, with no detail screen in front of
		// it.
		Intent intent = new Intent().putExtra("iid", "2").putExtra("caution", "请带上英语课本。");
		ApplyExperienceClassActivity apply = open(ApplyExperienceClassActivity.class, intent);
		// The name is checked before the class, so an empty form reports the missing name first.
		click(apply, R.id.tv_apply_submit);
		assertEquals("请输入您的姓名信息", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_apply_name, "李小华");
		click(apply, R.id.tv_apply_submit);
		assertEquals("请输入您的班级信息", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_apply_class, "初一1班");
		click(apply, R.id.tv_apply_submit);
		// Only the server knows the class is full. It refuses, the button label changes and no
		// registration row is written.
		waitFor(() -> text(apply.getWindow().getDecorView(), R.id.tv_apply_submit).equals("人数已满"));
		assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.store.find("registrations", "uid", "2"));
	}

	@Test
	public void emptyListsSayWhy() {
		// With the class table empty the list call answers with no rows, and the screen toasts its
		// reason instead of showing an empty list.
		StubServer.store.table("interests").clear();
		loginAs(PARENT, "123456");
		open(ExperienceClassListActivity.class);
		answered();
		assertEquals("体验课暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
		myRequirements();
		// With no quickhelps rows for the parent, My requirements toasts 没有订单.
		assertEquals("没有订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneKeyDialogRefusesAnEmptyRequirementAndOffersTheServiceNumber() {
		loginAs(PARENT, "123456");
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.btn_onekeyfindteacher);
		// The wait uses the service-number button, so the dialog is fully wired before the empty
		// submit below.
		Dialog ask = dialogWith(R.id.btn_callservicetel);
		// An empty field is caught on the device with a toast; the dialog stays open and nothing
		// is sent.
		ask.findViewById(R.id.btn_submitrequirement).performClick();
		assertEquals("请输入您的需求", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());

		ask.findViewById(R.id.btn_callservicetel).performClick();
		// android.R.id.button1 is the AlertDialog's positive button, so this waits for the call
		// confirmation.
		AlertDialog call = (AlertDialog) dialogWith(android.R.id.button1);
		assertEquals("是否拨打客服电话4000000000？", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's handling is posted to the main looper; idling it lets the call intent start
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// Neither the refused submit nor the call stored a request.
		assertTrue(StubServer.store.table("quickhelps").isEmpty());
	}

	@Test
	public void finishedRequirementsShowTheirStagesAndCannotBeCancelled() throws Exception {
		// State "5" with no ptime is a request cancelled before staff took it up; state "3" with a
		// ptime has been taken up and finished.
		requirement("初二数学", "5", JSONObject.NULL);
		requirement("高一物理", "3", "2027-01-03 09:00:00");
		MyRequirementActivity mine = myRequirements();
		ListView list = list(mine, R.id.lv_myrequirement);
		assertEquals("已取消", rowText(list, 0, R.id.tv_myrequirement_state));

		// Cancelled before staff took it up: no processing stage.
		tapRow(list, 0);
		MyRequirementTimeLineActivity cancelled = next(mine, MyRequirementTimeLineActivity.class);
		ListView stages = (ListView) cancelled.findViewById(R.id.lv_timeline_list);
		// Two stages, with no processing stage in between.
		assertEquals(2, stages.getAdapter().getCount());
		assertFalse(cancelled.findViewById(R.id.myreq_btn).isClickable());

		tapRow(list, 1);
		MyRequirementTimeLineActivity done = next(mine, MyRequirementTimeLineActivity.class);
		stages = (ListView) done.findViewById(R.id.lv_timeline_list);
		// Three stages: created, processing and finished; the last carries the remark that points
		// to the orders page.
		assertEquals(3, stages.getAdapter().getCount());
		View last = stages.getAdapter().getView(2, null, stages);
		assertEquals("已完成...", text(last, R.id.timeline_content));
		assertEquals("您现在可以通过“个人中心”-“我的订单”,查询您的订单.", text(last, R.id.timeline_remark));
		assertEquals("已  完  成", text(done.getWindow().getDecorView(), R.id.myreq_btn));
		assertFalse(done.findViewById(R.id.myreq_btn).isClickable());
	}

	@Test
	public void cancellingWithAnExpiredTokenIsRefused() throws Exception {
		String qid = requirement("初二数学", "0", JSONObject.NULL).getString("qid");
		MyRequirementActivity mine = myRequirements();
		tapRow(list(mine, R.id.lv_myrequirement), 0);
		MyRequirementTimeLineActivity timeline = next(mine, MyRequirementTimeLineActivity.class);
		// Changing the stored token makes the server reject the token the app still sends.
		StubServer.store.find("users", "uid", "2").put("token", "expired-elsewhere");
		click(timeline, R.id.myreq_btn);
		Dialog sure = dialogWith(R.id.btn_myreq_cancel_sure);
		sure.findViewById(R.id.btn_myreq_cancel_sure).performClick();
		waitFor(() -> !sure.isShowing());
		// Only the start of the toast is fixed; anything after it may vary.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("用户未登录或Token已失效，请重新登录"));
		assertEquals("0", StubServer.store.find("quickhelps", "qid", qid).getString("state"));
		// The button keeps its cancel label, and the state above stays "0", because the refusal
		// changes nothing.
		assertEquals("取  消  需  求", text(timeline.getWindow().getDecorView(), R.id.myreq_btn));
	}

	@Test
	public void bannerPageMethodsOpenWhatThePageAsksFor() {
		BannerWebViewActivity banner = open(BannerWebViewActivity.class,
				new Intent().putExtra("link", StubServer.url("pages/banner2.html")));
		WebView web = (WebView) banner.findViewById(R.id.banner_webView);
		BannerWebViewActivity.JSHook hello = (BannerWebViewActivity.JSHook) shadowOf(web).getJavascriptInterface("hello");
		// With nobody logged in, register opens the registration screen.
		hello.register();
		assertEquals(RegisterActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
		// teacherDetail passes its first argument on as the uid extra.
		hello.teacherDetail("1", "");
		Intent teacher = shadowOf(banner).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("1", teacher.getStringExtra("uid"));

		// After logging in with this other account, register is refused and evluation opens
		// CQS_TPersonalCentreActivity; for PARENT it opens WTY_MyOrderActivity instead.
		loginAs("13800000001", "123456");
		hello.register();
		assertEquals("您已注册", ShadowToast.getTextOfLatestToast());
		hello.evluation();
		assertEquals(CQS_TPersonalCentreActivity.class.getName(),
				shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
		loginAs(PARENT, "123456");
		hello.evluation();
		assertEquals(WTY_MyOrderActivity.class.getName(),
				shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTimelineRowReusedInTheMiddleShowsItsLineAndDot() throws Exception {
		requirement("高一物理", "3", "2027-01-03 09:00:00");
		MyRequirementActivity mine = myRequirements();
		tapRow(list(mine, R.id.lv_myrequirement), 0);
		ListView stages = (ListView) next(mine, MyRequirementTimeLineActivity.class).findViewById(R.id.lv_timeline_list);
		// Row 1 is bound into a view first built for row 0, then into one built for row 2, so each
		// middle element must be made visible again when a view is reused.
		View middle = stages.getAdapter().getView(1, stages.getAdapter().getView(0, null, stages), stages);
		assertEquals(View.VISIBLE, middle.findViewById(R.id.view_0).getVisibility());
		middle = stages.getAdapter().getView(1, stages.getAdapter().getView(2, null, stages), stages);
		assertEquals(View.VISIBLE, middle.findViewById(R.id.view_2).getVisibility());
		assertEquals(View.VISIBLE, middle.findViewById(R.id.view_4).getVisibility());
	}

	@Test
	public void aBannerPageRequestThatCannotBeSentSaysSo() {
		BannerWebViewActivity banner = open(BannerWebViewActivity.class,
				new Intent().putExtra("link", StubServer.url("pages/banner1.html")));
		WebView web = (WebView) banner.findViewById(R.id.banner_webView);
		((BannerWebViewActivity.JSHook) shadowOf(web).getJavascriptInterface("hello")).quickHelp();
		Dialog ask = dialogWith(R.id.btn_submitrequirement);
		((EditText) ask.findViewById(R.id.et_myrequirement)).setText("小学英语");
		String server = ConstantValue.BASE_IP;
		// Port 1 on the loopback address refuses connections, so the submit fails at once. BASE_IP
		// is static and shared, so it is restored in the finally block.
		ConstantValue.BASE_IP = "http://127.0.0.1:1/";
		try {
			ask.findViewById(R.id.btn_submitrequirement).performClick();
			waitFor(() -> "提交失败，网络不通".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ConstantValue.BASE_IP = server;
		}
	}

	/** A list that shows a full page of ten, pulled up, then holds the given number of rows. */
	static ListView pullBrings(Activity screen, int id, int held) throws Exception {
		ListView list = list(screen, id);
		assertEquals(10, rows(list));
		// The true argument pulls up, which asks for the next page; the wait ends once the row
		// count moves off 10.
		pull(screen, id, true);
		waitFor(() -> rows(list) != 10);
		assertEquals(held, rows(list));
		return list;
	}

	/** After a full page of ten, a pull-up brings the rest, on the class list, my classes and my requests, no row twice. */
	@Test
	public void aPullUpAfterAFullPageBringsTheNextPage() throws Exception {
		// Twelve copies of class "1" plus the four seeded classes make 16 rows, and twelve
		// registrations make 12 in my classes: a page of ten and then the rest.
		for (int i = 0; i < 12; i++) {
			StubServer.store.insert("interests", "iid", new JSONObject(StubServer.store.find("interests", "iid", "1").toString()));
			registered("1");
		}
		pullBrings(classList(), R.id.lv_experienceclass, 16);
		pullBrings(myClasses(), R.id.lv_myclass, 12);
		// Fifteen requests give 10 then 5 rows. Row 14 holding the fifteenth message shows that no
		// row came twice.
		for (int i = 1; i <= 15; i++) {
			requirement("需求" + i, "0", JSONObject.NULL);
		}
		ListView requestList = pullBrings(myRequirements(), R.id.lv_myrequirement, 15);
		assertEquals("需求15", rowText(requestList, 14, R.id.tv_myrequirement_message));
		assertEquals("我的需求15", rowText(requestList, 14, R.id.tv_myrequirement_title));
	}

	/** The registration check closes its progress dialog and ends its thread, whatever the server answers. */
	@Test
	@SuppressWarnings("unchecked")
	public void registrationCheckClosesItsProgressAndEndsItsThread() throws Exception {
		classDetail(0);
		answered();
		// First the normal answer, which must also leave no worker thread running.
		waitFor(() -> !threadOf(ExperienceClassDetailActivity.class));

		// The original handler is read from StubServer's private static map so that the finally
		// block can put it back.
		Field field = StubServer.class.getDeclaredField("handlers");
		field.setAccessible(true);
		StubServer.Handler check = ((Map<String, StubServer.Handler>) field.get(null)).get("registration/CheckRegistration");
		try {
			// A body that is not JSON makes the check fail to parse, and the apply button then
			// toasts 网络断开，请重试.
			StubServer.on("registration/CheckRegistration", call -> "<html>502 Bad Gateway</html>");
			ExperienceClassDetailActivity garbled = classDetail(0);
			answered();
			click(garbled, R.id.tv_experienceclass_detail_apply);
			assertEquals("网络断开，请重试", ShadowToast.getTextOfLatestToast());

			// A handler that throws leaves the app with no answer, which it reports as 提交失败，网络不通.
			StubServer.on("registration/CheckRegistration", call -> {
				throw new Exception("down");
			});
			classDetail(0);
			answered();
			assertEquals("提交失败，网络不通", ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.on("registration/CheckRegistration", check);
		}
		// After the handler is restored, none of the three detail screens may leave a worker
		// thread behind.
		waitFor(() -> !threadOf(ExperienceClassDetailActivity.class));
	}

	/** A second sign-up is refused, and its thread ends once answered. */
	@Test
	public void aSecondSignUpIsRefusedAndEndsItsThread() throws Exception {
		registered("1");
		loginAs(PARENT, "123456");
		// Class "1" already has a registration for this parent, so the server refuses the sign-up.
		ApplyExperienceClassActivity apply = open(ApplyExperienceClassActivity.class, new Intent().putExtra("iid", "1"));
		type(apply, R.id.et_apply_name, "李小华");
		type(apply, R.id.et_apply_class, "三年级2班");
		click(apply, R.id.tv_apply_submit);
		// The refusal arrives from the worker thread's answer, so the toast is polled for rather
		// than read at once.
		waitFor(() -> "您已报名，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !threadOf(ApplyExperienceClassActivity.class));
	}
}
