/*
 * Covers what the app shows at start. The guide's pager leads to Home, Home shows the banners
 * loaded from StubServer, and a newer server version brings up an update prompt. Other tests check
 * that HomePager rebinds its links and that back on Home asks before closing. The version tests
 * read the prompt through the static DialogUtils.dialogMessage and null it before each wait, so
 * only a dialog opened after that point ends the wait.
 */
package com.talleza.futoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.talleza.futoubang.Tools.HomePager;
import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.WTY_GuideViewActivity;
import com.talleza.futoubang.engine.DialogUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class StartJobsTest extends ServerTestCase {

	/** The launcher's guide, its last page's button, and Home with the server's banners. */
	@Test
	public void guideOpensHomeWithTheServersBanners() {
		// The guide has four pages, and the immediate button is clicked after moving to the last
		// one.
		WTY_GuideViewActivity guide = open(WTY_GuideViewActivity.class);
		ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		// Idling lets the page change finish on the main looper before the click.
		shadowOf(Looper.getMainLooper()).idle();
		click(guide, R.id.imageview_immediate);
		assertTrue(guide.isFinishing());

		HomeActivity home = next(guide, HomeActivity.class);
		RadioGroup dots = (RadioGroup) home.findViewById(R.id.radiogroup_home_tag);
		// Two dots mean the server's two banners arrived. The banner list is filled
		// asynchronously, so the test waits.
		waitFor(() -> dots.getChildCount() == 2);
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewpager_home_tag);
		// Two banners, with the last one before them and the first one after them for the endless scroll.
		assertEquals(4, banners.getAdapter().getCount());
		// Item 1 is the first real banner, because item 0 holds a copy of the last one.
		assertEquals(1, banners.getCurrentItem());
		NetworkImageView first = (NetworkImageView) banners.getChildAt(1);
		assertEquals(StubServer.url("images/banner1.png"), first.getImageURL());
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() throws Exception {
		// A server version of 1.1 is newer than the installed one.
		StubServer.store.table("versions").get(0).put("number", "1.1");
		DialogUtils.dialogMessage = null;
		HomeActivity home = open(HomeActivity.class);
		waitFor(() -> DialogUtils.dialogMessage != null && DialogUtils.dialogMessage.isShowing());
		assertEquals("发现新版本，是否立即下载",
				shadowOf((AlertDialog) DialogUtils.dialogMessage).getMessage().toString());
		// Home has added no banner dots by the time the prompt is showing.
		assertEquals(0, ((RadioGroup) home.findViewById(R.id.radiogroup_home_tag)).getChildCount());
	}

	@Test
	public void versionNamesCompareByTheirNumbers() throws Exception {
		// With 1.9 installed and 1.10 on the server, comparing the numbers 10 and 9 offers the
		// update; a string comparison would rank 1.10 below 1.9.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		StubServer.store.table("versions").get(0).put("number", "1.10");
		DialogUtils.dialogMessage = null;
		open(HomeActivity.class);
		waitFor(() -> DialogUtils.dialogMessage != null && DialogUtils.dialogMessage.isShowing());
		// The first prompt is dismissed and the static nulled, so the second wait sees only the
		// prompt from the personal centre's check.
		DialogUtils.dialogMessage.dismiss();

		DialogUtils.dialogMessage = null;
		click(ClassesJobsTest.centre(), R.id.relative_pc_checkandupdate);
		waitFor(() -> DialogUtils.dialogMessage != null && DialogUtils.dialogMessage.isShowing());
		assertEquals("发现新版本，是否立即下载",
				shadowOf((AlertDialog) DialogUtils.dialogMessage).getMessage().toString());
	}

	@Test
	public void bannersSetAgainOpenTheirNewLinks() {
		HomeActivity home = open(HomeActivity.class);
		ViewPager pager = new ViewPager(home);
		// Binding the same pager twice and then clicking item 0 must open the second link, so the
		// second binding replaces the first.
		HomePager banners = new HomePager();
		banners.setDate(new RadioGroup(home), pager, new String[] {StubServer.url("images/banner1.png")},
				new String[] {StubServer.url("pages/banner1.html")}, home);
		banners.setDate(new RadioGroup(home), pager, new String[] {StubServer.url("images/banner2.png")},
				new String[] {StubServer.url("pages/banner2.html")}, home);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		assertEquals(StubServer.url("pages/banner2.html"), shadowOf(home).getNextStartedActivity().getStringExtra("link"));
	}

	@Test
	public void backOnHomeAsksBeforeItFinishes() {
		HomeActivity home = open(HomeActivity.class);
		// Back only shows the exit question; Home stays open until the negative button is pressed.
		home.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出？", shadowOf(ask).getMessage().toString());
		assertTrue(!home.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the work that the button click posted, after which Home is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
