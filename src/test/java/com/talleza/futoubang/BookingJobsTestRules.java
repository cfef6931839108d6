/*
 * Checks the refusals and edge cases behind the booking jobs, reusing every static step and
 * arrangement from `BookingJobsTest` through a wildcard import. Each test sets up the booking,
 * confirmation, payment or WeChat result screen the same way the jobs do, then breaks one
 * condition in the server store or on screen. It asserts the message shown and that neither the
 * store nor the screen flow moved on.
 */
package com.talleza.futoubang;

import static com.talleza.futoubang.BookingJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.activity.CQS_PersonalDataActivity;
import com.talleza.futoubang.activity.OrderActivity;
import com.talleza.futoubang.activity.OrderDetailActivity;
import com.talleza.futoubang.activity.OrderSureActivity;
import com.talleza.futoubang.activity.TeacherDetailActivity;
import com.talleza.futoubang.activity.WTY_PaymentActivity;
import com.talleza.futoubang.adapter.WTY_AvailableCouponsAdapter;
import com.talleza.futoubang.view.MyRili;
import com.talleza.futoubang.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.StubServer;

/** The rules, branches and error paths the booking jobs rest on. */
public class BookingJobsTestRules extends ServerTestCase {

	/**
	 * Sets the Alipay answer back to unpaid, which `anUnpaidAlipayAnswerCancelsThePayment` depends
	 * on.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaid(false);
	}

	@Test
	public void bookingWantsAnHourAndThenAnAddress() throws Exception {
		OrderActivity order = bookingScreen("0");
		// The first click, with nothing picked yet, is refused before any address is checked.
		click(order, R.id.textview_order_order);
		assertEquals("您还未预定任何课程或时间", toast());
		pickClass(order, "数学");
		MyRili rili = (MyRili) order.findViewById(R.id.myrili_order);
		touch(dayCell(rili, day(2)));
		// The 11:00 slot is "1" in the timetable, so it cannot be clicked.
		assertFalse(slot(rili, 2).isClickable());
		slot(rili, 0).performClick();
		click(order, R.id.textview_order_order);
		assertEquals("请选择授课地址", toast());
		// Neither refusal starts the confirmation screen.
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void withoutAnAddressThePersonalDataOpensFirst() throws Exception {
		// An empty addressdetail is enough to send the parent to personal data instead of the
		// booking screen.
		StubServer.store.find("users", "uid", "2").put("addressdetail", "");
		TeacherDetailActivity page = teacherPage();
		click(page, R.id.textview_teacherdetail_order);
		assertEquals("请先完善您的个人信息，以便更好的为您提供服务", toast());
		assertNextIs(page, CQS_PersonalDataActivity.class);
	}

	/** A teacher's fixed site is the address, whole on the confirmation (it lost its first 5 characters). */
	@Test
	public void aFixedSiteIsTheTeachingAddress() throws Exception {
		// With ttype "1", `openBooking` skips the address popup, so the site is the only address
		// the order can have.
		OrderActivity order = openBooking("1");
		assertEquals("授课地址:" + SITE, text(order, R.id.textview_order_address));
		// The address row is not clickable, so the fixed site cannot be replaced.
		assertFalse(order.findViewById(R.id.rl_order_select_address).isClickable());
		OrderSureActivity sure = next(order, OrderSureActivity.class);
		// On the confirmation the site is shown without the 授课地址: prefix used on the booking
		// screen.
		assertEquals(SITE, text(sure, R.id.textview_ordersure_address));
	}

