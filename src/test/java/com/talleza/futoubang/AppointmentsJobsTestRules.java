package com.talleza.futoubang;

import static com.talleza.futoubang.AppointmentsJobsTest.PARENT;
import static com.talleza.futoubang.AppointmentsJobsTest.PASSWORD;
import static com.talleza.futoubang.AppointmentsJobsTest.TEACHER;
import static com.talleza.futoubang.AppointmentsJobsTest.count;
import static com.talleza.futoubang.AppointmentsJobsTest.order;
import static com.talleza.futoubang.AppointmentsJobsTest.row;
import static com.talleza.futoubang.AppointmentsJobsTest.text;
import static com.talleza.futoubang.AppointmentsJobsTest.waitForOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.talleza.futoubang.activity.WTY_EvaluateActivity;
import com.talleza.futoubang.activity.WTY_MyAppointmentActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules and error paths under the order, evaluation and appointment jobs. */
public class AppointmentsJobsTestRules extends ServerTestCase {

	/**
	 * Opens the evaluation screen as the order list does, with teacher "1" and the order's oid;
	 * optString gives "" if the order has no oid.
	 */
	static WTY_EvaluateActivity evaluate(JSONObject order) {
		return open(WTY_EvaluateActivity.class, new Intent().putExtra("tid", "1").putExtra("oid", order.optString("oid")));
	}

	/** Fewer than 5 characters once trimmed get the screen's message and reach no server. */
	@Test
	public void aShortEvaluationIsRefused() throws Exception {
		JSONObject taught = order("6");
		loginAs(PARENT, PASSWORD);
		WTY_EvaluateActivity evaluate = evaluate(taught);
		// Eight characters as typed but four once trimmed, so only a check made after trimming
		// refuses it against the limit of 5.
		type(evaluate, R.id.edittext_evaluate_body, "  很好很好  ");
		click(evaluate, R.id.button_evalute_ok);
		assertEquals("请输入不少于5个字的教师评价", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluate.isFinishing());
		// Both the order's state and the evaluations table stay as they were, which shows the
		// refusal happened on the screen, before any request.
		assertEquals("6", taught.getString("orderstate"));
		assertNull(StubServer.store.find("evaluations", "oid", taught.getString("oid")));
	}

	/** A second save of the same order (a resend, a second screen) is refused and counts no second time. */
	@Test
	public void anOrderIsEvaluatedOnce() throws Exception {
		// An order already in state "8" stands for one that was evaluated before, so the server
		// refuses the save.
		JSONObject done = order("8");
		loginAs(PARENT, PASSWORD);
		WTY_EvaluateActivity evaluate = evaluate(done);
		type(evaluate, R.id.edittext_evaluate_body, "老师非常认真负责");
		click(evaluate, R.id.button_evalute_ok);
		waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(evaluate.isFinishing());
		// The teacher's count is still "0", so the refused save added nothing to it.
		assertEquals("0", AppointmentsJobsTest.teacher().getString("count"));
	}

