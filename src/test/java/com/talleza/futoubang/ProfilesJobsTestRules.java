/*
 * Checks the validation and failure paths of the profile screens against StubServer. Each test
 * logs in through the login screen, seeds or changes rows in StubServer.store, and drives views
 * with type and click. It then checks the latest toast, whether the activity finished, and that
 * the stored rows kept their values. Some tests null DialogUtils.dialogMessage or reset
 * ShadowToast first, because these statics carry over from earlier steps and would otherwise
 * satisfy the asserts.
 */
package com.talleza.futoubang;

import static com.talleza.futoubang.ProfilesJobsTest.press;
import static com.talleza.futoubang.ProfilesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.talleza.futoubang.activity.CQS_PersonalDataActivity;
import com.talleza.futoubang.activity.CQS_TEditPerDataActivity;
import com.talleza.futoubang.activity.CQS_TPersonalCentreActivity;
import com.talleza.futoubang.activity.CQS_TeacherDetailActivity;
import com.talleza.futoubang.activity.FeedBackActivity;
import com.talleza.futoubang.activity.WTY_AuthenticationActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.engine.DialogUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules and error paths the profile jobs rest on. */
public class ProfilesJobsTestRules extends ServerTestCase {

	/**
	 * The test treats uid 2 as the row of the account logged in with 13800000002, so the address
	 * check reads that row.
	 */
	@Test
	public void personalDataKeepsNamesShortAndWantsAnAddressAndAValidSession() throws Exception {
		loginAs("13800000002", "123456");
		CQS_PersonalDataActivity data = open(CQS_PersonalDataActivity.class);
		// Twenty-one characters are typed (two runs of ten plus one). The field keeps twenty and
		// toasts the limit.
		type(data, R.id.edittext_personaldata_nickname, "一二三四五六七八九十一二三四五六七八九十多");
		assertEquals(20, text(data, R.id.edittext_personaldata_nickname).length());
		assertEquals("最多只能输入20个字", ShadowToast.getTextOfLatestToast());
		// Nulling the static lets the assertNull below show that a blank address stopped the
		// commit before any confirm dialog opened.
		DialogUtils.dialogMessage = null;
		// Two spaces count as an empty address, so the commit is refused with a toast.
		type(data, R.id.edittext_personaldata_familyadd, "  ");
		click(data, R.id.imageview_personaldata_commit);
		assertEquals("请填写真实详细的家庭地址，以便更好的为您服务", ShadowToast.getTextOfLatestToast());
		assertNull(DialogUtils.dialogMessage);

		// A session ended elsewhere (the password changed on another phone) gets the server's message.
		StubServer.store.find("users", "uid", "2").put("token", "");
		// With the stored token blanked, this commit passes local checks and reaches the server,
		// which rejects the session.
		type(data, R.id.edittext_personaldata_familyadd, "北京市朝阳区建国路9号");
		click(data, R.id.imageview_personaldata_commit);
		// In this dialog the negative button is the one that sends the save, as the server message
		// awaited next shows.
		press(DialogUtils.dialogMessage, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "用户未登录或Token已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(data.isFinishing());
		// The stored address still ends in 8, not the 9 typed above, so the rejected save changed
		// nothing.
		assertEquals("北京市朝阳区建国路8号", StubServer.store.find("users", "uid", "2").getString("addressdetail"));
	}

	/**
	 * The crop returns an Intent with no picture data, so no upload reaches the server and the
	 * head photo stays empty.
	 */
	@Test
	public void aCropWithoutAPictureReportsTheFailedUpload() {
		loginAs("13800000002", "123456");
		CQS_PersonalDataActivity data = open(CQS_PersonalDataActivity.class);
		click(data, R.id.imageview_personaldata_head);
		// The positive button of the head-photo chooser starts the album pick for result.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent album = shadowOf(data).getNextStartedActivityForResult().intent;
		// Returning a content Uri from the album makes the activity start a crop for result, which
		// is read next.
		shadowOf(data).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.store.files.isEmpty());
		assertEquals("", AppContext.getInstance().getUserInfo().getHeadphoto());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		loginAs("13800000002", "123456");
		FeedBackActivity feedback = open(FeedBackActivity.class);
		// Three spaces count as no feedback, so nothing is inserted into the feedbacks table.
		type(feedback, R.id.et_myfeedback, "   ");
		click(feedback, R.id.myfeedback_submit);
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(StubServer.store.table("feedbacks").isEmpty());
	}

