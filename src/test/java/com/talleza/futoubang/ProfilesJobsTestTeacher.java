/*
 * Drives the teacher account from its personal centre into each screen it opens, and checks what
 * the app shows and what lands in StubServer.store. teachersCentre logs in, opens Home and follows
 * its "my" button to the centre. latestPopup and tapItem reach into popup windows, and
 * ProfilesJobsTestRules also uses latestPopup. Tests seed rows first, then click through screens,
 * pump the main looper with waitFor until the server replies are applied, and finally compare
 * stored JSON and views.
 */
package com.talleza.futoubang;

import static com.talleza.futoubang.ProfilesJobsTest.pickAndCrop;
import static com.talleza.futoubang.ProfilesJobsTest.press;
import static com.talleza.futoubang.ProfilesJobsTest.startedClass;
import static com.talleza.futoubang.ProfilesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.talleza.futoubang.activity.CQS_AboutUsActivity;
import com.talleza.futoubang.activity.CQS_MyIncomeActivity;
import com.talleza.futoubang.activity.CQS_TEditPerDataActivity;
import com.talleza.futoubang.activity.CQS_TMoreSettingActivity;
import com.talleza.futoubang.activity.CQS_TPersonalCentreActivity;
import com.talleza.futoubang.activity.CQS_TeacherDetailActivity;
import com.talleza.futoubang.activity.CQS_UpdatePsw;
import com.talleza.futoubang.activity.FeedBackActivity;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.MyTimeTableActivity;
import com.talleza.futoubang.activity.TeacherCommentActivity;
import com.talleza.futoubang.activity.WTY_AuthenticationActivity;
import com.talleza.futoubang.activity.WTY_MyAppointmentActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.engine.DialogUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** The teacher's centre and what it opens: photo, authentication, profile and its editor, income, settings. */
public class ProfilesJobsTestTeacher extends ServerTestCase {

