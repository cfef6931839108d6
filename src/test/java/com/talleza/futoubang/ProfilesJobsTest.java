/*
 * Tests the parent's personal centre and the screens it opens under Robolectric, checking started
 * intents, toasts, user info and StubServer's store after each action. Most tests log in as user 2
 * and reach the centre through the home screen's button. The static helpers play the platform's
 * part: returning album and crop results, pressing dialog buttons and running the queued click,
 * picking spinner items with their callback, and advancing the main looper until a downloaded
 * picture appears. FindingJobsTest also uses waitForPicture.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talleza.futoubang.activity.CQS_AboutUsActivity;
import com.talleza.futoubang.activity.CQS_BirthdayActivity;
import com.talleza.futoubang.activity.CQS_CouponActivity;
import com.talleza.futoubang.activity.CQS_MyCollectionsActivity;
import com.talleza.futoubang.activity.CQS_PersonalCentreAcivity;
import com.talleza.futoubang.activity.CQS_PersonalDataActivity;
import com.talleza.futoubang.activity.FeedBackActivity;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.MyClassActivity;
import com.talleza.futoubang.activity.MyRequirementActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.info.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/** The parent's centre and what it opens: personal data, photo, cache, version, sharing, about us, feedback. */
public class ProfilesJobsTest extends ServerTestCase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String startedClass(Activity from) {
		// Each call consumes one started intent, so repeated calls read successive starts in
		// order.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static CQS_PersonalCentreAcivity parentsCentre() {
		// User 2 must be logged in before home is opened, so the centre shows that user.
		loginAs("13800000002", "123456");
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.imageview_home_my);
		return next(home, CQS_PersonalCentreAcivity.class);
	}

	/** Hands the activity what the album (or camera) and then the crop app would give back. */
	static void pickAndCrop(Activity activity, Intent pick) {
		// The activity must answer the album result by starting the crop action, which the next
		// lines check.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 150 by 150 bitmap in the "data" extra.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** Presses a dialog's button and lets its click message run. */
	static void press(android.app.Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// The button's click is delivered as a posted message, so the looper is idled to run it
		// before the caller checks results.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Picks a spinner's item, as a tap on it does. */
	static void choose(Activity activity, int id, int position) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		spinner.setSelection(position);
		// The listener is called directly with both id and position set to the index, so the
		// activity reacts at once.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	/** Waits for the server's picture; Volley's ImageLoader hands its answers over 100 ms late. */
	static void waitForPicture(ImageView view) {
		waitFor(() -> {
			// Each poll moves the main looper's clock forward 100 ms, so a delayed image delivery
			// runs before the drawable is checked.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return view.getDrawable() != null;
		});
	}

	static byte[] fetch(String url) throws Exception {
		// The stream is closed by try-with-resources after the whole body has been read.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void parentsCentreShowsTheUserAndOpensEachRow() throws Exception {
		// User 2 gets a picture served by the stub server, so the centre has a head photo to load.
		StubServer.store.find("users", "uid", "2").put("headphoto", StubServer.url("images/banner1.png"));
		CQS_PersonalCentreAcivity centre = parentsCentre();
		assertEquals("李华", text(centre, R.id.textview_personalcentre_name));
		assertEquals("13800000002", text(centre, R.id.textview_personalcentre_phone));
		waitForPicture((ImageView) centre.findViewById(R.id.imageview_pc_headphone));
		// Rows and screens are matched by index, so both arrays must keep the same order and
		// length.
		int[] rows = {R.id.relative_pc_personaldata, R.id.relative_pc_myorder, R.id.relative_pc_myrequirement,
				R.id.relative_pc_myclass, R.id.relative_pc_coupon, R.id.relative_pc_mycollections,
				R.id.relative_pc_feedback, R.id.relative_pc_aboutus};
		Class<?>[] screens = {CQS_PersonalDataActivity.class, WTY_MyOrderActivity.class, MyRequirementActivity.class,
				MyClassActivity.class, CQS_CouponActivity.class, CQS_MyCollectionsActivity.class, FeedBackActivity.class,
				CQS_AboutUsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			assertEquals(screens[i].getName(), startedClass(centre));
		}

		click(centre, R.id.imageview_personalcentre_call);
		AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The call dialog's message must contain the service number, and its positive button dials
		// that number.
		assertTrue(shadowOf(call).getMessage().toString().contains("4000000000"));
		press(call, DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void personalDataIsSavedAndALaterLoginReturnsIt() {
		CQS_PersonalCentreAcivity centre = parentsCentre();
		click(centre, R.id.relative_pc_personaldata);
		CQS_PersonalDataActivity data = next(centre, CQS_PersonalDataActivity.class);
		// These are user 2's seeded values.
		assertEquals("李家长", text(data, R.id.edittext_personaldata_nickname));
		assertEquals("女", text(data, R.id.textview_personaldata_sex));
		type(data, R.id.edittext_personaldata_nickname, "小李");
		type(data, R.id.edittext_personaldata_name, "李明华");
		type(data, R.id.edittext_personaldata_familyadd, "北京市朝阳区建国路9号");

		click(data, R.id.relative_personaldata_birthday);
		// The birthday screen is opened with the intent the data screen started for its result.
		Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
		CQS_BirthdayActivity birthday = open(CQS_BirthdayActivity.class, pick);
		// The year position is computed from the current year, so it shifts as the year changes.
		// The date shown must be 2010年5月1日.
		choose(birthday, R.id.spinner_year, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2010);
		choose(birthday, R.id.spinner_month, 7);
		choose(birthday, R.id.spinner_day, 30);
		click(birthday, R.id.imageview_birthday_commit);
		// The birthday screen sets result code 10, and its result intent is then passed back to
		// the data screen.
		assertEquals(10, shadowOf(birthday).getResultCode());
		shadowOf(data).receiveResult(pick, 10, shadowOf(birthday).getResultIntent());
		assertEquals("2010年5月1日", text(data, R.id.textview_personaldata_birthday));

		click(data, R.id.textview_personaldata_commit);
		// DialogUtils keeps its latest dialog in the static dialogMessage field.
		AlertDialog confirm = (AlertDialog) DialogUtils.dialogMessage;
		assertEquals("请确认是否填写了真实详细的家庭地址：北京市朝阳区建国路9号", shadowOf(confirm).getMessage().toString());
		// Here the negative button confirms the save, and the screen finishes once the server has
		// answered.
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		waitFor(data::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Exit clears the local user info, so the values checked below come from a new login,
		// proving the server stored them.
		AppContext.getInstance().getUserInfo().Exit();
		loginAs("13800000002", "123456");
		UserInfo info = AppContext.getInstance().getUserInfo();
		assertEquals("小李", info.getNickname());
		assertEquals("李明华", info.getRealname());
		assertEquals("北京市朝阳区建国路9号", info.getAddressdetail());
		assertEquals("2010-05-01", info.getBirthdate());
		assertEquals("0", info.getSexual());
	}

	@Test
	public void aNewHeadPhotoIsUploadedShownAndSavedWithThePersonalData() throws Exception {
		loginAs("13800000002", "123456");
		CQS_PersonalDataActivity data = open(CQS_PersonalDataActivity.class);
		click(data, R.id.imageview_personaldata_head);
		AlertDialog how = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The positive button picks from the album with ACTION_GET_CONTENT.
		press(how, DialogInterface.BUTTON_POSITIVE);
		Intent album = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		pickAndCrop(data, album);

		UserInfo info = AppContext.getInstance().getUserInfo();
		// The upload is done once the head photo URL points at the stub server's upload path.
		waitFor(() -> info.getHeadphoto().startsWith(StubServer.url("upload/")));
		byte[] stored = StubServer.store.files.values().iterator().next();
		// The file served at that URL must be the same length as the one the store received.
		assertEquals(stored.length, fetch(info.getHeadphoto()).length);
		ImageView head = (ImageView) data.findViewById(R.id.imageview_personaldata_head);
		waitForPicture(head);

		click(data, R.id.textview_personaldata_commit);
		press(DialogUtils.dialogMessage, DialogInterface.BUTTON_NEGATIVE);
		waitFor(data::isFinishing);
		// Committing the data form must store the uploaded URL on user 2.
		assertEquals(info.getHeadphoto(), StubServer.store.find("users", "uid", "2").getString("headphoto"));
	}

	@Test
	public void clearingTheCacheRemovesTheAppsCacheFiles() throws Exception {
		CQS_PersonalCentreAcivity centre = parentsCentre();
		// One file goes in the Volley cache directory and one picture in the app's file directory,
		// and clearing must delete both.
		File cached = new File(centre.getCacheDir(), "volley/0123");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		new File(ConstantValue.BaseFilePath).mkdirs();
		File picture = new File(ConstantValue.BaseFilePath, "header_20260101000000.jpg");
		assertTrue(picture.createNewFile());
		click(centre, R.id.relative_pc_clearcache);
		waitFor(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertFalse(picture.exists());
	}

	@Test
	public void checkingForANewVersionAsksTheServer() throws Exception {
		CQS_PersonalCentreAcivity centre = parentsCentre();
		click(centre, R.id.relative_pc_checkandupdate);
		// With the versions table empty, the server reports no newer version.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		StubServer.store.table("versions").add(new JSONObject().put("number", "1.1").put("url", "download/futoubang-1.1.apk"));
		// The static field is reset so the wait detects only the dialog raised by the second
		// check.
		DialogUtils.dialogMessage = null;
		click(centre, R.id.relative_pc_checkandupdate);
		waitFor(() -> DialogUtils.dialogMessage != null);
		AlertDialog offer = (AlertDialog) DialogUtils.dialogMessage;
		assertEquals("发现新版本，是否立即下载", shadowOf(offer).getMessage().toString());
		// Here the negative button accepts the download, which is viewed at the stub server's URL.
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		Intent download = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(StubServer.url("download/futoubang-1.1.apk"), download.getDataString());
	}

	@Test
	public void invitingFriendsOffersTheTitleAndTextToShare() {
		CQS_PersonalCentreAcivity centre = parentsCentre();
		click(centre, R.id.relative_pc_invitefriend);
		Intent chooser = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("辅头帮分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the share intent, which carries the subject and text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("辅头帮分享", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我在辅头帮找到好老师，都来看看吧", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutUsShowsItsTextsAndGoesBack() {
		CQS_PersonalCentreAcivity centre = parentsCentre();
		click(centre, R.id.relative_pc_aboutus);
		CQS_AboutUsActivity about = next(centre, CQS_AboutUsActivity.class);
		// The decor view's inner text covers every text view on the screen, so each of the three
		// strings must appear somewhere.
		String shown = shadowOf(about.getWindow().getDecorView()).innerText();
		for (int id : new int[] {R.string.aboutus_fir, R.string.aboutus_sec, R.string.aboutus_thr}) {
			assertTrue(shown.contains(about.getString(id)));
		}
		click(about, R.id.imageview_aboutus_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		CQS_PersonalCentreAcivity centre = parentsCentre();
		click(centre, R.id.relative_pc_feedback);
		FeedBackActivity feedback = next(centre, FeedBackActivity.class);
		type(feedback, R.id.et_myfeedback, "希望增加周末的课程");
		type(feedback, R.id.et_myfeedback_phone, "010-62751234");
		click(feedback, R.id.myfeedback_submit);
		waitFor(feedback::isFinishing);
		// The stored row carries the logged-in parent's uid, "2", with the typed content and
		// phone.
		JSONObject stored = StubServer.store.table("feedbacks").get(0);
		assertEquals("2", stored.getString("uid"));
		assertEquals("希望增加周末的课程", stored.getString("content"));
		assertEquals("010-62751234", stored.getString("phone"));
	}
}
