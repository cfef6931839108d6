/*
 * Robolectric tests log in as a parent and drive the free experience class screens, the one-key
 * teacher request and the home banner page against StubServer, then check both the widgets and the
 * rows in StubServer.store. The static helpers are shared with ClassesJobsTestRules. They reach
 * the ListView inside each pull-to-refresh wrapper, map data rows past header views, find a dialog
 * whose button is live, and wait for the shared progress dialog to close. Each test logs in before
 * opening a screen and calls answered() or waitFor before reading anything a background call fills
 * in.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.activity.ApplyExperienceClassActivity;
import com.talleza.futoubang.activity.BannerWebViewActivity;
import com.talleza.futoubang.activity.CQS_PersonalCentreAcivity;
import com.talleza.futoubang.activity.ExperienceClassDetailActivity;
import com.talleza.futoubang.activity.ExperienceClassListActivity;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.MyClassActivity;
import com.talleza.futoubang.activity.MyClassDetailActivity;
import com.talleza.futoubang.activity.MyRequirementActivity;
import com.talleza.futoubang.activity.MyRequirementTimeLineActivity;
import com.talleza.futoubang.engine.DialogUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** The jobs of issue 8: free experience classes, one-key teacher requests, the banner page. */
public class ClassesJobsTest extends ServerTestCase {

	/**
	 * The rows that registered and requirement insert carry uid "2", and the screens list them for
	 * this login, so the phone number and that uid must stay paired.
	 */
	static final String PARENT = "13800000002";

	// Helpers shared with ClassesJobsTestRules.

	static ListView list(Activity activity, int id) {
		// The layout id names the pull-to-refresh wrapper, but the adapter, the header and footer
		// counts and the item clicks all live on the inner ListView it returns.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The rows of a pull-to-refresh list, without its header and footer. */
	static int rows(ListView list) {
		// For example, an adapter count of 6 with one header and one footer gives 4 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int row, int id) {
		// The data index is shifted by the header count to an adapter position. A null convertView
		// makes the adapter inflate and bind a fresh row, so the text comes straight from the
		// adapter rather than from on-screen children.
		return text(list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list), id);
	}

	/** Taps a row; the screens count positions after the list's header. */
	static void tapRow(ListView list, int row) {
		// The null view and id 0 are enough only while the screens' item listeners read the
		// position alone.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
	}

