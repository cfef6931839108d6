/*
 * Drives each booking job from its own screen and asserts on both what the screens show and what
 * the server store holds afterwards. Most jobs start from `parent()`, which logs in and clears the
 * queue of started screens, and then either walk the flow (`teacherPage`, `bookingScreen`,
 * `openBooking`) or insert an order row directly (`arrangeOrder`, `paymentScreen`). Jobs move from
 * screen to screen by reading the intent the previous screen started, and they wait for server
 * replies with `waitFor`. The static helpers are shared with the rules test, which imports them
 * all.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.activity.CQS_CouponActivity;
import com.talleza.futoubang.activity.CQS_PersonalCentreAcivity;
import com.talleza.futoubang.activity.OrderActivity;
import com.talleza.futoubang.activity.OrderDetailActivity;
import com.talleza.futoubang.activity.OrderSureActivity;
import com.talleza.futoubang.activity.TeacherDetailActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;
import com.talleza.futoubang.activity.WTY_PaymentActivity;
import com.talleza.futoubang.activity.WTY_UserServiceAgreementActivity;
import com.talleza.futoubang.view.MyRadioGroup;
import com.talleza.futoubang.view.MyRili;
import com.talleza.futoubang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

/** The booking jobs, each from its screen: book, new address, confirm, pay, WeChat result, coupons, order detail. */
public class BookingJobsTest extends ServerTestCase {

	/**
	 * Used as the teacher's fixed site; `bookingScreen` writes it into teacher 1's row for every
	 * ttype, and it shows on screen only when ttype is "1".
	 */
	static final String SITE = "北京市海淀区中关村大街1号";

