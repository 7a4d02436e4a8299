package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps of the shell and account tests: the app started from its launcher, screens opened as the system would. */
abstract class ShellSteps extends AppTestBase {
	ActivityController<TabHostMain> main;
	/**
	 * True while the launcher is paused and stopped behind another screen.
	 */
	private boolean stopped;

	/** The launcher; with an account, as after that user's earlier login with 记住密码 and 自动登录 ticked. */
	TabHostMain start(String account, String password) {
		if (account != null) {
			// The user id comes from the server's record, so the account must exist there.
			prefs().edit().putString("account", account).putString("password", password)
					.putString("userId", server.find("users", "account", account).get("id").getAsString())
					.putBoolean("recodePwd", true).putBoolean("autologin", true).commit();
		}
		main = Robolectric.buildActivity(TabHostMain.class).setup();
		stopped = false;
		idle();
		return main.get();
	}

	HomePageActivity home() {
		return (HomePageActivity) TabHostMain.mapActivity.get("tab首页");
	}

	/** Starts the next screen of that type the app asked for (skipping others, e.g. the loading screen); the
	 *  launcher goes to the background, as on a device. */
	<T extends Activity> T open(Class<T> type) {
		Intent i;
		// Skips started intents until one for the type. If the queue runs out first, the type was
		// never started.
		while ((i = shadowOf(app).getNextStartedActivity()) != null && !new ComponentName(app, type).equals(i.getComponent())) {
		}
		if (i == null) {
			throw new AssertionError("not started: " + type.getSimpleName());
		}
		// The launcher is paused and stopped once, however many screens open over it.
		if (!stopped) {
			main.pause().stop();
			stopped = true;
		}
		T a = Robolectric.buildActivity(type, i).setup().get();
		idle();
		return a;
	}

	/** The launcher comes back to the front. */
	void back() {
		// Restart then resume, as a stopped activity comes back.
		main.restart().resume();
		stopped = false;
		idle();
	}

	/** Logs in on the login screen and waits until it closes. */
	void login(LoginActivity login, String account, String password) {
		type(login, R.id.et_username, account);
		type(login, R.id.et_password, password);
		click(login, R.id.Login);
		waitUntil(login::isFinishing);
	}

	/** Runs the step; the timer threads it started. */
	static List<Thread> newTimers(Runnable step) {
		// Threads that existed before the step are ignored. java.util.Timer names its threads
		// Timer-n.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		step.run();
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && !before.contains(t)) {
				timers.add(t);
			}
		}
		return timers;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A finger tap: a view that is not clickable or not enabled ignores it. */
	static void tap(View v) {
		// Real touch events, unlike performClick, are ignored by a disabled or non-clickable view.
		touch(v, MotionEvent.ACTION_DOWN, 1);
		touch(v, MotionEvent.ACTION_UP, 1);
		idle();
	}

	/** Pulls the view down by 600 px and lets go. */
	static void pull(View v) {
		// From y 10 through 300 to 610, a pull of 600 px.
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_MOVE, 300);
		touch(v, MotionEvent.ACTION_MOVE, 610);
		touch(v, MotionEvent.ACTION_UP, 610);
		idle();
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, y, 0));
	}

	/** The mall tab is shown at the URL. */
	void assertMallAt(String url) {
		// The mall tab must be the current tab, not only loaded.
		assertEquals("tab商城", main.get().getTabHost().getCurrentTabTag());
		assertEquals(url, url(TabHostMain.mapActivity.get("tab商城")));
	}
}
