package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Push messages on the account's topic, the 消息 tab and the 商城 tab, logged in. */
public class MessagesTest extends ShellSteps {
	static final String ACCOUNT = "13800000001";

	TabHostMain loggedIn() {
		TabHostMain m = start(null, null);
		// the home page's pictures have come (leaving the page stops its requests)
		waitUntil(() -> ((ImageView) home().findViewById(R.id.iv_picture_1)).getDrawable() != null);
		click(home(), R.id.btn_login);
		login(open(LoginActivity.class), ACCOUNT, "abc12345");
		back();
		return m;
	}

	@Test
	public void messageRaisesBadgeAndNewsTabClearsIt() {
		TabHostMain m = loggedIn();
		// Tab 2 is 消息, and its tv_number is the unread badge.
		TextView badge = (TextView) m.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tv_number);
		// the app's broadcast topic is not this account's: it counts nothing
		waitUntil(() -> server.publish("wxtong", "公告"));
		waitUntil(() -> server.publish(ACCOUNT, "您的设备已上线"));
		waitUntil(() -> notices().contains("您的设备已上线"));
		// Only the account's message made a notification, so the badge reads 1.
		assertEquals(Arrays.asList("您的设备已上线"), notices());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		m.getTabWidget().getChildTabViewAt(2).performClick();
		idle();
		// Opening 消息 hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
		Activity news = TabHostMain.mapActivity.get("tab消息");
		// The news page carries the logged-in user's id, 1001.
		assertEquals("http://app.homeguard.example:8080/app/view/main.html?page=news&user=1001", url(news));
		assertEquals("消息", text(news, R.id.tv_page_title));
		assertEquals(View.GONE, news.findViewById(R.id.fl_reture).getVisibility());
		// on the 消息 tab a message reloads the page and keeps the badge away
		waitUntil(() -> server.publish(ACCOUNT, "第二条"));
		// A second notification arrives, but the badge stays hidden while 消息 is the current tab.
		waitUntil(() -> notices().size() == 2);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void mallTabLoadsMallWithMallLogin() {
		// mall_url is static and outlives a test. Null makes the tab open the mall's start page.
		TabHostMain.mall_url = null;
		TabHostMain m = loggedIn();
		m.getTabWidget().getChildTabViewAt(3).performClick();
		idle();
		assertMallAt("http://mall.homeguard.example");
		WebViewActivity mall = (WebViewActivity) TabHostMain.mapActivity.get("tab商城");
		// The tab logs into the mall, using the account and the saved mallCode, only after the
		// page has finished loading.
		WebViewTest.pageFinished(mall);
		assertEquals("javascript: login_function('" + ACCOUNT + "','" + prefs().getString("mallCode", null) + "')", url(mall));

		// a home picture chooses the mall page
		m.getTabWidget().getChildTabViewAt(0).performClick();
		idle();
		click(home(), R.id.iv_picture_1);
		assertMallAt("http://mall.vendor.example/mobile/exchange.php");
		// The page chosen by the picture is used once, and mall_url is cleared after it.
		assertNull(TabHostMain.mall_url);
	}

	/** The texts of the notifications shown. */
	private List<String> notices() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			// A notification without text adds a null here.
			texts.add(n.extras.getString(Notification.EXTRA_TEXT));
		}
		return texts;
	}
}
