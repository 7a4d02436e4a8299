/*
 * Runs under Robolectric with a plain Application and Activity. Page and video events are fired by
 * hand through the callbacks taken from the WebView's shadow, and the last loaded URL and the view
 * state are checked after each event.
 */
package com.welteren.module.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MyWebView's HTML5WebView logs its own pages into the mall and shows a page's video full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTML5WebViewTest {

	@Test
	public void logsInOwnPagesOnlyAndShowsVideoFullScreen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyWebView page = new MyWebView(a, null);
		HTML5WebView web = page.mWebView;
		page.setStrMallAccount("13800000001");
		page.setStrMallCode("c0de");
		page.loadUrl("http://mall.homeguard.example/mobile/index.php");
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "http://mall.homeguard.example/mobile/index.php");
		// The injected call passes the account and the code set above, in that order, each in
		// single quotes.
		assertEquals("javascript: login_function('13800000001','c0de')", shadowOf(web).getLastLoadedUrl());
		// a link to another site is shown here too, without the mall login
		client.shouldOverrideUrlLoading(web, "http://news.example/today.html");
		client.onPageFinished(web, "http://news.example/today.html");
		// The last loaded URL is still the news page, so no login script was run for a foreign
		// site.
		assertEquals("http://news.example/today.html", shadowOf(web).getLastLoadedUrl());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// The empty lambda serves as the CustomViewCallback, and the test never checks whether it
		// is called.
		chrome.onShowCustomView(new View(a), () -> { });
		// A value of 1 marks full screen and 2 marks the state after hideCustomView. The web view
		// itself is hidden only while the custom view is shown.
		assertEquals(1, web.isFullOrHalf());
		assertEquals(View.GONE, web.getVisibility());
		web.hideCustomView();
		assertEquals(2, web.isFullOrHalf());
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
