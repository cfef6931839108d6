/*
 * Tests the teacher-finding screens under Robolectric against StubServer's in-memory store. Each
 * test seeds or edits rows in StubServer.store, opens an activity with the extras its caller would
 * pass, waits for the asynchronous load, and then checks rendered rows, toasts, started intents
 * and the store's tables. The tests rely on rows the store already holds: teacher and user 1,
 * shown as 王老师, and user 2, whose nickname is used for comments. The shared static helpers add
 * approved teachers, open lists and detail pages, and fire refresh pulls directly. List adapter
 * counts include a header and a footer, so a count of 3 means one teacher row.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.activity.CQS_MyCollectionsActivity;
import com.talleza.futoubang.activity.CQS_PersonalCentreAcivity;
import com.talleza.futoubang.activity.DetailLoginActivity;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.ScreenActivity;
import com.talleza.futoubang.activity.TeacherCommentActivity;
import com.talleza.futoubang.activity.TeacherDetailActivity;
import com.talleza.futoubang.activity.TeacherListActivity;
import com.talleza.futoubang.activity.WTY_SearchActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.view.MyRadioGroupAll;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Finding teachers: stage lists, search, filters, the teacher's page, comments and favourites. */
public class FindingJobsTest extends ServerTestCase {

	/** A teacher as registration, approval and the profile leave him: courses as cid, price pairs. */
	static String teacher(String name, String sexual, String... courses) throws Exception {
		// Creates the user row first; insert hands back the row carrying its new uid. examine "1"
		// makes the teacher visible, and aStageListsItsTeachersTenAPage sets it to "2" to hide
		// one.
		JSONObject user = StubServer.store.insert("users", "uid", new JSONObject().put("usertype", "0")
				.put("nickname", name).put("sexual", sexual).put("examine", "1").put("headphoto", "").put("isdel", "0"));
		JSONObject teacher = new JSONObject().put("uid", user.getString("uid")).put("ttype", "0")
				.put("schoole", "师范大学").put("grade", "研一");
		// Every text field starts empty and every score starts at "0", so a new teacher is unrated
		// and sorts after teacher 1 once that one is given 4.5.
		for (String field : new String[] {"organization", "intruduction", "honor", "assessment"}) {
			teacher.put(field, "");
		}
		for (String field : new String[] {"ouality", "manner", "speed", "count", "leveall"}) {
			teacher.put(field, "0");
		}
		// tid is read back from this same object below, so insert must set the generated key on
		// the object it is passed.
		StubServer.store.insert("teachers", "tid", teacher);
		// Courses arrive as cid, price pairs, so the loop steps by 2. An odd count throws
		// ArrayIndexOutOfBoundsException at courses[i + 1]. For example, ("5", "50") adds one
		// tcourses row with cid 5 and value 50.
		for (int i = 0; i < courses.length; i += 2) {
			StubServer.store.table("tcourses").add(new JSONObject().put("tid", teacher.getString("tid"))
					.put("cid", courses[i]).put("value", courses[i + 1]));
		}
		// Returns the uid, not the tid, because detail pages and collects are keyed by uid.
		return user.getString("uid");
	}

	/** Home's stage tile: the extras HomeActivity gives the list. */
	static TeacherListActivity stage(String stype) {
		// Blank sexual, ctype and value extras, with each of the four con keys holding the
		// two-character string '', form the unfiltered request the home tile sends.
		Intent intent = new Intent().putExtra("sexual", "").putExtra("stype", stype).putExtra("ctype", "")
				.putExtra("con", "{\"xq\":\"''\",\"wk\":\"''\",\"lk\":\"''\",\"zh\":\"''\"}").putExtra("value", "");
		return open(TeacherListActivity.class, intent);
	}

