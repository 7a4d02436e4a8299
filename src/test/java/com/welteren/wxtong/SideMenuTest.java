/*
 * Drives the side menu of the main tab screen through its item views. After a login, each of the
 * six items opens a web page screen whose title and URL are checked against PAGES. While logged
 * out, the three tabs after the home tab and the first four items only show the login toast and
 * start nothing, and help still opens its page. ITEMS and PAGES are parallel arrays: entry i of
 * one belongs to entry i of the other.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The side menu of TabHostMain (layout main, android:onClick="onClick"); the rules for logged-out users. */
public class SideMenuTest extends ShellSteps {
	static final String PAGE = "http://app.homeguard.example:8080/app/view/main.html?page=";
	/**
	 * The order matters: the first four items are the ones the logged-out test expects to refuse,
	 * and each index pairs with the same index in PAGES.
	 */
	static final int[] ITEMS = { R.id.bt_vip, R.id.bt_integration_change, R.id.bt_my_info, R.id.bt_finished_order,
			R.id.bt_help, R.id.bt_about };
	/**
	 * Each pair is the expected page title and the query suffix appended to PAGE; only the first
	 * four carry user=1001.
	 */
	static final String[][] PAGES = { { "VIP升级", "vip&user=1001" }, { "积分转换", "integral&user=1001" },
			{ "个人信息", "user&user=1001" }, { "我的换购", "order&type=1&user=1001" }, { "帮助", "help" }, { "关于", "about" } };

	static View item(TabHostMain m, int id) {
		// The lookup runs inside the parent of bt_vip, so every item is searched for within that
		// one menu container.
		return ((View) m.findViewById(R.id.bt_vip).getParent()).findViewById(id);
	}

	@Test
	public void eachItemOpensItsPage() {
		TabHostMain m = start(null, null);
		click(home(), R.id.btn_login);
		login(open(LoginActivity.class), "13800000001", "abc12345");
		back();
		for (int i = 0; i < ITEMS.length; i++) {
			item(m, ITEMS[i]).performClick();
			// Each pass expects a new WebViewActivity started by this click, so PAGES[i] is
			// checked against that screen.
			WebViewActivity page = open(WebViewActivity.class);
			assertEquals(PAGES[i][0], text(page, R.id.tv_page_title));
			assertEquals(PAGE + PAGES[i][1], url(page));
		}
	}

	@Test
	public void loggedOutTabsAndMenuItemsAskForLogin() {
		TabHostMain m = start(null, null);
		for (int tab = 1; tab <= 3; tab++) { // 设备 消息 商城
			// Cleared first so that toast() reads only this click's toast, not one left from the
			// tab before.
			ShadowToast.reset();
			m.getTabWidget().getChildTabViewAt(tab).performClick();
			idle();
			assertEquals("请登陆后操作", toast());
			// The tab stays on the home tag and no activity is started, so the click was refused.
			assertEquals("tab首页", m.getTabHost().getCurrentTabTag());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		// Only indices 0 to 3 are refused; help and about, the last two, work without a login.
		for (int i = 0; i < 4; i++) {
			ShadowToast.reset();
			item(m, ITEMS[i]).performClick();
			assertEquals("请登陆后操作", toast());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		item(m, R.id.bt_help).performClick();
		assertEquals("帮助", text(open(WebViewActivity.class), R.id.tv_page_title));
	}
}
