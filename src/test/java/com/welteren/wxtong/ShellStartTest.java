/*
 * Covers the launcher start and the home page. The first test builds TabHostMain directly and
 * checks start-up effects: the bridge service starts, NativeCaller gets its key, a push token is
 * set, the five tab labels appear, a message arrives on the push topic, and an update is offered
 * for a newer server version. The other tests check that an equal version offers nothing, that the
 * carousel and pictures lead to the mall tab and 积分换购, and what the home page shows when offline.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.welteren.wxtong.customview.MyIndexOnClickListener;
import com.welteren.wxtong.third.BridgeService;

import io.selrerix.android.manager.SelreRixManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import vstc2.nativecaller.NativeCaller;

/** The start and the home page, from the launcher. */
public class ShellStartTest extends ShellSteps {

	@Test
	public void startRunsPushServiceTabsAndOffersNewerVersion() throws Exception {
		Field key = NativeCaller.class.getDeclaredField("initKey");
		key.setAccessible(true);
		// Clearing the static key first means the non-null check after start proves that start set
		// it.
		key.set(null, null);
		// The server's version 1.0.1 differs from the version this app reports, so the update
		// dialog is expected.
		server.state().getAsJsonArray("companies").get(0).getAsJsonObject().addProperty("appversion", "1.0.1");
		// Built directly rather than through start, so no login prefs are written; only main is
		// assigned.
		main = Robolectric.buildActivity(TabHostMain.class).setup();
		// The bridge service is requested during setup, before any idle.
		assertEquals(BridgeService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		idle();
		assertNotNull(key.get(null));
		assertNotNull(XGPushManager.getToken());
		TabWidget tabs = main.get().getTabWidget();
		for (int i = 0; i < 5; i++) {
			// Each label is two characters: i = 0 gives 首页 and i = 4 gives 我的.
			assertEquals("首页设备消息商城我的".substring(2 * i, 2 * i + 2),
					((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
		}
		assertEquals(View.GONE, main.get().findViewById(R.id.img_background).getVisibility());
		// the push server reaches the app on the topic it subscribed at start
		waitUntil(() -> {
			server.publish("wxtong", "hello");
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if ("wxtong".equals(i.getStringExtra(SelreRixManager.MQTT_TOPIC))) {
					return "hello".equals(i.getStringExtra(SelreRixManager.MQTT_MSG));
				}
			}
			return false;
		});
		// the server's version is newer: the update is offered and leads to the APK
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message names the server's version.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0.1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent apk = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		// Accepting the update opens the APK address with ACTION_VIEW.
		assertEquals("http://app.homeguard.example:8080/adminportal/appstore/wxtong.apk", apk.getDataString());
	}

	@Test
	public void sameVersionOffersNoUpdate() {
		TabHostMain main = start(null, null);
		// Waiting until the company info holds a version ensures any check has already run before
		// the dialog is looked for.
		waitUntil(() -> main.companyInfo.getAppversion() != null);
		assertEquals("1.0", main.companyInfo.getAppversion());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homePageShowsPostersAndLeadsToTheMall() {
		start("13800000001", "abc12345");
		HomePageActivity home = home();
		ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.rl_exercise)).getChildAt(0);
		ImageView picture1 = (ImageView) home.findViewById(R.id.iv_picture_1);
		// Waits for the auto-login, three carousel pages and both pictures, so the clicks below
		// hit loaded content.
		waitUntil(() -> prefs().getBoolean("isLoad", false) && pager.getAdapter().getCount() == 3
				&& picture1.getDrawable() != null && ((ImageView) home.findViewById(R.id.iv_picture_2)).getDrawable() != null);
		// the carousel moves on by itself; a tap on the page shown opens its item in the mall tab
		waitUntil(() -> pager.getCurrentItem() == 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager keeps neighbouring pages as children too, so the page is chosen by its
			// listener's index rather than by its child position.
			if (((MyIndexOnClickListener) shadowOf(page).getOnClickListener()).getIndex() == 1) {
				page.performClick();
			}
		}
		idle();
		assertMallAt("http://mall.vendor.example/mobile/goods.php?id=12");
		// the second picture opens its item in the mall tab
		main.get().getTabHost().setCurrentTabByTag("tab首页");
		click(home, R.id.iv_picture_2);
		assertMallAt("http://mall.vendor.example/mobile/tovip.php");
		// The loaded picture is 320 px wide.
		assertEquals(320, ((BitmapDrawable) picture1.getDrawable()).getBitmap().getWidth());
		// 积分换购 opens its page for the user
		main.get().getTabHost().setCurrentTabByTag("tab首页");
		click(home, R.id.btn_discount);
		WebViewActivity buy = open(WebViewActivity.class);
		assertEquals("积分换购", text(buy, R.id.tv_page_title));
		// The url carries the user id 1001 from the saved login.
		assertEquals("http://app.vendor.example:8080/app/view/main.html?page=buy&user=1001", url(buy));
	}

	@Test
	public void offlineHomePageShowsPlaceholderAndToast() {
		// With no active network the app sees itself as offline from the start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start("13800000001", "abc12345");
		ViewPager pager = (ViewPager) ((ViewGroup) home().findViewById(R.id.rl_exercise)).getChildAt(0);
		// Offline, the carousel holds a single placeholder page.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("请检查你的网络设置！", toast());
		// The saved account is not logged in while offline, so the login button stays visible.
		assertEquals(View.VISIBLE, home().findViewById(R.id.btn_login).getVisibility());
		// logged out, 积分换购 refuses
		click(home(), R.id.btn_discount);
		assertEquals("请登陆后操作", toast());
	}
}
