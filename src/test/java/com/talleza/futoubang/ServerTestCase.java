package com.talleza.futoubang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talleza.futoubang.Tools.AppSharedPreferences;
import com.talleza.futoubang.activity.LoginActivity;
import com.talleza.futoubang.engine.SingleRequestQueue;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The jobs' tests run the app under Robolectric against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * AppSharedPreferences keeps the preferences in a static field, which outlives Robolectric's fresh app;
	 * the app reads the saved user back when it starts: empty them so that the next test starts logged out.
	 */
	@After
	public void forgetPreferences() {
		AppSharedPreferences.getInstance().edit().clear().commit();
	}

	/**
	 * The app's one Volley queue outlives the test, and holds back later requests to a URL until the answer
	 * of the one before is delivered on the main looper: let the answers still under way arrive (for at most 5 s).
	 */
	@After
	public void finishRequests() throws InterruptedException {
		RequestQueue queue = SingleRequestQueue.getRequestQueue(RuntimeEnvironment.getApplication());
		// Starts at 1 so the loop runs at least once.
		int[] pending = {1};
		// Unlike waitFor, running out of the 5 s ends the loop quietly, so a test never fails
		// here.
		for (long end = System.currentTimeMillis() + 5000; pending[0] > 0 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			pending[0] = 0;
			// The filter never returns true, so nothing is cancelled; it only counts the requests
			// the queue still holds.
			queue.cancelAll(request -> ++pending[0] < 0);
			Thread.sleep(20);
		}
	}

	/** Lets the main looper run until the condition holds (answers of the server come on Volley's threads). */
	public static void waitFor(BooleanSupplier condition) {
		// After 15 s the test fails, instead of hanging on an answer that never comes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before the check lets answers already posted by Volley's threads reach the
			// views first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts an activity the way the app does, through onCreate, onStart and onResume. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() runs create, start, postCreate, resume and visible, so views and listeners are
		// ready.
		return controller.setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	/** The activity that the given one started last, opened in its turn; fails if it started none of that kind. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The null check comes first; otherwise getComponent() would be called on null.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
		}
		return open(type, intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// An id missing from the layout gives null here and a NullPointerException.
		view.performClick();
	}

	/** Logs in through the login screen, as a person would (the screen finishes once the user is logged in). */
	public static void loginAs(String phone, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edittext_login_phone, phone);
		type(login, R.id.edittext_login_password, password);
		click(login, R.id.textview_login_login);
		waitFor(login::isFinishing);
	}
}
