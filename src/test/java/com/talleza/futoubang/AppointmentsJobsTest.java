/*
 * Seeds orders, evaluations and timetable rows straight into StubServer.store, logs in as the seed
 * teacher or parent, and drives the order, evaluation and timetable screens. Each test then checks
 * both what the lists show and how the stored rows changed, relying on insert returning the live
 * row that the server later edits. Order states move "2" waiting, "4" accepted, "6" taught, "8"
 * completed, matching tabs 0 to 3. Lists are read through the PullToRefreshListView's own adapter,
 * and the MyRili calendar is reached through the tags on its day and hour views.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.activity.MyTimeTableActivity;
import com.talleza.futoubang.activity.MyTimeTableChangeActivity;
import com.talleza.futoubang.activity.OrderDetailActivity;
import com.talleza.futoubang.activity.TeacherDetailActivity;
import com.talleza.futoubang.activity.WTY_EvaluateActivity;
import com.talleza.futoubang.activity.WTY_MyAppointmentActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;
import com.talleza.futoubang.view.MyRili;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import stubserver.StubServer;

/** The parent's orders and evaluations, the teacher's appointments and timetable, run from their screens. */
public class AppointmentsJobsTest extends ServerTestCase {

	/**
	 * The seed teacher's and parent's phones; the orders built below use uid "2" for the parent
	 * and tid "1" for the teacher.
	 */
	static final String TEACHER = "13800000001", PARENT = "13800000002", PASSWORD = "123456";

	/** An order of the seed parent with the seed teacher (初中数学, 2 hours), as the booking and payment jobs leave it. */
	static JSONObject order(String state) throws Exception {
		// orderall marks ttime9 on each of the two days, matching counthour "2" and a total of
		// 160.
		JSONObject order = StubServer.store.insert("orders", "oid", new JSONObject().put("uid", "2").put("tid", "1")
				.put("cid", "7").put("sdate", "2026-12-20").put("edate", "2026-12-21")
				.put("orderall", "{2026-12-20={ttime9=1,ttime10=0,ttime11=0,ttime12=0,ttime13=0,ttime14=0,ttime15=0,ttime16=0,"
						+ "ttime17=0,ttime18=0,ttime19=0,ttime20=0},2026-12-21={ttime9=1,ttime10=0,ttime11=0,ttime12=0,ttime13=0,"
						+ "ttime14=0,ttime15=0,ttime16=0,ttime17=0,ttime18=0,ttime19=0,ttime20=0}}")
				.put("total", "160.0").put("counthour", "2").put("isusercoupons", "0").put("conum", "").put("paymode", "0")
				.put("orderstate", state).put("atype", "0").put("ct", "2026-12-01 10:00:00").put("tdel", "0"));
		// ordernum needs the oid that insert assigned, so it is added afterwards: the fixed prefix
		// with the oid appended, unique as long as oids are.
		return order.put("ordernum", "2026120110000" + order.getString("oid"));
	}

	static JSONObject evaluation(JSONObject order, String quality, String atitude, String speed, String type) throws Exception {
		// Evaluation type "0" is shown as 好评, "1" as 中评 and "2" as 差评 in the lists checked below.
		return StubServer.store.insert("evaluations", "eid", new JSONObject().put("oid", order.getString("oid")).put("tid", "1")
				.put("cuid", "2").put("quality", quality).put("atitude", atitude).put("responseSpeed", speed)
				.put("content", "讲得清楚，很有耐心").put("type", type).put("createtime", "2026-12-22 10:00:00"));
	}

	static JSONObject teacher() {
		// Returns the live teacher row, which the evaluation test edits and then reads back.
		return StubServer.store.find("teachers", "tid", "1");
	}