	static ListView rows(android.app.Activity activity, int id) {
		// The pull-to-refresh wrapper holds the real ListView. That list's adapter also counts the
		// header and footer rows.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A pull on the list, as the refresh listener gets it. */
	@SuppressWarnings("unchecked")
	static void pull(android.app.Activity activity, int id, boolean up) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(id);
		// The listener is private, so reflection reads it and calls it without a touch gesture.
		// The field stays null unless the activity registered an OnRefreshListener2, and then the
		// calls below throw NullPointerException.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		// In these tests a pull up loads the next page and a pull down reloads the first page.
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	static TeacherDetailActivity teacherPage(String uid) {
		TeacherDetailActivity page = open(TeacherDetailActivity.class, new Intent().putExtra("uid", uid).putExtra("headurl", ""));
		// A non-empty name marks the detail response as handled. Callers then read the other
		// fields that same response sets.
		waitFor(() -> ((TextView) page.findViewById(R.id.textview_teacherdetail_name)).getText().length() > 0);
		return page;
	}

	@Test
	public void aStageListsItsTeachersTenAPage() throws Exception {
		// Eleven new teachers teach course 5 alongside teacher 1, giving 12 visible ones. The
		// course-11 teacher and the one left unapproved must not appear.
		for (int i = 0; i < 11; i++) {
			teacher("老师" + i, "0", "5", "50");
		}
		teacher("高中老师", "0", "11", "90");
		// find returns the stored row itself, so put changes what the server serves.
		StubServer.store.find("users", "uid", teacher("待审老师", "0", "5", "40")).put("examine", "2");
		// A 4.5 rating puts teacher 1 ahead of the new teachers, who are all rated 0.
		StubServer.store.find("teachers", "tid", "1").put("leveall", "4.5");
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.imageview_home_chu);
		TeacherListActivity list = next(home, TeacherListActivity.class);
		ListView rows = rows(list, R.id.listview_teacherlist);
		// The first page holds 10 of the 12 teachers; adding the header and footer gives 12.
		waitFor(() -> rows.getAdapter().getCount() == 12);
		// 12 approved teachers at this stage: ten rows, with the list's header and footer; the best rated first.
		View first = rows.getAdapter().getView(1, null, rows);
		// Position 1 skips the header. The school, subjects and price shown come from teacher 1's
		// seeded data, not from the teacher() rows.
		assertEquals("王老师", text(first, R.id.textview_teacherlist_item_name));
		assertEquals("学校:北京大学    大三", text(first, R.id.textview_teacherlist_item_school));
		assertEquals("科目:物理 数学 ", text(first, R.id.textview_teacherlist_item_class));
		assertEquals("60元/时起", text(first, R.id.textview_teacherlist_item_money));
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingbar_teacherlist_item_star)).getRating(), 0);

		// The second page brings the remaining 2 teachers, giving 12 rows plus 2 equals 14.
		// Because that page came back short, the list shows its no-more-data toast.
		pull(list, R.id.listview_teacherlist, true);
		waitFor(() -> rows.getAdapter().getCount() == 14);
		assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());
		// A pull down starts again from page one, so the count drops back to 10 rows plus 2.
		pull(list, R.id.listview_teacherlist, false);
		waitFor(() -> rows.getAdapter().getCount() == 12);

		// Clicking the first teacher row must start the detail page with that teacher's uid, "1".
		rows.performItemClick(first, 1, 0);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("uid"));
	}

	@Test
	public void aHotWordSearchesTeachers() throws Exception {
		teacher("赵老师", "0", "3", "45");
		// Home's search bar: Home's onStart empties the activity list, so the search is alone in it.
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.linearlayout_home_search);
		WTY_SearchActivity search = next(home, WTY_SearchActivity.class);
		// The hot words are the children of this layout; the wait covers their asynchronous load.
		RadioButton word = (RadioButton) ((LinearLayout) search.findViewById(R.id.radiogroup_seatch_down)).getChildAt(0);
		waitFor(() -> word.getText().length() > 0);
		assertEquals("北京大学", word.getText().toString());
		// Tapping a hot word copies it into the search field, and the search icon then submits it.
		word.performClick();
		assertEquals("北京大学", ((EditText) search.findViewById(R.id.edittext_search)).getText().toString());
		click(search, R.id.imageview_search);

		TeacherListActivity list = next(search, TeacherListActivity.class);
		// A list opened from a search hides the filter icon.
		assertEquals(View.GONE, list.findViewById(R.id.imageview_teacherlist_shaixuan).getVisibility());
		ListView rows = rows(list, R.id.listview_teacherlist);
		// One row results: 北京大学 matches teacher 1's school, while the teacher added here studies
		// elsewhere.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("王老师", text(row, R.id.textview_teacherlist_item_name));
		assertEquals("科目:物理 数学 ", text(row, R.id.textview_teacherlist_item_class));
		assertEquals("60元/时起", text(row, R.id.textview_teacherlist_item_money));
		// Running the search also raises the word's hit count on the server, to 23 here.
		assertEquals("23", StubServer.store.find("topsearch", "name", "北京大学").getString("hits"));
	}

	@Test
	public void theFilterOpensTheTeachersItSelects() throws Exception {
		String wanted = teacher("钱老师", "0", "8", "120");
		teacher("孙老师", "0", "7", "120");
		teacher("李老师", "0", "8", "60");
		TeacherListActivity list = stage("1");
		click(list, R.id.imageview_teacherlist_shaixuan);
		ScreenActivity screen = next(list, ScreenActivity.class);
		MyRadioGroupAll courses = (MyRadioGroupAll) screen.findViewById(R.id.myradiogroup_screen_class);
		// The subject list is null until the screen's data has loaded. Checking tabs before then
		// would find nothing to show.
		waitFor(() -> courses.getList() != null);
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.radiogroup_screen_gride);
		// The fifth grade tab must show the 理科 subject boxes. The next two lines check that a null
		// list for another tab leaves them unchanged.
		tabs.check(tabs.getChildAt(4).getId());
		assertEquals("理科", courses.getName());
		courses.setList(null, "综合"); // a tab not loaded yet keeps the boxes shown
		assertEquals("理科", courses.getName());
		// The third box in the first row of subjects is 物理.
		CheckBox physics = (CheckBox) ((LinearLayout) courses.getChildAt(0)).getChildAt(2);
		assertEquals("物理", physics.getText().toString());
		physics.performClick();
		RadioGroup sex = (RadioGroup) screen.findViewById(R.id.radiogroup_screen_sex);
		sex.check(sex.getChildAt(1).getId());
		RadioGroup money = (RadioGroup) screen.findViewById(R.id.radiogroup_screen_money);
		money.check(money.getChildAt(2).getId());
		// The filter opens a fresh TeacherListActivity rather than returning a result to the old
		// one.
		click(screen, R.id.textview_screen_screen);

		TeacherListActivity filtered = next(screen, TeacherListActivity.class);
		// Unlike the home tile's con in stage(), the filter wraps each key in single quotes and
		// stores the chosen subject in double quotes under lk.
		assertEquals("{\"'xq'\":\"''\",\"'wk'\":\"''\",\"'lk'\":\"\\\"物理\\\"\",\"'zh'\":\"''\"}",
				filtered.getIntent().getStringExtra("con"));
		ListView rows = rows(filtered, R.id.listview_teacherlist);
		// One row results: the chosen subject, sex and price options together exclude teacher 1,
		// 孙老师 (course 7) and 李老师 (same course, price 60).
		waitFor(() -> rows.getAdapter().getCount() == 3);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("钱老师", text(row, R.id.textview_teacherlist_item_name));
		rows.performItemClick(row, 1, 0);
		assertEquals(wanted, shadowOf(filtered).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void theTeachersPageShowsHisScoresAndLatestComment() throws Exception {
		// The scores are strings. leveall drives the stars, while ouality and manner fill the two
		// score texts asserted below.
		StubServer.store.find("teachers", "tid", "1").put("ouality", "4.5").put("manner", "5.0").put("speed", "4.0")
				.put("count", "2").put("leveall", "4.5");
		// Two comments by user 2; the page must show the one with the later createtime.
		StubServer.store.table("evaluations").add(new JSONObject().put("eid", "1").put("tid", "1").put("cuid", "2")
				.put("content", "讲得清楚").put("createtime", "2026-11-01 10:00:00"));
		StubServer.store.table("evaluations").add(new JSONObject().put("eid", "2").put("tid", "1").put("cuid", "2")
				.put("content", "很有耐心，孩子进步很大").put("createtime", "2026-12-01 18:30:00"));
		TeacherDetailActivity page = teacherPage("1");
		assertEquals("学校:北京大学　大三", ((TextView) page.findViewById(R.id.textview_teacherdetail_school)).getText().toString());
		assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.ratingbar_teacherdetail_star)).getRating(), 0);
		assertEquals("4.5", ((TextView) page.findViewById(R.id.textview_teacherdetail_jxzl)).getText().toString());
		assertEquals("5.0", ((TextView) page.findViewById(R.id.textview_teacherdetail_jxtd)).getText().toString());
		// The introduction is teacher 1's seeded text, indented with two full-width spaces.
		assertEquals("　　数学竞赛一等奖", ((TextView) page.findViewById(R.id.textview_teacherdetail_goalintroduce)).getText().toString());
		assertEquals("评论（2条）", ((TextView) page.findViewById(R.id.textview_teacherdetail_commentnum)).getText().toString());
		assertEquals("很有耐心，孩子进步很大", ((TextView) page.findViewById(R.id.textview_teacherdetail_comment)).getText().toString());
		// The commenter's name is user 2's nickname, not a field of the comment. The date shows
		// only the day part of createtime.
		assertEquals("李家长", ((TextView) page.findViewById(R.id.textview_teacherdetail_commentname)).getText().toString());
		assertEquals("2026-12-01", ((TextView) page.findViewById(R.id.textview_teachercomment_item_date)).getText().toString());
		assertFalse(((CheckBox) page.findViewById(R.id.checkbox_xin)).isChecked());
		assertTrue(page.findViewById(R.id.textview_teacherdetail_order).isEnabled());

		click(page, R.id.linearlayout_teacherdetail_phone);
		AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The button's click is handled through a posted message, so the main looper is idled
		// before the started intent is read.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void aTeacherNotRatedYetShowsNoStars() throws Exception {
		// An empty leveall must show 0 stars in all three places: the list, the detail page and
		// the comments page.
		StubServer.store.find("teachers", "tid", "1").put("leveall", "");
		TeacherListActivity list = stage("1");
		ListView rows = rows(list, R.id.listview_teacherlist);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals(0f, ((RatingBar) rows.getAdapter().getView(1, null, rows).findViewById(R.id.ratingbar_teacherlist_item_star)).getRating(), 0);
		TeacherDetailActivity page = teacherPage("1");
		assertEquals(0f, ((RatingBar) page.findViewById(R.id.ratingbar_teacherdetail_star)).getRating(), 0);
		click(page, R.id.textview_teacherdetail_commentmore);
		TeacherCommentActivity comments = next(page, TeacherCommentActivity.class);
		waitFor(() -> ((TextView) comments.findViewById(R.id.textview_teachercomment_name)).getText().length() > 0);
		assertEquals(0f, ((RatingBar) comments.findViewById(R.id.ratingbar_teachercomment_star)).getRating(), 0);
	}

	@Test
	public void aRowReusedForATeacherWithoutAPhotoShowsNoOtherPhoto() throws Exception {
		// Teacher 1 gets a real picture served by the stub server and the top rating, so it is row
		// 1.
		StubServer.store.find("users", "uid", "1").put("headphoto", StubServer.url("images/banner1.png"));
		StubServer.store.find("teachers", "tid", "1").put("leveall", "4.5");
		// The second teacher's headphoto is "undefined", and its row sorts second with a 0 rating.
		StubServer.store.find("users", "uid", teacher("赵老师", "0", "5", "40")).put("headphoto", "undefined");
		TeacherListActivity list = stage("1");
		ListView rows = rows(list, R.id.listview_teacherlist);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		View row = rows.getAdapter().getView(1, null, rows);
		ImageView head = (ImageView) row.findViewById(R.id.imageview_teacherlist_item_headsrc);
		// Waiting for the picture first means the reused view really holds a drawable before it is
		// rebound.
		ProfilesJobsTest.waitForPicture(head);
		// Passing row as convertView makes the adapter rebind the same view for position 2. The
		// old photo has to be cleared, or teacher 1's face would stay on 赵老师's row.
		rows.getAdapter().getView(2, row, rows);
		assertEquals("赵老师", text(row, R.id.textview_teacherlist_item_name));
		assertNull(head.getDrawable());
	}

	@Test
	public void aTeacherSeesNeitherOrderNorHeart() {
		// Logging in with the first stored account must hide both the order button and the heart.
		loginAs("13800000001", "123456");
		TeacherDetailActivity page = teacherPage("1");
		assertEquals(View.GONE, page.findViewById(R.id.textview_teacherdetail_order).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.checkbox_xin).getVisibility());
	}

	@Test
	public void anUnknownTeacherLeavesTheOrderButtonOff() {
		// No user 99 exists, so the page gets the not-found toast and the order button stays
		// disabled.
		TeacherDetailActivity page = open(TeacherDetailActivity.class, new Intent().putExtra("uid", "99"));
		waitFor(() -> "该老师不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.findViewById(R.id.textview_teacherdetail_order).isEnabled());
	}

	@Test
	public void allCommentsArePaged() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Twelve comments, one per day; zero-padding the day keeps the createtime strings in
			// date order.
			StubServer.store.table("evaluations").add(new JSONObject().put("eid", "" + i).put("tid", "1").put("cuid", "2")
					.put("content", "评价" + i).put("createtime", String.format("2026-10-%02d 09:00:00", i)));
		}
		TeacherDetailActivity page = teacherPage("1");
		click(page, R.id.textview_teacherdetail_commentmore);
		TeacherCommentActivity comments = next(page, TeacherCommentActivity.class);
		ListView rows = rows(comments, R.id.listview__teachercomment);
		// The first page holds 10 comments; adding the header and footer gives 12.
		waitFor(() -> rows.getAdapter().getCount() == 12);
		// Newest first: position 1 is 评价12 and, after the next page, position 12 is 评价1.
		View newest = rows.getAdapter().getView(1, null, rows);
		assertEquals("评价12", text(newest, R.id.textview_teachercomment_item_content));
		assertEquals("李家长", text(newest, R.id.textview_teachercomment_item_name));
		assertEquals("2026-10-12", text(newest, R.id.textview_teachercomment_item_date));
		assertEquals("王老师", ((TextView) comments.findViewById(R.id.textview_teachercomment_name)).getText().toString());

		pull(comments, R.id.listview__teachercomment, true);
		// The second page adds the 2 oldest comments: 12 rows plus 2 equals 14.
		waitFor(() -> rows.getAdapter().getCount() == 14);
		assertEquals("评价1", text(rows.getAdapter().getView(12, null, rows), R.id.textview_teachercomment_item_content));
	}

	@Test
	public void aParentCollectsAndUncollectsATeacher() throws Exception {
		loginAs("13800000002", "123456");
		TeacherDetailActivity page = teacherPage("1");
		click(page, R.id.checkbox_xin);
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A collect row keys the teacher by uid "1" and the parent by userid "2".
		assertEquals("2", StubServer.store.find("collects", "uid", "1").getString("userid"));

		click(page, R.id.checkbox_xin);
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.store.table("collects").isEmpty());
		// Here uncollecting leaves the page open. The same action in
		// myFavouritesLoseATeacherUncollectedFromThem only sets a result code.
		assertFalse(page.isFinishing());
	}

	@Test
	public void aTeacherCollectedMeanwhileStaysCollected() throws Exception {
		loginAs("13800000002", "123456");
		TeacherDetailActivity page = teacherPage("1");
		// The row is added after the page has loaded, so the heart still shows unchecked.
		StubServer.store.table("collects").add(new JSONObject().put("uid", "1").put("userid", "2"));
		click(page, R.id.checkbox_xin);
		// The server's already-collected answer must turn the heart on and must not add a second
		// row, so the table still holds one row.
		waitFor(() -> "您已收藏过该老师".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((CheckBox) page.findViewById(R.id.checkbox_xin)).isChecked());
		assertEquals(1, StubServer.store.table("collects").size());
	}

	@Test
	public void loggedOutTheHeartAsksForTheLogin() throws Exception {
		TeacherDetailActivity page = teacherPage("1");
		click(page, R.id.checkbox_xin);
		// Logged out, the tap is refused: the heart stays off, the login screen is started and no
		// row is written.
		assertEquals("请您登陆后再收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) page.findViewById(R.id.checkbox_xin)).isChecked());
		assertEquals(DetailLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StubServer.store.table("collects").isEmpty());

		// A parent who had collected him sees the heart on, once logged in.
		StubServer.store.table("collects").add(new JSONObject().put("uid", "1").put("userid", "2"));
		loginAs("13800000002", "123456");
		// Delivering result code 1 for the login request makes the page re-check the collection,
		// and the collection row added above then turns the heart on.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 1, null);
		waitFor(((CheckBox) page.findViewById(R.id.checkbox_xin))::isChecked);
	}

	@Test
	public void myFavouritesLoseATeacherUncollectedFromThem() throws Exception {
		loginAs("13800000002", "123456");
		StubServer.store.table("collects").add(new JSONObject().put("uid", "1").put("userid", "2"));
		CQS_PersonalCentreAcivity centre = open(CQS_PersonalCentreAcivity.class);
		click(centre, R.id.relative_pc_mycollections);
		CQS_MyCollectionsActivity mine = next(centre, CQS_MyCollectionsActivity.class);
		ListView rows = rows(mine, R.id.listview_collectlist);
		// One collected teacher gives 1 row plus the header and footer.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("王老师", text(row, R.id.textview_teacherlist_item_name));
		// This list shows the school without the grade and joins subjects without spaces, unlike
		// the stage list's row format.
		assertEquals("学校:北京大学", text(row, R.id.textview_teacherlist_item_school));
		assertEquals("科目:物理数学", text(row, R.id.textview_teacherlist_item_class));
		assertEquals("60元/时起", text(row, R.id.textview_teacherlist_item_money));

		rows.performItemClick(row, 1, 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		// The detail page is opened with exactly the intent the favourites list started.
		TeacherDetailActivity page = open(TeacherDetailActivity.class, opened);
		CheckBox heart = (CheckBox) page.findViewById(R.id.checkbox_xin);
		waitFor(heart::isChecked);
		click(page, R.id.checkbox_xin);
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Uncollecting from a page opened by the favourites list sets result code 97.
		assertEquals(97, shadowOf(page).getResultCode());

		// Receiving 97 makes the favourites list reload. It is left with only the header and
		// footer, so the count is 2.
		shadowOf(mine).receiveResult(opened, 97, null);
		waitFor(() -> rows.getAdapter().getCount() == 2);
	}

	@Test
	public void searchNeedsAWordAndFallsBackToTheBuiltInHotWords() {
		// The token is set to "expired" before the search screen loads its hot words.
		AppContext.getInstance().getUserInfo().setToken("expired");
		WTY_SearchActivity search = open(WTY_SearchActivity.class);
		RadioButton last = (RadioButton) ((LinearLayout) search.findViewById(R.id.radiogroup_seatch_down)).getChildAt(2);
		waitFor(() -> last.getText().length() > 0);
		// The third hot-word button must show item 8 of the top_search string array.
		assertEquals(search.getResources().getStringArray(R.array.top_search)[8], last.getText().toString());
		click(search, R.id.imageview_search);
		// An empty search field only raises a toast; nothing is started.
		assertEquals("请输入搜素内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aSearchFromTheListTurnsItIntoResults() throws Exception {
		teacher("周老师", "1", "17", "100");
		TeacherListActivity list = stage("3");
		ListView rows = rows(list, R.id.listview_teacherlist);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		click(list, R.id.linearlayout_teacherlist_search);
		// peek reads the request without removing it, so the search activity can still be opened
		// from it.
		Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
		WTY_SearchActivity search = next(list, WTY_SearchActivity.class);
		// The typed word is padded with spaces.
		type(search, R.id.edittext_search, " 物理 ");
		click(search, R.id.imageview_search);
		// Started for a result, the search finishes instead of opening a new list.
		assertTrue(search.isFinishing());
		// The list takes the search's result with code 3, reloads in place and then hides its
		// filter icon.
		shadowOf(list).receiveResult(asked, 3, shadowOf(search).getResultIntent());
		waitFor(() -> "王老师".equals(text(rows.getAdapter().getView(1, null, rows), R.id.textview_teacherlist_item_name)));
		assertEquals(View.GONE, list.findViewById(R.id.imageview_teacherlist_shaixuan).getVisibility());
	}
}