	/**
	 * next() throws unless Home's click started the teacher's centre, so a returned centre means
	 * the route works.
	 */
	static CQS_TPersonalCentreActivity teachersCentre() {
		loginAs("13800000001", "123456");
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.imageview_home_my);
		return next(home, CQS_TPersonalCentreActivity.class);
	}

	/**
	 * This is the last popup shown anywhere in the app and can be null before one appears, which
	 * is why waiting callers test it for null.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The click passes the position as both position and id, with no row view, so listeners
	 * reading either see the same index.
	 */
	static void tapItem(PopupWindow popup, int list, int position) {
		((AdapterView<?>) popup.getContentView().findViewById(list)).performItemClick(null, position, position);
	}

	@Test
	public void teachersCentreOpensItsRowsForAnApprovedTeacher() {
		CQS_TPersonalCentreActivity centre = teachersCentre();
		assertEquals("王老师", text(centre, R.id.textview_tpc_name));
		// The two arrays pair up by index, so each row at i must start the screen at i.
		int[] rows = {R.id.relative_tpc_personaldata, R.id.relative_tpc_mycoursetable, R.id.relative_tpc_myappointment,
				R.id.relative_tpc_myincome, R.id.relative_tpc_myinfo, R.id.relative_tpc_myevaluate,
				R.id.relative_tpc_authentication, R.id.relative_tpc_moresetting, R.id.relative_tpc_feedback};
		Class<?>[] screens = {CQS_TeacherDetailActivity.class, MyTimeTableActivity.class, WTY_MyAppointmentActivity.class,
				CQS_MyIncomeActivity.class, CQS_TEditPerDataActivity.class, TeacherCommentActivity.class,
				WTY_AuthenticationActivity.class, CQS_TMoreSettingActivity.class, FeedBackActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			assertEquals(screens[i].getName(), startedClass(centre));
		}
	}

	@Test
	public void aNewHeadPhotoFromTheCameraGoesToTheTeachersProfile() throws Exception {
		CQS_TPersonalCentreActivity centre = teachersCentre();
		// External storage is marked mounted before the camera choice is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(centre, R.id.imageview_tpc_head);
		// The neutral button is the camera choice, as the ACTION_IMAGE_CAPTURE check on the
		// started Intent confirms.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		Intent camera = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		pickAndCrop(centre, camera);
		// The centre finishing is the sign that the upload reply came back.
		waitFor(centre::isFinishing);
		assertEquals("图像修改成功", ShadowToast.getTextOfLatestToast());
		String url = StubServer.store.find("users", "uid", "1").getString("headphoto");
		// The stored photo URL points under the server's upload path, and the app's cached user
		// info holds the same URL.
		assertTrue(url.startsWith(StubServer.url("upload/")));
		assertEquals(url, AppContext.getInstance().getUserInfo().getHeadphoto());
	}

	@Test
	public void authenticationSendsTheIdAndPhotosAndTheTeacherWaits() throws Exception {
		// Examine "0" marks the teacher as not yet authenticated; a successful submit changes it
		// to "2".
		StubServer.store.find("users", "uid", "1").put("examine", "0");
		CQS_TPersonalCentreActivity centre = teachersCentre();
		click(centre, R.id.relative_tpc_authentication);
		WTY_AuthenticationActivity auth = next(centre, WTY_AuthenticationActivity.class);
		type(auth, R.id.edittext_authentication_name, "王明");
		type(auth, R.id.edittext_authentication_idcard, "11010519900501123X");
		int[] sides = {R.id.imageview_authentication_idcard_p, R.id.imageview_authentication_idcard_n};
		for (int i = 0; i < 2; i++) {
			// Each side gets its own 300 by 200 PNG in the cache directory, id0.png then id1.png.
			File photo = new File(auth.getCacheDir(), "id" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			click(auth, sides[i]);
			// The popup's pick-photo button starts the album for result, which is answered with
			// the file's Uri.
			latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
			Intent album = shadowOf(auth).getNextStartedActivityForResult().intent;
			shadowOf(auth).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			// The next side is picked only after DialogUtils.dialog stops showing.
			waitFor(() -> !DialogUtils.dialog.isShowing());
		}
		click(auth, R.id.imageview_authentication_confirm);
		waitFor(auth::isFinishing);
		JSONObject user = StubServer.store.find("users", "uid", "1");
		assertEquals("2", user.getString("examine"));
		// An ID number ending in X is stored as typed.
		assertEquals("11010519900501123X", user.getString("idcard"));
		assertTrue(user.getString("idcardp").startsWith(StubServer.url("upload/")));
		assertTrue(user.getString("idcardn").startsWith(StubServer.url("upload/")));
		// Exactly two files are stored, one for each side.
		assertEquals(2, StubServer.store.files.size());

		// With examine now "2", the income row is gated with the wait-for-review message.
		click(centre, R.id.relative_tpc_myincome);
		assertEquals("认证暂未通过，请耐心等待或重新进行认证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTeachersProfileShowsTheServersDataAndItsComments() throws Exception {
		// A level of 4.5 should show as four and a half stars.
		StubServer.store.find("teachers", "tid", "1").put("leveall", "4.5");
		CQS_TPersonalCentreActivity centre = teachersCentre();
		click(centre, R.id.relative_tpc_personaldata);
		CQS_TeacherDetailActivity detail = next(centre, CQS_TeacherDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_teacherdetail_name).equals("王老师"));
		// The school line joins the school and the year with a full-width space, and the
		// introduction starts with two full-width spaces.
		assertEquals("学校:北京大学　大三", text(detail, R.id.textview_teacherdetail_school));
		assertEquals("　　耐心细致，擅长中学数学。", text(detail, R.id.textview_teacherdetail_teacherintroduce));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingbar_teacherdetail_star)).getRating(), 0f);
		// The comments screen opened from here loads the same teacher's name.
		click(detail, R.id.textview_teacherdetail_commentmore);
		TeacherCommentActivity comments = next(detail, TeacherCommentActivity.class);
		waitFor(() -> text(comments, R.id.textview_teachercomment_name).equals("王老师"));
	}

	@Test
	public void theEditedProfileIsSavedAndThePreviewReloads() throws Exception {
		loginAs("13800000001", "123456");
		// Detail is opened directly, and its edit button starts the editor for result. That Intent
		// is reused to open the editor and later to return its result.
		CQS_TeacherDetailActivity detail = open(CQS_TeacherDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_teacherdetail_school).startsWith("学校"));
		click(detail, R.id.linearlayout_teacherdetail_edit);
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		CQS_TEditPerDataActivity editor = open(CQS_TEditPerDataActivity.class, edit);
		waitFor(() -> text(editor, R.id.tedit_edittext_name).equals("王明"));
		assertEquals("北京大学", text(editor, R.id.stufragment_edittext_school));
		ListView prices = (ListView) editor.findViewById(R.id.listview_price);
		// Price rows read grade, course and price joined by two spaces. The seeded profile has two
		// rows.
		assertEquals("初中  数学  80", prices.getAdapter().getItem(0));
		assertEquals(2, prices.getAdapter().getCount());

		click(editor, R.id.radiobutton_company);
		type(editor, R.id.comfragment_edittext_company, "启明教育");
		type(editor, R.id.comfragment_edittext_companyaddress, "北京市海淀区中关村大街5号");
		type(editor, R.id.comfragment_edittext_major, "中学物理");
		type(editor, R.id.tedit_edittext_honor, "优秀教师");
		// The delete button on row 0 removes the first seeded row. The count goes from 2 to 1, and
		// the add below brings it back to 2.
		prices.getAdapter().getView(0, null, prices).findViewById(R.id.imageview_tedit_price).performClick();
		click(editor, R.id.relative_tedit_addpricetable);
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		PopupWindow picker = latestPopup();
		// Zero-based picks (class 2, course 3, price 2) give the row asserted below.
		tapItem(picker, R.id.listview_pop_class, 2);
		tapItem(picker, R.id.listview_pop_course, 3);
		tapItem(picker, R.id.listview_pop_price, 2);
		picker.getContentView().findViewById(R.id.textview_tedit_ok).performClick();
		assertEquals("高中  物理  100", prices.getAdapter().getItem(1));

		click(editor, R.id.imageview_tedit_pdcommit);
		waitFor(editor::isFinishing);
		// The editor finishes with result code 100, the same code later handed back to detail.
		assertEquals(100, shadowOf(editor).getResultCode());
		JSONObject teacher = StubServer.store.find("teachers", "tid", "1");
		assertEquals("1", teacher.getString("ttype"));
		assertEquals("启明教育", teacher.getString("organization"));
		// The saved address is stored under "site".
		assertEquals("北京市海淀区中关村大街5号", teacher.getString("site"));
		assertEquals("优秀教师", teacher.getString("honor"));
		List<JSONObject> courses = StubServer.store.where("tcourses", "tid", "1");
		assertEquals(2, courses.size());
		// After the save, the row left from the seeded data has cid 8, and the new one has cid 14
		// with value 100.
		assertEquals("8", courses.get(0).getString("cid"));
		assertEquals("14", courses.get(1).getString("cid"));
		assertEquals("100", courses.get(1).getString("value"));

		// Handing code 100 back to detail makes it reload, so the school line switches to the
		// institution label.
		shadowOf(detail).receiveResult(edit, 100, null);
		waitFor(() -> text(detail, R.id.textview_teacherdetail_school).equals("机构:启明教育"));
	}

	@Test
	public void incomeIsComputedFromTheTeachersTaughtOrders() throws Exception {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		// In SimpleDateFormat the digits 15 are literal, so this always yields the 15th of last
		// month, a date valid in every month.
		String lastMonth = new SimpleDateFormat("yyyy-MM-15").format(month.getTime());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// Only states 8 and 6 count here. Last month gives 160, because the 100 order has state 2.
		// The total is 160 + 80 + 50 = 290, with the order from years back included.
		String[][] orders = {{"8", "160.0", lastMonth}, {"6", "80.0", today}, {"2", "100.0", lastMonth}, {"8", "50.0", "2020-01-01"}};
		for (String[] order : orders) {
			StubServer.store.insert("orders", "oid", new JSONObject().put("tid", "1").put("uid", "2")
					.put("orderstate", order[0]).put("total", order[1]).put("sdate", order[2]).put("edate", order[2]));
		}
		CQS_TPersonalCentreActivity centre = teachersCentre();
		click(centre, R.id.relative_tpc_myincome);
		CQS_MyIncomeActivity income = next(centre, CQS_MyIncomeActivity.class);
		waitFor(() -> !text(income, R.id.textview_myincome_now).isEmpty());
		assertEquals("您上个月的收入是160元", text(income, R.id.textview_myincome_lstmth));
		assertEquals("您目前的总收入是290元", text(income, R.id.textview_myincome_now));
	}

	@Test
	public void moreSettingsJoinsItsRows() {
		CQS_TPersonalCentreActivity centre = teachersCentre();
		click(centre, R.id.relative_tpc_moresetting);
		CQS_TMoreSettingActivity settings = next(centre, CQS_TMoreSettingActivity.class);
		click(settings, R.id.ll_alterpsw);
		assertEquals(CQS_UpdatePsw.class.getName(), startedClass(settings));
		click(settings, R.id.ll_aboutus);
		assertEquals(CQS_AboutUsActivity.class.getName(), startedClass(settings));
		// mkdirs makes old.tmp a directory inside the cache, which clearing the cache must remove.
		File cached = new File(settings.getCacheDir(), "old.tmp");
		assertTrue(cached.mkdirs() || cached.exists());
		click(settings, R.id.ll_clearcache);
		waitFor(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!cached.exists());
		// With the seeded server version, the check reports that the installed one is current.
		click(settings, R.id.ll_checkversion);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
