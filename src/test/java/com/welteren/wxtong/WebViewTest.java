/*
 * Builds the web page screens with Robolectric and checks what they show and load. A page given a
 * title and mall credentials shows its title and its back control and loads the given URL. Once
 * the page reports it has finished, it runs the login script with those credentials, and back ends
 * the screen with result 200. Other tests cover HTML5WebView's full-screen video and the GPS tab,
 * which logs into the mall with the code saved at login.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welteren.wxtong.customview.HTML5WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web page screens (WebViewActivity; GPSEntranceActivity as the 定位设备 tab). */
public class WebViewTest extends ShellSteps {

	/** The page has loaded, as the web view would report it. */
	static void pageFinished(Activity a) {
		// The web view is taken as the first child of main_content, so this helper only fits
		// screens that put their web view there.
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.main_content)).getChildAt(0);
		// Calls the installed WebViewClient as the engine would, with the last loaded URL; the
		// client's response then shows up as the newly loaded URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageWithTitleLogsIntoMallAndBackReturns200() {
		String page = "http://mall.homeguard.example/mobile/account_log.php?type=1";
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", page).putExtra("title", "积分").putExtra("mallAccount", "13800000001")
				.putExtra("mallCode", "c0de")).setup().get();
		assertEquals("积分", text(w, R.id.tv_page_title));
		assertEquals(View.VISIBLE, w.findViewById(R.id.fl_reture).getVisibility());
		assertEquals(page, url(w));
		pageFinished(w);
		// After the finish, the screen loads a javascript: URL that passes mallAccount and then
		// mallCode from the intent to login_function.
		assertEquals("javascript: login_function('13800000001','c0de')", url(w));
		click(w, R.id.fl_reture);
		assertEquals(200, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
	}

	@Test
	public void appHtml5WebViewShowsFullscreenVideoUnderItsTitle() {
		Activity a = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", "http://mall.homeguard.example/").putExtra("title", "视频")).setup().get();
		List<View> back = new ArrayList<View>();
		// back::add records each view the constructor passes to the callback, so back.get(0)
		// belongs to this first web view.
		HTML5WebView web = new HTML5WebView(a, "视频", 1, back::add, 0);
		assertEquals(View.VISIBLE, back.get(0).getVisibility());
		View video = new View(a);
		boolean[] hidden = { false };
		// Showing a custom view sets isFullOrHalf to 1 and attaches the video view; hideCustomView
		// must set it to 2 and call the callback, which sets hidden[0].
		shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(1, web.isFullOrHalf());
		assertNotNull(video.getParent());
		web.hideCustomView();
		assertEquals(2, web.isFullOrHalf());
		assertTrue(hidden[0]);
		// A second web view with a null title and 2 must still pass a non-null view to the
		// callback.
		new HTML5WebView(a, null, 2, back::add, 0);
		assertNotNull(back.get(1));
	}

	@Test
	public void gpsTabLoadsDevicePageWithSavedMallLogin() {
		TabHostMain m = start(null, null);
		click(home(), R.id.btn_login);
		login(open(LoginActivity.class), "13800000001", "abc12345");
		back();
		m.getTabWidget().getChildTabViewAt(1).performClick();
		AllDeviceActivity all = open(AllDeviceActivity.class);
		all.getTabHost().setCurrentTabByTag("tab定位设备");
		idle();
		// The tab's activity is looked up by its tab tag in TabHostMain.mapActivity rather than
		// through open.
		Activity gps = TabHostMain.mapActivity.get("tab定位设备");
		assertEquals("http://mall.vendor-portal.example/mobile/todevice.php", url(gps));
		assertEquals(View.GONE, gps.findViewById(R.id.iclude).getVisibility());
		pageFinished(gps);
		// The expected code is read from the preferences, so the check depends on the login having
		// stored mallCode there.
		assertEquals("javascript: login_function('13800000001','" + prefs().getString("mallCode", null) + "')", url(gps));
	}
}