	/** The rows of the order list on screen, or null before the tab's fragment has its list. */
	static BaseAdapter rows(Activity activity) {
		View list = activity.findViewById(R.id.listview_orderlist);
		// The list view only exists once the selected tab's fragment has built its view.
		if (list == null) {
			return null;
		}
		ListAdapter adapter = ((PullToRefreshListView) list).getRefreshableView().getAdapter();
		// PullToRefreshListView adds header views, so the ListView's adapter may be a wrapper;
		// unwrapping gives the adapter of order rows only.
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	static int count(Activity activity) {
		// -1 tells "no list yet" apart from an empty list, which counts 0.
		return rows(activity) == null ? -1 : rows(activity).getCount();
	}

	static View row(Activity activity, int i) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_orderlist)).getRefreshableView();
		// A null convertView builds a fresh row view that is not attached to the list.
		return rows(activity).getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows exactly the given order numbers. */
	static void waitForOrders(Activity activity, JSONObject... orders) {
		// Checks the count first, then each row's order number in position, so the order of the
		// arguments is the order on screen.
		waitFor(() -> {
			if (count(activity) != orders.length) {
				return false;
			}
			for (int i = 0; i < orders.length; i++) {
				if (!text(row(activity, i), R.id.textview_taughtlist_item_orderid).equals("订单号：" + orders[i].optString("ordernum"))) {
					return false;
				}
			}
			return true;
		});
	}

	static void tab(Activity activity, int i) {
		((RadioGroup) activity.findViewById(R.id.radiogroup_order)).getChildAt(i).performClick();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(View list) {
		// Touch down at the top, thirty 20-pixel moves to 600 pixels, then up; event times follow
		// y so the gesture has a steady speed.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
		for (int y = 20; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 620, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	static Intent stateTab(int i) {
		// The "state" extra selects the tab the list screen opens on, 0 to 3.
		return new Intent().putExtra("state", i);
	}

	/** The tabs, a pull that brings a new order, and a row that opens the order's detail. */
	@Test
	public void parentSeesOrdersByStateAndOpensOne() throws Exception {
		JSONObject waiting = order("2"), accepted = order("4");
		loginAs(PARENT, PASSWORD);
		WTY_MyOrderActivity orders = open(WTY_MyOrderActivity.class);
		// The first tab lists only the waiting order.
		waitForOrders(orders, waiting);
		View row = row(orders, 0);
		assertEquals("姓名：王老师", text(row, R.id.textview_taughtlist_item_name));
		assertEquals("辅导科目：初中数学", text(row, R.id.textview_taughtlist_item_course));
		// A total of "160.0" is shown as 160元.
		assertEquals("160元", text(row, R.id.textview_taughtlist_item_price));
		assertEquals("辅导时间：2026-12-20至2026-12-21", text(row, R.id.textview_taughtlist_item_time));

		tab(orders, 1);
		waitForOrders(orders, accepted);
		// Inserted after the list loaded, so only the pull can bring it in; it then shows above
		// the older order.
		JSONObject later = order("4");
		pullDown(orders.findViewById(R.id.listview_orderlist));
		waitForOrders(orders, later, accepted);
		row(orders, 1).performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is opened with the clicked order's number.
		assertEquals(accepted.getString("ordernum"), detail.getStringExtra("ordernum"));
	}

	@Test
	public void parentEvaluatesATaughtLessonAndTheTeachersScoresFollow() throws Exception {
		JSONObject earlier = order("8");
		evaluation(earlier, "5", "5", "4", "0");
		// The teacher's scores match the one earlier evaluation: (5 + 5 + 4) / 3 rounds to 4.7.
		teacher().put("ouality", "5.0").put("manner", "5.0").put("speed", "4.0").put("count", "1").put("leveall", "4.7");
		JSONObject taught = order("6");
		loginAs(PARENT, PASSWORD);
		WTY_MyOrderActivity orders = open(WTY_MyOrderActivity.class, stateTab(2));
		waitForOrders(orders, taught);
		row(orders, 0).findViewById(R.id.button_evaluatelist_goevaluate).performClick();

		WTY_EvaluateActivity evaluate = next(orders, WTY_EvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.ratingbar_evaluate_1)).setRating(3);
		((RatingBar) evaluate.findViewById(R.id.ratingbar_evaluate_2)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.ratingbar_evaluate_3)).setRating(2);
		((RadioGroup) evaluate.findViewById(R.id.radiogroup_evaluate)).getChildAt(1).performClick();
		type(evaluate, R.id.edittext_evaluate_body, "讲解清楚，作业批改认真");
		click(evaluate, R.id.button_evalute_ok);
		waitFor(evaluate::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Evaluating moves the order to completed, "8".
		assertEquals("8", taught.getString("orderstate"));
		JSONObject stored = StubServer.store.find("evaluations", "oid", taught.getString("oid"));
		assertEquals("讲解清楚，作业批改认真", stored.getString("content"));
		assertEquals("1", stored.getString("type"));
		// The teacher's scores are the averages over both evaluations; leveall over all three ratings.
		JSONObject teacher = teacher();
		// Quality (5 + 3) / 2 = 4.0, manner (5 + 4) / 2 = 4.5, speed (4 + 2) / 2 = 3.0, and
		// leveall (4.0 + 4.5 + 3.0) / 3 rounds to 3.8.
		assertEquals("4.0", teacher.getString("ouality"));
		assertEquals("4.5", teacher.getString("manner"));
		assertEquals("3.0", teacher.getString("speed"));
		assertEquals("2", teacher.getString("count"));
		assertEquals("3.8", teacher.getString("leveall"));

		// Handing the evaluation screen's result back makes the order list reload on the completed
		// tab, the new evaluation first.
		shadowOf(orders).receiveResult(evaluate.getIntent(), shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
		waitForOrders(orders, taught, earlier);
		assertTrue(((RadioButton) ((RadioGroup) orders.findViewById(R.id.radiogroup_order)).getChildAt(3)).isChecked());
		// On the completed tab the time field shows the evaluation instead.
		assertEquals("评价：中评", text(row(orders, 0), R.id.textview_taughtlist_item_time));
		assertEquals("评价：好评", text(row(orders, 1), R.id.textview_taughtlist_item_time));
	}

	@Test
	public void parentBooksTheSameTeacherAgainFromACompletedOrder() throws Exception {
		JSONObject done = order("8");
		loginAs(PARENT, PASSWORD);
		WTY_MyOrderActivity orders = open(WTY_MyOrderActivity.class, stateTab(3));
		waitForOrders(orders, done);
		row(orders, 0).findViewById(R.id.button_completedlist_gosubscribe).performClick();
		// peek leaves the intent queued so next can still open the teacher page from it.
		Intent again = shadowOf(orders).peekNextStartedActivity();
		assertEquals("1", again.getStringExtra("uid"));
		assertEquals("1", again.getStringExtra("stype"));
		TeacherDetailActivity page = next(orders, TeacherDetailActivity.class);
		// Waits for the teacher page to load its data from the server.
		waitFor(() -> text(page.getWindow().getDecorView(), R.id.textview_teacherdetail_name).equals("王老师"));
	}

	@Test
	public void teacherSeesAppointmentsByState() throws Exception {
		JSONObject waiting = order("2"), done = order("8");
		evaluation(done, "2", "2", "2", "2");
		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class);
		assertEquals("我的预约", ((TextView) appointments.findViewById(R.id.textview_title)).getText().toString());
		waitForOrders(appointments, waiting);
		assertEquals("姓名：李家长", text(row(appointments, 0), R.id.textview_taughtlist_item_name));

		tab(appointments, 3);
		waitForOrders(appointments, done);
		// Type "2" is shown as 差评.
		assertEquals("评价：差评", text(row(appointments, 0), R.id.textview_taughtlist_item_time));
		// Tapping the row's include area opens the order detail with its number.
		row(appointments, 0).findViewById(R.id.include).performClick();
		assertEquals(done.getString("ordernum"), shadowOf(appointments).getNextStartedActivity().getStringExtra("ordernum"));
	}

	@Test
	public void teacherAcceptsABooking() throws Exception {
		JSONObject waiting = order("2");
		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class);
		waitForOrders(appointments, waiting);
		// On the waiting tab this button accepts the order, which then leaves the tab.
		row(appointments, 0).findViewById(R.id.button_confirmedlist_confirmedorder).performClick();
		waitFor(() -> count(appointments) == 0);
		assertEquals("4", waiting.getString("orderstate"));
		tab(appointments, 1);
		waitForOrders(appointments, waiting);
	}

	@Test
	public void teacherMarksALessonTaught() throws Exception {
		JSONObject accepted = order("4");
		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class, stateTab(1));
		waitForOrders(appointments, accepted);
		assertEquals("辅导时间：2026-12-20至2026-12-21", text(row(appointments, 0), R.id.textview_taughtlist_item_time));
		// The same button id on the accepted tab marks the lesson taught, state "6".
		row(appointments, 0).findViewById(R.id.button_confirmedlist_confirmedorder).performClick();
		waitFor(() -> count(appointments) == 0);
		assertEquals("6", accepted.getString("orderstate"));
		tab(appointments, 2);
		waitForOrders(appointments, accepted);
		// A taught order shows the waiting-for-evaluation text instead of dates.
		assertEquals("等待学生评价", text(row(appointments, 0), R.id.textview_taughtlist_item_time));
	}

	/** Deleting takes the order out of the teacher's list only: the parent's completed orders keep it. */
	@Test
	public void teacherDeletesACompletedAppointment() throws Exception {
		JSONObject done = order("8");
		loginAs(TEACHER, PASSWORD);
		WTY_MyAppointmentActivity appointments = open(WTY_MyAppointmentActivity.class, stateTab(3));
		waitForOrders(appointments, done);
		// For the teacher, this id on the completed tab deletes, setting tdel; for the parent it
		// books again.
		row(appointments, 0).findViewById(R.id.button_completedlist_gosubscribe).performClick();
		waitFor(() -> count(appointments) == 0);
		assertEquals("1", done.getString("tdel"));
		WTY_MyAppointmentActivity again = open(WTY_MyAppointmentActivity.class, stateTab(3));
		// A reopened screen finds no rows and shows the no-more-data toast.
		waitFor(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(again));

		loginAs(PARENT, PASSWORD);
		WTY_MyOrderActivity orders = open(WTY_MyOrderActivity.class, stateTab(3));
		waitForOrders(orders, done);
	}

	static String day(int fromToday) {
		// Uses the device's default calendar and time zone, and the same yyyy-MM-dd form as tdate.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** A timetable row of the seed teacher: the given hours (9..20) open ("2") or booked ("1"), the others closed. */
	static JSONObject timetable(String date, int open, int booked) throws Exception {
		JSONObject row = new JSONObject().put("tid", "1").put("tdate", date);
		for (int hour = 9; hour <= 20; hour++) {
			// "2" open, "1" booked, "0" closed; if open and booked name the same hour, open wins.
			row.put("ttime" + hour, hour == open ? "2" : hour == booked ? "1" : "0");
		}
		// Added straight to the table with no key assigned; the returned row is the live one the
		// server edits.
		StubServer.store.table("timetable").add(row);
		return row;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> slot(MyRili rili, String date, int hour) {
		// getdate is keyed by date, then CLASS, then the hour minus 9 as a string: hour 9 is "0",
		// hour 20 is "11".
		return (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) rili.getdate().get(date)).get(MyRili.CLASS)).get(String.valueOf(hour - 9));
	}

	static View find(View view, java.util.function.Predicate<View> which) {
		// Depth-first in child order, returning the first match.
		if (which.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Touches a day of the calendar (turning to next month when needed), as a finger would. */
	static void showDay(MyRili rili, String date) {
		View day = find(rili, v -> date.equals(v.getTag()));
		if (day == null) {
			// Turns one month forward only, so a date more than a month ahead would not be found.
			rili.findViewById(R.id.imageview_rili_right).performClick();
			day = find(rili, v -> date.equals(v.getTag()));
		}
		// Sends only ACTION_DOWN to the day view.
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The hour button under the calendar (for the day shown). */
	static CheckBox hour(MyRili rili, int hour) {
		// The hour button's tag is a Map whose "class" must be an Integer equal to hour minus 9; a
		// String there would not match.
		return (CheckBox) find(rili, v -> v.getTag() instanceof Map && Integer.valueOf(hour - 9).equals(((Map<?, ?>) v.getTag()).get("class")));
	}

	@Test
	public void teacherSeesTheTimetable() throws Exception {
		String tomorrow = day(1);
		timetable(tomorrow, 9, 10);
		loginAs(TEACHER, PASSWORD);
		MyTimeTableActivity timetable = open(MyTimeTableActivity.class);
		MyRili rili = (MyRili) timetable.findViewById(R.id.myrili_mytimetable);
		waitFor(() -> rili.getdate() != null);
		// An open hour is marked CHECK.
		assertEquals(MyRili.CHECK, slot(rili, tomorrow, 9).get(MyRili.ISCHECK));
		assertEquals("已被预约", slot(rili, tomorrow, 10).get(MyRili.NAME));
		// The day after has no timetable row, so its hours read as closed.
		assertEquals("关闭", slot(rili, day(2), 9).get(MyRili.NAME));
		showDay(rili, tomorrow);
		assertEquals("9:00\n开放", hour(rili, 9).getText().toString());
		// Open hours show as checked buttons.
		assertTrue(hour(rili, 9).isChecked());
		assertEquals("10:00\n已被预约", hour(rili, 10).getText().toString());
		assertEquals("11:00\n关闭", hour(rili, 11).getText().toString());
	}

	/** The teacher closes tomorrow's last open hour (its booked hour stays booked) and opens an hour of the next day. */
	@Test
	public void teacherChangesTheTimetable() throws Exception {
		String tomorrow = day(1), after = day(2);
		JSONObject first = timetable(tomorrow, 9, 10);
		loginAs(TEACHER, PASSWORD);
		MyTimeTableActivity timetable = open(MyTimeTableActivity.class);
		MyRili shown = (MyRili) timetable.findViewById(R.id.myrili_mytimetable);
		waitFor(() -> shown.getdate() != null);
		// The change screen is started from the timetable and reports back through a result.
		click(timetable, R.id.textview_mytimetable_change);

		MyTimeTableChangeActivity change = next(timetable, MyTimeTableChangeActivity.class);
		MyRili rili = (MyRili) change.findViewById(R.id.myrili_mytimetablechange);
		showDay(rili, tomorrow);
		// Hour 9 was open and checked, so clicking it closes it.
		hour(rili, 9).performClick();
		showDay(rili, after);
		// Hour 11 of the next day had no row, so clicking it opens it.
		hour(rili, 11).performClick();
		click(change, R.id.textview_mytimetablechange_sure);
		waitFor(change::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", first.getString("ttime9"));
		// The booked hour keeps "1" though the teacher edited that day.
		assertEquals("1", first.getString("ttime10"));
		JSONObject second = null;
		// The server made a new row for the second day; the loop keeps the last row with that
		// date.
		for (JSONObject row : StubServer.store.where("timetable", "tid", "1")) {
			second = row.getString("tdate").equals(after) ? row : second;
		}
		assertEquals("2", second.getString("ttime11"));
		assertEquals("0", second.getString("ttime9"));

		// Returning the change screen's result makes the timetable reload from the server.
		shadowOf(timetable).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), null);
		waitFor(() -> "开放".equals(slot(shown, after, 11).get(MyRili.NAME)));
		assertEquals("关闭", slot(shown, tomorrow, 9).get(MyRili.NAME));
	}
}