	/**
	 * No loginAs here, so the list request goes out without a login and the toast is the server's
	 * refusal.
	 */
	@Test
	public void theOrdersNeedALogin() throws Exception {
		order("2");
		open(WTY_MyOrderActivity.class);
		waitFor(() -> "用户未登录或Token已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An order that stopped waiting while the list was open is not accepted; the server's message shows. */
	@Test
	public void onlyAWaitingOrderCanBeAccepted() throws Exception {
		JSONObject waiting = order("2");
		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class);
		waitForOrders(appointments, waiting);
		// The store changes after the list has loaded, so the row still offers the accept button
		// while the server already sees state "1".
		waiting.put("orderstate", "1");
		row(appointments, 0).findViewById(R.id.button_confirmedlist_confirmedorder).performClick();
		waitFor(() -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(appointments));
		assertEquals("1", waiting.getString("orderstate"));
	}

	/** A finger pulls the list up from its last row and lets go. */
	static void pullUp(Activity activity) {
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listview_orderlist);
		ListView list = pull.getRefreshableView();
		// getCount includes the pull list's header and footer rows, so count - 2 selects the last
		// order row and puts the list at its end.
		list.setSelection(list.getCount() - 2);
		// Measures and lays the list out again at its own size, so the selection is applied before
		// the touches arrive.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// The finger goes down 10 px above the bottom edge of the pull view.
		int bottom = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, bottom, 0));
		// Thirty moves 20 px apart, 600 px up in all. Each event time equals the distance moved so
		// far (20 ms to 600 ms), and the UP at 620 ms is one step after the last move.
		for (int y = bottom - 20; y >= bottom - 600; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, bottom - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 620, MotionEvent.ACTION_UP, 100, bottom - 600, 0));
	}

	/** A pull at the end of a full page of orders brings the next page, on the parent's and the teacher's lists. */
	@Test
	public void aPullAtTheEndBringsTheNextPage() throws Exception {
		// Eleven orders against a first page of 10. The order made first is the one left for the
		// second page and shows as row 10.
		JSONObject oldest = order("2");
		for (int i = 0; i < 10; i++) {
			order("2");
		}
		loginAs(PARENT, PASSWORD);
		WTY_MyOrderActivity orders = open(WTY_MyOrderActivity.class);
		waitFor(() -> count(orders) == 10);
		pullUp(orders);
		waitFor(() -> count(orders) == 11);
		assertEquals("订单号：" + oldest.getString("ordernum"), text(row(orders, 10), R.id.textview_taughtlist_item_orderid));

		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class);
		waitFor(() -> count(appointments) == 10);
		pullUp(appointments);
		waitFor(() -> count(appointments) == 11);
	}

	/** Two rows tapped before the first answer comes both leave the list, on the completed, accepted and waiting tabs. */
	@Test
	public void twoRowsTappedAtOnceBothLeaveTheList() throws Exception {
		// Two orders per tab, in the same order as tabs and buttons; entry i of each array belongs
		// to the same tab.
		JSONObject[][] orders = {{order("8"), order("8")}, {order("4"), order("4")}, {order("2"), order("2")}};
		int[] tabs = {3, 1, 0}, buttons = {R.id.button_completedlist_gosubscribe, R.id.button_confirmedlist_confirmedorder, R.id.button_confirmedlist_confirmedorder};
		loginAs(TEACHER, PASSWORD);
		for (int i = 0; i < 3; i++) {
			WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class, AppointmentsJobsTest.stateTab(tabs[i]));
			// The list shows the later order first, so row 0 is orders[i][1] and row 1 is
			// orders[i][0].
			waitForOrders(appointments, orders[i][1], orders[i][0]);
			row(appointments, 0).findViewById(buttons[i]).performClick();
			// The second tap comes before the first request is answered, since nothing is awaited
			// between the two clicks.
			row(appointments, 1).findViewById(buttons[i]).performClick();
			waitFor(() -> count(appointments) == 0);
		}
		// orders[i][0] was the second row tapped, so these checks show that the later tap was also
		// carried out on the server.
		assertEquals("1", orders[0][0].getString("tdel"));
		assertEquals("6", orders[1][0].getString("orderstate"));
		assertEquals("4", orders[2][0].getString("orderstate"));
	}

	/** An amount with a zero right after the point keeps its digits (only a trailing ".0" goes), on the parent's and the teacher's lists. */
	@Test
	public void anAmountKeepsTheZeroAfterItsPoint() throws Exception {
		// If every ".0" were removed, this total would show as "1005元" instead of "100.05元".
		order("2").put("total", "100.05");
		loginAs(PARENT, PASSWORD);
		WTY_MyOrderActivity orders = open(WTY_MyOrderActivity.class);
		waitFor(() -> count(orders) == 1);
		assertEquals("100.05元", text(row(orders, 0), R.id.textview_taughtlist_item_price));

		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class);
		waitFor(() -> count(appointments) == 1);
		assertEquals("100.05元", text(row(appointments, 0), R.id.textview_taughtlist_item_price));
	}

	/** The server's refusal comes after the orders or appointments screen was left (the server answers once it is left): the screen opened again shows it. */
	@Test
	public void aRefusalAfterTheListIsLeftIsDropped() throws Exception {
		order("2");
		// The screen is created and destroyed while StubServer's class lock is held, so its
		// refusal can only come back after the screen is gone.
		synchronized (StubServer.class) {
			Robolectric.buildActivity(WTY_MyOrderActivity.class).setup().pause().stop().destroy();
		}
		open(WTY_MyOrderActivity.class);
		waitFor(() -> "用户未登录或Token已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

		// The second refusal has the same text as the first, so the wait below also needs a toast
		// object other than this one.
		Toast shown = ShadowToast.getLatestToast();
		synchronized (StubServer.class) {
			Robolectric.buildActivity(WTY_MyAppointmentActivity.class).setup().pause().stop().destroy();
		}
		open(WTY_MyAppointmentActivity.class);
		waitFor(() -> ShadowToast.getLatestToast() != shown && "用户未登录或Token已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
