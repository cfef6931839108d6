package com.talleza.futoubang;

import static com.talleza.futoubang.AppointmentsJobsTest.PARENT;
import static com.talleza.futoubang.AppointmentsJobsTest.PASSWORD;
import static com.talleza.futoubang.AppointmentsJobsTest.TEACHER;
import static com.talleza.futoubang.AppointmentsJobsTest.count;
import static com.talleza.futoubang.AppointmentsJobsTest.order;
import static com.talleza.futoubang.AppointmentsJobsTest.row;
import static com.talleza.futoubang.AppointmentsJobsTest.waitForOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.talleza.futoubang.activity.WTY_EvaluateActivity;
import com.talleza.futoubang.activity.WTY_MyAppointmentActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules and error paths under the order, evaluation and appointment jobs. */
public class AppointmentsJobsTestRules extends ServerTestCase {

	static WTY_EvaluateActivity evaluate(JSONObject order) {
		return open(WTY_EvaluateActivity.class, new Intent().putExtra("tid", "1").putExtra("oid", order.optString("oid")));
	}

	/** Fewer than 5 characters once trimmed get the screen's message and reach no server. */
	@Test
	public void aShortEvaluationIsRefused() throws Exception {
		JSONObject taught = order("6");
		loginAs(PARENT, PASSWORD);
		WTY_EvaluateActivity evaluate = evaluate(taught);
		type(evaluate, R.id.edittext_evaluate_body, "  很好很好  ");
		click(evaluate, R.id.button_evalute_ok);
		assertEquals("请输入不少于5个字的教师评价", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluate.isFinishing());
		assertEquals("6", taught.getString("orderstate"));
		assertNull(StubServer.store.find("evaluations", "oid", taught.getString("oid")));
	}

	/** A second save of the same order (a resend, a second screen) is refused and counts no second time. */
	@Test
	public void anOrderIsEvaluatedOnce() throws Exception {
		JSONObject done = order("8");
		loginAs(PARENT, PASSWORD);
		WTY_EvaluateActivity evaluate = evaluate(done);
		type(evaluate, R.id.edittext_evaluate_body, "老师非常认真负责");
		click(evaluate, R.id.button_evalute_ok);
		waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(evaluate.isFinishing());
		assertEquals("0", AppointmentsJobsTest.teacher().getString("count"));
	}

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
		waiting.put("orderstate", "1");
		row(appointments, 0).findViewById(R.id.button_confirmedlist_confirmedorder).performClick();
		waitFor(() -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(appointments));
		assertEquals("1", waiting.getString("orderstate"));
	}
}