	/** An institution's order detail shows its site, not the teacher's home address. */
	@Test
	public void anInstitutionsOrderDetailShowsItsSite() throws Exception {
		StubServer.store.find("teachers", "tid", "1").put("ttype", "1").put("site", SITE);
		parent();
		// atype "1" on the order together with ttype "1" on the teacher makes the detail show the
		// site.
		arrangeOrder().put("orderstate", "2").put("paymode", "0").put("atype", "1");
		OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("ordernum", "202612010001"));
		waitFor(() -> !text(detail, R.id.textview_ordersure_name).isEmpty());
		assertEquals(SITE, text(detail, R.id.textview_ordersure_address));
	}

	@Test
	public void anEmptyNewAddressIsRefused() throws Exception {
		OrderActivity order = bookingScreen("0");
		PopupWindow pop = chooseAddress(order);
		tap(pop.getContentView(), R.id.button_pop_new_address);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.edittext_dialog_newaddress)).setText("  ");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "请输入授课地址".equals(toast()));
		// The popup stays open, the label stays unchanged and the stored address is the old one,
		// so a refused address changes nothing.
		assertTrue(pop.isShowing());
		assertEquals("选择地址", text(order, R.id.textview_order_address));
		assertEquals("北京市朝阳区建国路8号", StubServer.store.find("users", "uid", "2").getString("addressdetail"));
	}

	@Test
	public void anHourBookedMeanwhileIsRefused() throws Exception {
		OrderSureActivity sure = next(openBooking("0"), OrderSureActivity.class);
		// Marks 10:00 booked after the booking screen was left, as if another booking had taken it
		// before the confirm.
		StubServer.store.find("timetable", "tdate", day(2)).put("ttime10", "1");
		click(sure, R.id.textview_ordersure_ordersure);
		waitFor(() -> "所选时间已被预约或未开放，请重新选择".equals(toast()));
		assertTrue(StubServer.store.table("orders").isEmpty());
		// ttime9 is still "2", so the hour that was free was not booked either.
		assertEquals("2", StubServer.store.find("timetable", "tdate", day(2)).getString("ttime9"));
		assertNull(shadowOf(sure).getNextStartedActivity());
	}

	/** A coupon worth more than the order is refused and the one applied before stays (it was replaced). */
	@Test
	public void aRefusedCouponKeepsTheAppliedOne() throws Exception {
		WTY_PaymentActivity pay = paymentScreen();
		// Coupon 0, worth 20, is applied first and brings the price to 140.0.
		pickCoupon(pay, 0);
		((PullToRefreshListView) pay.findViewById(R.id.listview_payment_coupon)).getRefreshableView()
				.performItemClick(null, 3, 2);
		assertEquals("本次支付不能使用该优惠券", toast());
		assertEquals("￥140.0", text(pay, R.id.textview_payment_price));
		// The adapter's selection still marks index 0 as chosen.
		assertTrue(((WTY_AvailableCouponsAdapter) coupons(pay)).getSelection().get(0));
		PayTask.answerPaid(true);
		click(pay, R.id.button_payment_gopay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("2", order().getString("orderstate"));
		assertEquals("FTB1001", order().getString("conum"));
		assertEquals("1", StubServer.store.find("ucoupons", "conum", "FTB1001").getString("isused"));
		// Paying charges only the kept coupon; FTB1003 stays unused.
		assertEquals("0", StubServer.store.find("ucoupons", "conum", "FTB1003").getString("isused"));
	}

	/** A price less a coupon is shown, and so paid, as the exact difference (it had a double's rounding tail). */
	@Test
	public void aCouponIsTakenOffExactly() throws Exception {
		// Coupon 1 is the first one listed, so `pickCoupon(pay, 0)` applies it.
		StubServer.store.find("coupons", "coid", "1").put("value", "150.3");
		WTY_PaymentActivity pay = paymentScreen();
		pickCoupon(pay, 0);
		// The expected text is 160.0 − 150.3 = 9.7 exactly, not the 9.699999999999989 that a plain
		// double subtraction gives.
		assertEquals("￥9.7", text(pay, R.id.textview_payment_price));
	}

	/** A teacher with no courses yet opens an empty booking screen (it crashed when no level was asked for). */
	@Test
	public void aTeacherWithoutCoursesHasNothingToBook() throws Exception {
		// Removes every course of teacher 1, so there is nothing to book.
		StubServer.store.table("tcourses").removeIf(row -> row.optString("tid").equals("1"));
		// ttype "1" fills the address from the site, which gives the test a label to wait on.
		StubServer.store.find("teachers", "tid", "1").put("ttype", "1").put("site", SITE);
		TeacherDetailActivity page = teacherPage();
		click(page, R.id.textview_teacherdetail_order);
		OrderActivity order = next(page, OrderActivity.class);
		waitFor(() -> text(order, R.id.textview_order_address).equals("授课地址:" + SITE));
		// -1 is the value `RadioGroup` returns when no button is checked.
		assertEquals(-1, ((RadioGroup) order.findViewById(R.id.radiogroup_order_gride)).getCheckedRadioButtonId());
	}

	/** Without a known school stage the class is named alone on the confirmation and the order detail (they crashed). */
	@Test
	public void aClassWithoutAStageIsNamedAlone() throws Exception {
		Intent intent = shadowOf(openBooking("0")).getNextStartedActivity();
		// Removing the stage extra from the started intent makes the confirmation see no stage at
		// all.
		intent.removeExtra("stype");
		assertEquals("数学", text(open(OrderSureActivity.class, intent), R.id.textview_ordersure_class));
		// Clearing the course's stype checks the same case on the order detail, which reads the
		// course from the server.
		StubServer.store.find("courses", "cid", "7").put("stype", "");
		arrangeOrder().put("orderstate", "2").put("paymode", "0");
		OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("ordernum", "202612010001"));
		waitFor(() -> !text(detail, R.id.textview_ordersure_name).isEmpty());
		assertEquals("数学", text(detail, R.id.textview_ordersure_class));
	}

	/**
	 * The calendar shows each month's own weeks (a month ending on a Saturday had a week of the next), and a
	 * month without the chosen day offers none of its hours (the other month's day kept them).
	 */
	@Test
	public void theCalendarKeepsToTheShownMonth() throws Exception {
		OrderActivity order = bookingScreen("0");
		pickClass(order, "数学");
		MyRili rili = (MyRili) order.findViewById(R.id.myrili_order);
		for (int mo = 0; mo < 24; mo++) {
			// `getNextDate(mo)` gives the dates laid out for the month mo steps after the shown
			// one; 24 steps cover two years.
			List<String> dates = rili.getNextDate(mo);
			// Index 15 falls in the third week row, which is always inside the month; the first
			// day of the last row (size − 7) must share its yyyy-MM.
			assertEquals(dates.get(15).substring(0, 7), dates.get(dates.size() - 7).substring(0, 7));
		}
		touch(dayCell(rili, day(2)));
		slot(rili, 0).performClick();
		for (int turn = 0; turn < 4; turn++) {
			// Alternates right and left, so the chosen day is off the page on the first and third
			// turns and back on it on the second and fourth.
			rili.findViewById(turn % 2 == 0 ? R.id.imageview_rili_right : R.id.imageview_rili_lift).performClick();
			// 10:00 is open on the chosen day, so slot 1 may be clickable only while that day is
			// on the page.
			assertEquals(shows(rili, day(2)), slot(rili, 1).isClickable());
		}
	}

	static boolean shows(MyRili rili, String date) {
		LinearLayout days = (LinearLayout) rili.getChildAt(1);
		for (int i = 0; i < days.getChildCount(); i++) {
			// Each week row is scanned over its 7 cells for a tag matching the date.
			for (int j = 0; j < 7; j++) {
				if (date.equals(((LinearLayout) days.getChildAt(i)).getChildAt(j).getTag())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void anUnpaidAlipayAnswerCancelsThePayment() throws Exception {
		WTY_PaymentActivity pay = paymentScreen();
		// The Alipay answer is the unpaid default, so the pay call fails.
		click(pay, R.id.button_payment_gopay);
		waitFor(() -> "支付已取消".equals(toast()));
		// The order moves to state "9" and no screen is started.
		assertEquals("9", order().getString("orderstate"));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void aWeChatErrorOrCancelOnlyClosesTheResult() {
		// errCode -1 is the error result and -2, below, the cancel result.
		WXPayEntryActivity error = open(WXPayEntryActivity.class, weChat(-1));
		assertEquals("支付结果：支付错误", text(error, R.id.pay_text));
		click(error, R.id.payresult_back);
		assertTrue(error.isFinishing());
		WXPayEntryActivity cancel = open(WXPayEntryActivity.class, weChat(-2));
		assertEquals("支付结果：取消支付", text(cancel, R.id.pay_text));
		// Pressing back closes the screen just as the back button does, and neither screen starts
		// My Orders.
		cancel.onBackPressed();
		assertTrue(cancel.isFinishing());
		assertNull(shadowOf(cancel).getNextStartedActivity());
	}
}