	@Test
	public void theTeachersRowsWaitForAnApprovedAuthentication() {
		loginAs("13800000001", "123456");
		CQS_TPersonalCentreActivity centre = open(CQS_TPersonalCentreActivity.class);
		// Draining every started Intent means each later getNextStartedActivity call sees only
		// what a row click starts.
		while (shadowOf(centre).getNextStartedActivity() != null) {
			// the login's start of Home
		}
		// Each pair is an examine value and the toast it should give. The values "0" and "" ask
		// for authentication, and "2" asks the teacher to wait. "3" gives no toast, yet none of
		// the three rows starts a screen.
		String[][] cases = {{"0", "请进行身份认证，通过审核才能进行老师资料的设定"}, {"", "请进行身份认证，通过审核才能进行老师资料的设定"},
				{"2", "认证暂未通过，请耐心等待或重新进行认证"}, {"3", null}};
		for (String[] examine : cases) {
			// Resetting before each case lets a null toast in the "3" case mean that no toast came
			// in that pass.
			ShadowToast.reset();
			AppContext.getInstance().getUserInfo().setExamine(examine[0]);
			for (int row : new int[] {R.id.relative_tpc_personaldata, R.id.relative_tpc_myincome, R.id.imageview_tpc_head}) {
				click(centre, row);
				assertEquals(examine[1], ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(centre).getNextStartedActivity());
			}
		}
		// The authentication row is not gated. It opens its screen even with examine left at "3".
		click(centre, R.id.relative_tpc_authentication);
		assertEquals(WTY_AuthenticationActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void authenticationWantsAnIdNumberAndBothPhotos() throws Exception {
		// Seeding examine "0" gives the state of a teacher who has not been authenticated yet.
		StubServer.store.find("users", "uid", "1").put("examine", "0");
		loginAs("13800000001", "123456");
		WTY_AuthenticationActivity auth = open(WTY_AuthenticationActivity.class);
		type(auth, R.id.edittext_authentication_name, "王明");
		// With a name only, the first check that fails is the ID number.
		click(auth, R.id.imageview_authentication_confirm);
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		type(auth, R.id.edittext_authentication_idcard, "110105199005011234");
		// With a name and an ID number but no photos, the front-side photo is checked next.
		click(auth, R.id.imageview_authentication_confirm);
		assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
		assertFalse(auth.isFinishing());
		// The stored examine stays "0", so the refused confirm sent nothing.
		assertEquals("0", StubServer.store.find("users", "uid", "1").getString("examine"));
	}

	@Test
	public void aSecondTapOnAddCourseBeforeTheReplyListsEachCourseOnce() throws Exception {
		loginAs("13800000001", "123456");
		CQS_TEditPerDataActivity editor = open(CQS_TEditPerDataActivity.class);
		// The second tap comes before the first reply, so both course requests are in flight
		// together.
		click(editor, R.id.relative_tedit_addpricetable);
		click(editor, R.id.relative_tedit_addpricetable);
		// The @After method is called directly here so that both replies are delivered before the
		// list is read.
		finishRequests();
		ListView courses = (ListView) ProfilesJobsTestTeacher.latestPopup().getContentView().findViewById(R.id.listview_pop_course);
		// A list filled by both replies would hold 8 rows; 4 means each course appears once.
		assertEquals(4, courses.getAdapter().getCount()); // 小学: 语文 英语 数学 科学
	}

	@Test
	public void aTeacherNotRatedYetSeesHisPageWithNoStars() throws Exception {
		// An empty leveall is the rating of a teacher with no ratings yet.
		StubServer.store.find("teachers", "tid", "1").put("leveall", "");
		loginAs("13800000001", "123456");
		CQS_TeacherDetailActivity detail = open(CQS_TeacherDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_teacherdetail_name).equals("王老师"));
		// The empty level shows as zero stars, compared with no tolerance.
		assertEquals(0f, ((RatingBar) detail.findViewById(R.id.ratingbar_teacherdetail_star)).getRating(), 0f);
	}

	@Test
	public void anInstitutionsProfileLoadsIntoTheCompanyFormAndAnIncompleteOneIsNotSent() throws Exception {
		// ttype "1" loads the profile into the company form, as the checked radiobutton_company
		// below shows.
		StubServer.store.find("teachers", "tid", "1").put("ttype", "1").put("organization", "启明教育")
				.put("oraddress", "北京市海淀区中关村大街5号").put("specialty", "中学物理");
		loginAs("13800000001", "123456");
		CQS_TEditPerDataActivity editor = open(CQS_TEditPerDataActivity.class);
		// Waiting for the company name means the server's profile has been applied to the form.
		waitFor(() -> text(editor, R.id.comfragment_edittext_company).equals("启明教育"));
		assertTrue(((RadioButton) editor.findViewById(R.id.radiobutton_company)).isChecked());
		assertEquals("北京市海淀区中关村大街5号", text(editor, R.id.comfragment_edittext_companyaddress));
		assertEquals("中学物理", text(editor, R.id.comfragment_edittext_major));

		// Clearing only the address is enough to make the commit refuse with the incomplete-data
		// toast.
		type(editor, R.id.comfragment_edittext_companyaddress, "");
		click(editor, R.id.imageview_tedit_pdcommit);
		assertEquals("请输入完整的数据", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		JSONObject teacher = StubServer.store.find("teachers", "tid", "1");
		// The stored oraddress keeps its seeded value, so nothing was sent.
		assertEquals("北京市海淀区中关村大街5号", teacher.getString("oraddress"));
	}
}