	/**
	 * Puts the Alipay answer back to unpaid after each test, so a job that set `answerPaid(true)`
	 * cannot make a later payment succeed.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaid(false);
	}

	@Test
	public void job1ParentBooksTwoOpenHoursOfATeacher() throws Exception {
		// ttype "0" means the parent's default address is chosen in the popup before 预定 is
		// clicked.
		OrderActivity order = openBooking("0");
		Intent sure = shadowOf(order).getNextStartedActivity();
		assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
		// The rate is 80 per hour and the teacher id is passed as a string extra; the three extras
		// are joined with spaces so one assertion checks them all.
		assertEquals("1 王老师 80", sure.getStringExtra("tid") + " " + sure.getStringExtra("tname") + " " + sure.getStringExtra("value"));
		assertEquals("1", sure.getStringExtra("stype"));
		assertEquals("授课地址:北京市朝阳区建国路8号", sure.getStringExtra("address"));
		assertEquals("80元/时", text(order, R.id.textview_order_money));
	}

	@Test
	public void job2NewTeachingAddressIsStoredForTheUser() throws Exception {
		// Only the booking screen is opened; nothing is picked, so the address popup is tried on
		// its own.
		OrderActivity order = bookingScreen("0");
		PopupWindow pop = chooseAddress(order);
		tap(pop.getContentView(), R.id.button_pop_new_address);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.edittext_dialog_newaddress)).setText(" 北京市西城区金融街5号 ");
		// The negative button is the one that saves the new address in this dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !pop.isShowing());
		assertEquals("授课地址:北京市西城区金融街5号", text(order, R.id.textview_order_address));
		assertEquals("北京市西城区金融街5号", StubServer.store.find("users", "uid", "2").getString("addressdetail"));
	}

	@Test
	public void job3ConfirmingAddsAnUnpaidOrderAndBooksTheSlots() throws Exception {
		OrderSureActivity sure = next(openBooking("0"), OrderSureActivity.class);
		assertEquals("初中数学", text(sure, R.id.textview_ordersure_class));
		assertEquals("2小时", text(sure, R.id.textview_ordersure_time));
		// 160.0 comes from 2 hours at 80 per hour, shown with one decimal.
		assertEquals("160.0元", text(sure, R.id.textview_ordersure_money));
		assertEquals("北京市朝阳区建国路8号", text(sure, R.id.textview_ordersure_address));
		click(sure, R.id.textview_ordersure_ordersure);
		// The orders table is read only after the next screen has started, because the order row
		// is written by the server's reply.
		waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
		// The table starts empty in each test, so the order this confirm created is the only row
		// and sits at index 0.
		JSONObject stored = StubServer.store.table("orders").get(0);
		WTY_PaymentActivity pay = next(sure, WTY_PaymentActivity.class);
		// The payment screen loads the parent's usable coupons; the count of 3 excludes the used
		// and the expired ones that job 8 lists.
		waitFor(() -> coupons(pay).getCount() == 3);
		assertEquals("￥160.0", text(pay, R.id.textview_payment_price));
		assertEquals(stored.getString("ordernum"), pay.getIntent().getStringExtra("ordernum"));
		assertEquals("0", stored.getString("orderstate"));
		// The two booked hours, 9:00 and 10:00, are "1" in the stored order; every later hour is
		// "2".
		assertEquals("{" + day(2) + "={ttime9=1,ttime10=1,ttime11=2,ttime12=2,ttime13=2,ttime14=2,ttime15=2,ttime16=2,"
				+ "ttime17=2,ttime18=2,ttime19=2,ttime20=2}}", stored.getString("orderall"));
		JSONObject timetable = StubServer.store.find("timetable", "tdate", day(2));
		// In the timetable, the two booked hours have moved from "2", which `bookingScreen` set,
		// to "1".
		assertEquals("1", timetable.getString("ttime9"));
		assertEquals("1", timetable.getString("ttime10"));
	}

	@Test
	public void job4OfflinePaymentMovesTheOrderToState2() throws Exception {
		WTY_PaymentActivity pay = paymentScreen();
		// Coupon 0 is worth 20, so the price becomes 160 − 20 = 140.0.
		pickCoupon(pay, 0);
		assertEquals("￥140.0", text(pay, R.id.textview_payment_price));
		click(pay, R.id.radiobutton_payment_offline);
		// Choosing offline payment drops the coupon and brings the price back to the full 160.0.
		assertEquals("￥160.0", text(pay, R.id.textview_payment_price));
		click(pay, R.id.button_payment_gopay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("2", order().getString("orderstate"));
		assertEquals("0", order().getString("paymode"));
		// Since the coupon was dropped, FTB1001 stays unused and the order keeps paymode "0".
		assertEquals("0", StubServer.store.find("ucoupons", "conum", "FTB1001").getString("isused"));
		assertNextIs(pay, WTY_MyOrderActivity.class);
	}

	@Test
	public void job5AlipayPaidWithACouponThroughTheNotice() throws Exception {
		WTY_PaymentActivity pay = paymentScreen();
		// Coupon 1 is worth 50, so the price becomes 160 − 50 = 110.0.
		pickCoupon(pay, 1);
		assertEquals("￥110.0", text(pay, R.id.textview_payment_price));
		// Makes the Alipay pay call report success, so the order is marked paid; the `@After`
		// method resets this answer.
		PayTask.answerPaid(true);
		click(pay, R.id.button_payment_gopay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertNextIs(pay, WTY_MyOrderActivity.class);
		assertEquals("2", order().getString("orderstate"));
		assertEquals("1", order().getString("paymode"));
		assertEquals("FTB1002", order().getString("conum"));
		// The coupon the order was paid with is recorded in the order as conum and is marked used
		// in ucoupons.
		assertEquals("1", StubServer.store.find("ucoupons", "conum", "FTB1002").getString("isused"));
	}

	@Test
	public void job6WeChatPaySuccessGoesBackToMyOrders() {
		// An errCode of 0 is the success result; the rules test covers -1 and -2.
		WXPayEntryActivity result = open(WXPayEntryActivity.class, weChat(0));
		assertEquals("支付结果：支付成功", text(result, R.id.pay_text));
		click(result, R.id.payresult_back);
		assertNextIs(result, WTY_MyOrderActivity.class);
	}

	@Test
	public void job7CouponExplanationPage() throws Exception {
		WTY_PaymentActivity pay = paymentScreen();
		click(pay, R.id.textview_coupon_explain);
		WTY_UserServiceAgreementActivity page = next(pay, WTY_UserServiceAgreementActivity.class);
		// The int extra "value" set to 1 selects the coupon explanation page on the shared
		// agreement screen.
		assertEquals(1, page.getIntent().getIntExtra("value", 0));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/coupon_explain.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset throws if coupon_explain.html is missing from the assets, so this line
		// checks that the file is packaged.
		page.getAssets().open("coupon_explain.html").close();
	}

	@Test
	public void job8MyCouponsUnusedFirstWithTheCount() throws Exception {
		parent();
		// FTB1002 is marked used before the screen opens, so the list has to place it among the
		// used coupons.
		StubServer.store.find("ucoupons", "conum", "FTB1002").put("isused", "1");
		CQS_PersonalCentreAcivity centre = open(CQS_PersonalCentreAcivity.class);
		click(centre, R.id.relative_pc_coupon);
		CQS_CouponActivity coupons = next(centre, CQS_CouponActivity.class);
		// The count label is filled once the server answers; the total of 5 includes the used and
		// expired coupons.
		waitFor(() -> text(coupons, R.id.textview_couponnumber).equals("5"));
		ListView list = (ListView) coupons.findViewById(R.id.listview_coupon);
		String[] shown = new String[5];
		for (int i = 0; i < 5; i++) {
			// Rows are built straight from the adapter with `getView`, so all five can be read
			// without the list laying them out.
			View row = list.getAdapter().getView(i, null, list);
			shown[i] = text(row, R.id.textview_cp_number) + " " + text(row, R.id.textview_cp_state) + " "
					+ text(row, R.id.textview_cp_money);
		}
		assertEquals("FTB1001 待使用 20", shown[0]);
		assertEquals("FTB1003 待使用 5000", shown[1]);
		assertEquals("FTB0901 已使用 20", shown[2]);
		assertEquals("FTB0902 已过期 30", shown[3]);
		// Each value is shown as stored in the coupon rows, which is why this one reads 50.00
		// while the others are integers.
		assertEquals("FTB1002 已使用 50.00", shown[4]);
	}

	@Test
	public void job9OrderDetailDrawsTheBookedSlotsBack() throws Exception {
		parent();
		// State "2" with paymode "0" is an offline order waiting to be confirmed, the state job 4
		// leaves behind.
		arrangeOrder().put("orderstate", "2").put("paymode", "0");
		Intent intent = new Intent().putExtra("ordernum", "202612010001");
		OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
		waitFor(() -> !text(detail, R.id.textview_ordersure_name).isEmpty());
		assertEquals("王老师", text(detail, R.id.textview_ordersure_name));
		assertEquals("李家长 13800000002 北京市朝阳区建国路8号", text(detail, R.id.textview_ordersure_myname) + " "
				+ text(detail, R.id.textview_ordersure_myphone) + " " + text(detail, R.id.textview_ordersure_myaddress));
		assertEquals("初中数学 2小时 160.0元 线下支付 待确认", text(detail, R.id.textview_ordersure_class) + " "
				+ text(detail, R.id.textview_ordersure_time) + " " + text(detail, R.id.textview_ordersure_money) + " "
				+ text(detail, R.id.textview_ordersure_paymenttype) + " " + text(detail, R.id.textview_ordersure_type));
		// sdate and edate are both `day(2)`, so the range shows the same date twice, reformatted
		// from yyyy-MM-dd into the screen's pattern.
		String d = new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(day(2)));
		assertEquals(d + "-" + d, text(detail, R.id.textview_ordersure_week));
		assertEquals("北京市朝阳区建国路8号", text(detail, R.id.textview_ordersure_address));
		MyRili rili = (MyRili) detail.findViewById(R.id.myrili_ordersure);
		// Slot 0 (9:00) belongs to this order and is checked; slot 1 (10:00) is booked; slot 2
		// (11:00) has "2" in orderall and reads as not booked.
		assertTrue(slot(rili, 0).isChecked());
		assertEquals("10:00\n已预约", slot(rili, 1).getText().toString());
		assertEquals("11:00\n未预约", slot(rili, 2).getText().toString());
		assertTrue(!slot(rili, 2).isChecked());
	}

	// The steps and arrangements the jobs share.

	/** Logs the parent in; the screens he passed on the way are not what the tests look at. */
	static void parent() {
		// The parent's user id is "2", the uid the address and order rows use.
		loginAs("13800000002", "123456");
		// Drains every activity that logging in started, so that a later `next` or `assertNextIs`
		// sees only the screens the test itself opened.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** yyyy-MM-dd of today plus the given days. */
	static String day(int plus) {
		// `Calendar.add` rolls over the month and the year; for example, the 30th of a 31-day
		// month plus 2 gives the 1st of the next month.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** The parent logged in on the page of teacher 1 (user 1), as the teacher list opens it. */
	static TeacherDetailActivity teacherPage() {
		parent();
		// The empty headurl extra stands for a teacher with no head image URL.
		TeacherDetailActivity page = open(TeacherDetailActivity.class, new Intent().putExtra("uid", "1").putExtra("headurl", ""));
		// The name label stays empty until the teacher's details arrive, so a non-empty name means
		// the page has loaded.
		waitFor(() -> !text(page, R.id.textview_teacherdetail_name).isEmpty());
		return page;
	}

	/**
	 * The booking screen that "预约" on the teacher's page opens, after the teacher opened 9:00 and
	 * 10:00 of the day after tomorrow (11:00 already booked); his site is where an institution (ttype 1) teaches.
	 */
	static OrderActivity bookingScreen(String ttype) throws Exception {
		// Both ttype and site are written to teacher 1's row for every call; only ttype decides
		// whether the site is used.
		StubServer.store.find("teachers", "tid", "1").put("ttype", ttype).put("site", SITE);
		JSONObject row = new JSONObject().put("tid", "1").put("tdate", day(2));
		for (int h = 9; h <= 20; h++) {
			// Hours 9 and 10 get "2", hour 11 gets "1" and hours 12 to 20 get "0"; for example, h
			// = 11 takes the middle branch.
			row.put("ttime" + h, h < 11 ? "2" : h == 11 ? "1" : "0");
		}
		StubServer.store.table("timetable").add(row);
		TeacherDetailActivity page = teacherPage();
		click(page, R.id.textview_teacherdetail_order);
		OrderActivity order = next(page, OrderActivity.class);
		MyRadioGroup classes = (MyRadioGroup) order.findViewById(R.id.myradiogroup_order_class);
		// The class choices arrive from the server, so the test waits until the group has children
		// before any test picks one.
		waitFor(() -> classes.getChildCount() > 0);
		return order;
	}

	/** Picks 初中数学, the two open hours of the day and (unless the site is fixed) the parent's default address, then 预定. */
	static OrderActivity openBooking(String ttype) throws Exception {
		OrderActivity order = bookingScreen(ttype);
		pickClass(order, "数学");
		MyRili rili = (MyRili) order.findViewById(R.id.myrili_order);
		// The day is pressed before any slot is clicked, because the slots belong to the chosen
		// day.
		touch(dayCell(rili, day(2)));
		slot(rili, 0).performClick();
		slot(rili, 1).performClick();
		// With a fixed site (ttype "1") the address row cannot be clicked, so the popup is used
		// only for ttype "0".
		if (ttype.equals("0")) {
			tap(chooseAddress(order).getContentView(), R.id.button_pop_default_address);
		}
		click(order, R.id.textview_order_order);
		return order;
	}

	static void pickClass(OrderActivity order, String name) {
		MyRadioGroup classes = (MyRadioGroup) order.findViewById(R.id.myradiogroup_order_class);
		// Each child of the group is a row layout holding CheckBoxes; the first CheckBox whose
		// text equals the name is clicked, and no other is.
		for (int i = 0; i < classes.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) classes.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof CheckBox && ((CheckBox) row.getChildAt(j)).getText().toString().equals(name)) {
					row.getChildAt(j).performClick();
					return;
				}
			}
		}
		// An AssertionError rather than a silent return makes a missing class fail the test at
		// this point.
		throw new AssertionError("no class " + name);
	}

	static PopupWindow chooseAddress(OrderActivity order) {
		click(order, R.id.rl_order_select_address);
		// The popup comes from the application shadow's latest popup window, since `PopupWindow`
		// is not a view of the activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The day's button in the calendar, turning to next month when it is not on this one. */
	static CheckBox dayCell(MyRili rili, String date) {
		// At most two pages are searched, the shown month and the next one, which covers `day(2)`
		// falling in the following month.
		for (int turn = 0; turn < 2; turn++) {
			LinearLayout days = (LinearLayout) rili.getChildAt(1);
			for (int i = 0; i < days.getChildCount(); i++) {
				LinearLayout week = (LinearLayout) days.getChildAt(i);
				for (int j = 0; j < week.getChildCount(); j++) {
					// Each day cell carries its date as a yyyy-MM-dd tag, the same format `day`
					// returns.
					if (date.equals(week.getChildAt(j).getTag())) {
						return (CheckBox) week.getChildAt(j);
					}
				}
			}
			// Turns the calendar forward one month before the second search.
			rili.findViewById(R.id.imageview_rili_right).performClick();
		}
		throw new AssertionError("no day " + date);
	}

	/** The hour slot k (9:00 + k) under the calendar. */
	static CheckBox slot(MyRili rili, int k) {
		// Child 2 of the calendar holds the hour grid; its first child is the column of rows of
		// slots.
		LinearLayout grid = (LinearLayout) ((LinearLayout) rili.getChildAt(2)).getChildAt(0);
		// Four slots to a row: for example, k = 5 is row 1, column 1, which is 14:00.
		return (CheckBox) ((LinearLayout) grid.getChildAt(k / 4)).getChildAt(k % 4);
	}

	static void touch(View view) {
		// Only a down event is sent, at the cell's origin; the test relies on the cell reacting to
		// the press alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** An unpaid order of the parent for two hours of 初中数学, as confirming one leaves it. */
	static JSONObject arrangeOrder() throws Exception {
		String slots = "={ttime9=1,ttime10=1,ttime11=2,ttime12=2,ttime13=2,ttime14=2,ttime15=2,ttime16=2,ttime17=2,"
				+ "ttime18=2,ttime19=2,ttime20=2}";
		// `insert` returns the stored row, so callers can chain `put` calls to move the order to
		// another state or pay mode.
		return StubServer.store.insert("orders", "oid", new JSONObject().put("ordernum", "202612010001").put("uid", "2")
				.put("tid", "1").put("cid", "7").put("sdate", day(2)).put("edate", day(2))
				.put("orderall", "{" + day(2) + slots + "}").put("total", "160.0").put("counthour", "2")
				.put("isusercoupons", "0").put("conum", "").put("paymode", "").put("orderstate", "0").put("atype", "0")
				.put("ct", "2026-12-01 10:00:00").put("tdel", "0"));
	}

	static JSONObject order() {
		// The fixed ordernum used by `arrangeOrder` and by the intents is the key this lookup
		// uses.
		return StubServer.store.find("orders", "ordernum", "202612010001");
	}

	/** The parent's payment screen for the arranged order, its usable coupons listed. */
	static WTY_PaymentActivity paymentScreen() throws Exception {
		parent();
		arrangeOrder();
		// The ordernum extra ties the screen to the arranged order, and waresPrice supplies the
		// 160.0 the coupon arithmetic starts from.
		Intent intent = new Intent().putExtra("ordernum", "202612010001").putExtra("waresName", "辅头帮支付　 初中　　初中数学")
				.putExtra("waresPrice", "160.0");
		WTY_PaymentActivity pay = open(WTY_PaymentActivity.class, intent);
		waitFor(() -> coupons(pay).getCount() == 3);
		return pay;
	}

	static ListAdapter coupons(WTY_PaymentActivity pay) {
		ListAdapter adapter = ((PullToRefreshListView) pay.findViewById(R.id.listview_payment_coupon)).getRefreshableView()
				.getAdapter();
		// A pull-to-refresh list wraps its adapter in a `HeaderViewListAdapter`; unwrapping it
		// makes `getCount` count coupons only, not the header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Picks the i-th of the coupons (after the list's pull header). */
	static void pickCoupon(WTY_PaymentActivity pay, int i) {
		ListView list = ((PullToRefreshListView) pay.findViewById(R.id.listview_payment_coupon)).getRefreshableView();
		// The list position is shifted by one for the pull header, while the id is the coupon
		// index; for example, i = 0 clicks position 1.
		list.performItemClick(null, i + 1, i);
	}

	/** The intent the WeChat app starts the result screen with. */
	static Intent weChat(int errCode) {
		// Only the error code is put in the intent; 0, -1 and -2 are the codes the tests use.
		return new Intent().putExtra(WXApiStandIn.EXTRA_ERRCODE, errCode);
	}

	static void assertNextIs(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A missing next screen is compared as null, so the assertion fails with a message rather
		// than a NullPointerException.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void tap(View root, int id) {
		root.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