	/**
	 * The last shown dialog, still showing, that holds the (visible) button ready to be clicked, or null. Home's
	 * loading shows progress dialogs meanwhile, and some screens build their dialogs on their own worker
	 * thread, so the windows are only peeked at.
	 */
	static Dialog shownWith(int button) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, so a later dialog wins over an older one that carries the same button id
		// and is still registered.
		for (int i = shown.size() - 1; i >= 0; i--) {
			// peekDecorView returns null instead of creating the window, so a dialog still being
			// built elsewhere is skipped rather than built on the test thread.
			View decor = shown.get(i).isShowing() ? shown.get(i).getWindow().peekDecorView() : null;
			View view = decor == null ? null : decor.findViewById(button);
			// A button that exists but is hidden or not yet wired is not ready; clicking it would
			// do nothing.
			if (view != null && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
				return shown.get(i);
			}
		}
		return null;
	}

	static Dialog dialogWith(int button) {
		// The lookup runs again after the wait, so a newer matching dialog that appeared meanwhile
		// is the one returned.
		waitFor(() -> shownWith(button) != null);
		return shownWith(button);
	}

	/** Waits until the progress dialog of a FxcEngine call has gone, i.e. its answer has been handled. */
	static void answered() {
		// DialogUtils.dialog is one static dialog shared by every call. The wait only means
		// something once the call has already shown it; checked before the call starts, it passes
		// at once.
		waitFor(() -> !DialogUtils.dialog.isShowing());
	}

	/** The class list as Home's free-class button opens it for the logged-in parent, loaded. */
	static ExperienceClassListActivity classList() {
		// Home's free-class button sends a logged-out user to login instead, so the login has to
		// come before the click.
		loginAs(PARENT, "123456");
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.btn_freeclass);
		ExperienceClassListActivity classes = next(home, ExperienceClassListActivity.class);
		// The list fills in asynchronously, so the caller only gets the screen once at least one
		// row is bound.
		waitFor(() -> rows(list(classes, R.id.lv_experienceclass)) > 0);
		return classes;
	}

	static ExperienceClassDetailActivity classDetail(int row) {
		ExperienceClassListActivity classes = classList();
		tapRow(list(classes, R.id.lv_experienceclass), row);
		return next(classes, ExperienceClassDetailActivity.class);
	}

	/** A registration as signing up (job 3) leaves it. */
	static void registered(String iid) throws Exception {
		// The iid chooses the class and uid "2" ties the row to PARENT. A detail screen opened
		// afterwards reports the class as already signed up, and my classes lists the row.
		StubServer.store.insert("registrations", "rid", new JSONObject().put("iid", iid).put("uid", "2")
				.put("name", "李小华").put("claxx", "三年级2班").put("ctime", "2027-01-02 10:00:00").put("state", "0"));
	}

	/** A one-key request as job 6 leaves it, in the given state (staff move it on). */
	static JSONObject requirement(String message, String state, Object ptime) throws Exception {
		// The inserted row is returned so callers can read its generated qid. Pass JSONObject.NULL
		// as ptime for a request that staff have not taken up.
		return StubServer.store.insert("quickhelps", "qid", new JSONObject().put("uid", "2").put("message", message)
				.put("state", state).put("ctime", "2027-01-02 10:00:00").put("ptime", ptime)
				.put("etime", JSONObject.NULL).put("remark", JSONObject.NULL));
	}

	/** The parent's centre, where 我的课程 and 我的需求 open. */
	static CQS_PersonalCentreAcivity centre() {
		loginAs(PARENT, "123456");
		return open(CQS_PersonalCentreAcivity.class);
	}

	static MyClassActivity myClasses() {
		CQS_PersonalCentreAcivity centre = centre();
		click(centre, R.id.relative_pc_myclass);
		MyClassActivity mine = next(centre, MyClassActivity.class);
		// Waits for the list call's progress dialog, so the rows are bound before the screen is
		// returned.
		answered();
		return mine;
	}

	static MyRequirementActivity myRequirements() {
		CQS_PersonalCentreAcivity centre = centre();
		click(centre, R.id.relative_pc_myrequirement);
		MyRequirementActivity mine = next(centre, MyRequirementActivity.class);
		answered();
		return mine;
	}

	@Test
	public void freeClassButtonListsTheServersClasses() {
		ExperienceClassListActivity classes = classList();
		ListView list = list(classes, R.id.lv_experienceclass);
		// Each row shows willnum and totalnum from the class; row 0 reads 5 of 20, which the
		// sign-up test later raises to 6.
		assertEquals(4, rows(list));
		assertEquals("少儿编程体验课", rowText(list, 0, R.id.tv_experienceclass_title));
		assertEquals("小学", rowText(list, 0, R.id.tv_experienceclass_grade));
		assertEquals("5", rowText(list, 0, R.id.tv_experienceclass_willnum));
		assertEquals("20", rowText(list, 0, R.id.tv_experienceclass_totalnum));
		tapRow(list, 1);
		// getNextStartedActivity only reads the intent the tap produced, so the extras are checked
		// without the detail screen being launched.
		Intent detail = shadowOf(classes).getNextStartedActivity();
		assertEquals("英语口语体验课", detail.getStringExtra("title"));
		assertEquals(StubServer.url("images/class_english.png"), detail.getStringExtra("display"));
		assertEquals("Lucy", detail.getStringExtra("name"));
	}

	@Test
	public void classDetailShowsItsImageAndRefusesASecondSignUp() throws Exception {
		// Row 0 is class "1". A registration stored before opening makes the registration check
		// answer that the parent has already signed up.
		registered("1");
		ExperienceClassDetailActivity detail = classDetail(0);
		assertEquals("姓名：张老师", text(detail.getWindow().getDecorView(), R.id.tv_experienceclass_detail_coachname));
		ImageView image = (ImageView) detail.findViewById(R.id.img_experienceclass_detail_banner);
		// The banner image loads in the background; a null drawable means it has not arrived yet.
		waitFor(() -> image.getDrawable() != null);
		TextView apply = (TextView) detail.findViewById(R.id.tv_experienceclass_detail_apply);
		// The label changes only once the check has answered. Clicking earlier would give the
		// network toast rather than the refusal.
		waitFor(() -> apply.getText().toString().equals("您 已 报 名"));
		apply.performClick();
		assertEquals("您已经报名，不能重复报名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signingUpForAClassShowsTheSuccessDialog() throws Exception {
		ExperienceClassDetailActivity detail = classDetail(0);
		// Until CheckRegistration has answered, apply says 网络断开，请重试; then it shows the tips.
		waitFor(() -> {
			click(detail, R.id.tv_experienceclass_detail_apply);
			return shownWith(R.id.btn_apply_sure) != null;
		});
		shownWith(R.id.btn_apply_sure).findViewById(R.id.btn_apply_sure).performClick();
		ApplyExperienceClassActivity apply = next(detail, ApplyExperienceClassActivity.class);
		assertEquals("请家长陪同，提前十分钟到场；自带水杯。", text(apply.getWindow().getDecorView(), R.id.tv_apply_notes));
		type(apply, R.id.et_apply_name, "李小华");
		type(apply, R.id.et_apply_class, "三年级2班");
		click(apply, R.id.tv_apply_submit);
		// The success dialog is built on the sign-up's worker thread, so it is polled for rather
		// than looked up once.
		dialogWith(R.id.btn_applyclass_submit_success).findViewById(R.id.btn_applyclass_submit_success).performClick();

		JSONObject row = StubServer.store.find("registrations", "uid", "2");
		assertEquals("1", row.getString("iid"));
		assertEquals("李小华", row.getString("name"));
		assertEquals("三年级2班", row.getString("claxx"));
		// Signing up raises the class's registered count by one, from the 5 shown in row 0 to 6.
		assertEquals("6", StubServer.store.find("interests", "iid", "1").getString("registered"));
		Intent back = shadowOf(apply).getNextStartedActivity();
		assertEquals(ExperienceClassListActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP brings back the existing class list and drops the detail and form screens
		// above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The sign-up's thread ends once its success dialog is closed.
		waitFor(() -> !threadOf(ApplyExperienceClassActivity.class));
	}

	@Test
	public void myClassesListsTheParentsRegistrations() throws Exception {
		// The registration stores only the iid, so the title on the row comes from class "2"
		// itself.
		registered("2");
		MyClassActivity mine = myClasses();
		ListView list = list(mine, R.id.lv_myclass);
		assertEquals(1, rows(list));
		assertEquals("英语口语体验课", rowText(list, 0, R.id.tv_myclass_title));
		assertEquals("李小华", rowText(list, 0, R.id.tv_myclass_name));
		assertEquals("三年级2班", rowText(list, 0, R.id.tv_myclass_class));
		tapRow(list, 0);
		MyClassDetailActivity detail = next(mine, MyClassDetailActivity.class);
		assertEquals("简介：英国籍外教，TESOL证书。",
				text(detail.getWindow().getDecorView(), R.id.tv_experienceclass_detail_coachIntroducation));
	}

	@Test
	public void cancellingAClassTakesItOffMyClasses() throws Exception {
		registered("1");
		MyClassActivity mine = myClasses();
		tapRow(list(mine, R.id.lv_myclass), 0);
		MyClassDetailActivity detail = next(mine, MyClassDetailActivity.class);
		click(detail, R.id.tv_experienceclass_detail_cancel);
		dialogWith(R.id.btn_myclass_cancel_sure).findViewById(R.id.btn_myclass_cancel_sure).performClick();
		TextView cancel = (TextView) detail.findViewById(R.id.tv_experienceclass_detail_cancel);
		// The label changes only when the cancel call has answered, so the toast and store checks
		// must wait for it.
		waitFor(() -> cancel.getText().toString().equals("已  取  消"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Cancelling lowers the count by one, from 5 to 4; the registration row inserted above
		// does not change that count.
		assertEquals("4", StubServer.store.find("interests", "iid", "1").getString("registered"));

		// Back from the detail starts a new MyClassActivity, which loads again and no longer lists
		// the cancelled class.
		detail.onBackPressed();
		MyClassActivity again = next(detail, MyClassActivity.class);
		answered();
		assertEquals(0, rows(list(again, R.id.lv_myclass)));
	}

	/** Whether a thread that the screen started is still alive. */
	static boolean threadOf(Class<?> screen) {
		// A thread belongs to the screen when any frame of its stack comes from a nested or
		// anonymous class of that activity, named with a "$" after the activity's name.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(screen.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void oneKeyRequestFromHomeReachesTheServer() {
		loginAs(PARENT, "123456");
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.btn_onekeyfindteacher);
		Dialog ask = dialogWith(R.id.btn_submitrequirement);
		((EditText) ask.findViewById(R.id.et_myrequirement)).setText(" 初二数学，周末上课 ");
		ask.findViewById(R.id.btn_submitrequirement).performClick();
		// A submit that is accepted closes the request dialog before the success dialog appears.
		assertFalse(ask.isShowing());
		Dialog done = dialogWith(R.id.btn_submit_success);
		JSONObject row = StubServer.store.find("quickhelps", "uid", "2");
		// The spaces typed around the text are trimmed before the request reaches the server.
		assertEquals("初二数学，周末上课", row.optString("message"));
		// A new request is stored with state "0", which My requirements shows as 未处理.
		assertEquals("0", row.optString("state"));
		// The request's thread ends once its success dialog is closed.
		done.findViewById(R.id.btn_submit_success).performClick();
		waitFor(() -> !threadOf(HomeActivity.class));
	}

	@Test
	public void myRequirementsListsTheParentsRequests() throws Exception {
		requirement("初二数学", "0", JSONObject.NULL);
		requirement("高一物理", "1", "2027-01-03 09:00:00");
		ListView list = list(myRequirements(), R.id.lv_myrequirement);
		assertEquals(2, rows(list));
		// The title is built from the row position, so row 0 is numbered 1 whatever qid the
		// request has.
		assertEquals("我的需求1", rowText(list, 0, R.id.tv_myrequirement_title));
		assertEquals("初二数学", rowText(list, 0, R.id.tv_myrequirement_message));
		assertEquals("未处理", rowText(list, 0, R.id.tv_myrequirement_state));
		// State "0" shows as 未处理 and state "1" as 处理中.
		assertEquals("处理中", rowText(list, 1, R.id.tv_myrequirement_state));
	}

	@Test
	public void cancellingARequirementFromItsTimeline() throws Exception {
		// The qid is kept so the row can be found again after cancelling.
		String qid = requirement("初二数学", "0", JSONObject.NULL).getString("qid");
		MyRequirementActivity mine = myRequirements();
		tapRow(list(mine, R.id.lv_myrequirement), 0);
		MyRequirementTimeLineActivity timeline = next(mine, MyRequirementTimeLineActivity.class);
		View screen = timeline.getWindow().getDecorView();
		assertEquals("我的需求1", text(screen, R.id.id_title));
		assertEquals("我的需求：初二数学", text(screen, R.id.myreq_detail_req));
		// A request that nobody has taken up has a single stage on its timeline.
		assertEquals(1, ((ListView) timeline.findViewById(R.id.lv_timeline_list)).getAdapter().getCount());
		click(timeline, R.id.myreq_btn);
		dialogWith(R.id.btn_myreq_cancel_sure).findViewById(R.id.btn_myreq_cancel_sure).performClick();
		waitFor(() -> text(screen, R.id.myreq_btn).equals("已  取  消"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = StubServer.store.find("quickhelps", "qid", qid);
		// Cancelling sets state "5" and fills in etime, which the request was inserted without.
		assertEquals("5", row.getString("state"));
		assertFalse(row.isNull("etime"));
	}

	@Test
	public void homeBannerOpensItsPageWhoseQuickHelpSubmitsARequest() throws Exception {
		loginAs(PARENT, "123456");
		HomeActivity home = open(HomeActivity.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_home_tag);
		RadioGroup dots = (RadioGroup) home.findViewById(R.id.radiogroup_home_tag);
		// The dots are added once the banner list has loaded, so two dots means both pages are in
		// the pager.
		waitFor(() -> dots.getChildCount() == 2);
		String link = StubServer.url("pages/banner1.html");
		// The pager's children need not follow the banner order, so the page is found by its image
		// URL.
		for (int i = 0; i < pager.getChildCount(); i++) {
			NetworkImageView page = (NetworkImageView) pager.getChildAt(i);
			if (StubServer.url("images/banner1.png").equals(page.getImageURL())) {
				page.performClick();
				break;
			}
		}
		BannerWebViewActivity banner = next(home, BannerWebViewActivity.class);
		WebView web = (WebView) banner.findViewById(R.id.banner_webView);
		// The shadow records what the WebView was asked to load, even though nothing is rendered.
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// The page is fetched from the stub server to prove it calls hello.quickHelp(). The
		// Robolectric WebView runs no script, so the test calls the hook directly.
		try (InputStream in = new URL(link).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("hello.quickHelp()"));
		}

		// The page's script: hello.quickHelp().
		((BannerWebViewActivity.JSHook) shadowOf(web).getJavascriptInterface("hello")).quickHelp();
		Dialog ask = dialogWith(R.id.btn_submitrequirement);
		((EditText) ask.findViewById(R.id.et_myrequirement)).setText("小学英语");
		ask.findViewById(R.id.btn_submitrequirement).performClick();
		Dialog done = dialogWith(R.id.btn_submit_success);
		assertEquals("小学英语", StubServer.store.find("quickhelps", "uid", "2").optString("message"));
		done.findViewById(R.id.btn_submit_success).performClick();
		waitFor(() -> !threadOf(BannerWebViewActivity.class));

		// A page that fails to load shows the bundled error page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", link);
		// The error callback loads the bundled asset page in place of the failed link.
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = banner.getAssets().open("error.html")) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("页面加载失败"));
		}
	}
}
