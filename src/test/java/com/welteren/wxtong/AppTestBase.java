package com.welteren.wxtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welteren.wxtong.third.BridgeService;

import io.selrerix.android.manager.SelreRixManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Server;

/** Runs the app in its host with the stand-ins; helpers to let the app's threads and looper work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so every test starts its own server and its own
	 * snapshot of threads.
	 */
	protected final Server server = Server.start();
	/**
	 * A thread counts as the app's when any of its frames is in these packages; the volley toolbox
	 * is the app's HTTP client.
	 */
	private static final Pattern APP_CODE = Pattern.compile("(com\\.welteren|io\\.selrerix|com\\.android\\.volley\\.toolbox)\\..*");
	/**
	 * Threads alive when the test was built; appThreads ignores them.
	 */
	private final Set<Thread> before = Thread.getAllStackTraces().keySet();
	private final List<Activity> live = new ArrayList<Activity>();
	{
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) { live.add(a); }
			public void onActivityDestroyed(Activity a) { live.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle state) {}
		});
	}

	/**
	 * The test ends as the app's process would: its screens are destroyed, so that their own clean-up stops their
	 * timers, its push connection is closed, and its threads are interrupted and let finish, so that none of them
	 * reaches into the next test.
	 */
	@After
	public void endProcess() throws InterruptedException {
		// Taken off the list before it is destroyed, as destroying it can already remove hosted
		// screens; hence a loop until empty.
		while (!live.isEmpty()) { // a screen destroys the screens it hosts
			ActivityThread.currentActivityThread().getInstrumentation().callActivityOnDestroy(live.remove(0));
		}
		// The static client is cleared before closing, so the next test starts without one even if
		// closing throws.
		MqttAsyncClient push = ReflectionHelpers.getStaticField(SelreRixManager.class, "client");
		ReflectionHelpers.setStaticField(SelreRixManager.class, "client", null);
		try {
			if (push != null) {
				// No quiesce time, then at most 1000 ms for the disconnect.
				push.disconnectForcibly(0, 1000);
				push.close(true);
			}
		} catch (MqttException ignored) {
		}
		// Each thread is interrupted once; those still at work are waited on for at most 3 s, then
		// left.
		for (Thread t : appThreads()) {
			t.interrupt();
		}
		long end = System.currentTimeMillis() + 3000;
		while (!appThreads().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Runs the looper meanwhile, so threads waiting on the main thread can finish.
			idle();
		}
	}

	/** The threads the app started in this test that are still at work in its code or its HTTP client. */
	private List<Thread> appThreads() {
		List<Thread> threads = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// The test's own thread is never counted.
			if (before.contains(e.getKey()) || e.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : e.getValue()) {
				if (APP_CODE.matcher(frame.getClassName()).matches()) {
					threads.add(e.getKey());
					break;
				}
			}
		}
		return threads;
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Runs the main looper (and starts the services the app asked for) until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) {
		// 15 s of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				// The sleep lets background threads progress; idle then runs what they posted.
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs what is due on the main looper; starts services as the device would. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only BridgeService is started; other started services are taken off and dropped.
			if (BridgeService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildService(BridgeService.class, service).create().startCommand(0, 1);
			}
		}
		// Runs what the started service posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The started activity is taken off even when it is not the expected one.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	/** The view under root showing exactly this text, or null. */
	protected static View withText(View root, String text) {
		// Depth-first, so the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) return v;
		}
		return null;
	}

	/** The URL the activity's web view loaded last. */
	protected static String url(Activity a) {
		return shadowOf(web(a.getWindow().getDecorView())).getLastLoadedUrl();
	}

	private static WebView web(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
