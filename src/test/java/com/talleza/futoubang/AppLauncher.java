/*
 * Walks the first-run path from the guide to Home: opens the guide, jumps to its last page, taps
 * through to Home, and waits for Home's tags and banner images before capturing it. show prints
 * each screen's visible texts and renders its decor view into a 480×800 PNG; collect gathers those
 * texts depth-first.
 */
package com.talleza.futoubang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talleza.futoubang.activity.HomeActivity;
import com.talleza.futoubang.activity.WTY_GuideViewActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program (README: mvn test -Dtest=AppLauncher): the stand-in server, then the manifest's launcher
 * under Robolectric; prints what each screen shows and saves a picture of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ServerTestCase {

	@Test
	public void launch() throws Exception {
		WTY_GuideViewActivity guide = open(WTY_GuideViewActivity.class);
		show(guide, "guide");
		// The ViewPager is taken by position as the first child of the content view, as it is
		// looked up without an id.
		ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// false jumps straight to the page without scrolling; the idle that follows runs the
		// layout this posts.
		pages.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		show(guide, "guide-last");
		click(guide, R.id.imageview_immediate);
		HomeActivity home = next(guide, HomeActivity.class);
		// Home's tag group gains children only once its data has arrived.
		waitFor(() -> ((RadioGroup) home.findViewById(R.id.radiogroup_home_tag)).getChildCount() > 0);
		// Volley's ImageLoader hands the banner pictures over a little later on the main looper.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		show(home, "home");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
		// Exact specs give every screen the same 480×800 picture whatever the window's own size
		// is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// FileOutputStream cannot create folders, so target/ must already exist, as it does in a
		// Maven build.
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView's text wins; its content description shows, in round brackets, only when it
		// has no text or is not a TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view.getContentDescription() != null) {
			texts.append(" (").append(view.getContentDescription()).append(')');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
