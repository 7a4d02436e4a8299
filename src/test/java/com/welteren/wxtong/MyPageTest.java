/*
 * Checks the 我的 tab for a user logged in from saved prefs. myPage waits for the background login
 * before switching tabs, so the account, points and share text are already loaded. The first test
 * reads the shown values and changes the mall figures in the server's user record. It pulls the
 * page to refresh, then clicks each link and checks the started WebViewActivity's url and
 * mallCode. The second test picks the first share target and checks both the sent parameters and
 * the server's share counters.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My page and share, from the tab 我的 of a logged-in user. */
public class MyPageTest extends ShellSteps {
	private static final String PAGE = "http://app.store.example:8080/app/view/main.html?page=";

	private MyPageActivity myPage() {
		start("13800000001", "abc12345");
		// Both conditions are needed: mallIntegral is stored by the mall login and share content
		// comes with the company info, and switching tabs earlier would show missing values.
		waitUntil(() -> "500".equals(prefs().getString("mallIntegral", "")) && main.get().companyInfo.getSharecontent() != null);
		main.get().getTabHost().setCurrentTabByTag("tab我的");
		idle();
		// The tab's activity is looked up in the LocalActivityManager by its tag, the same tag
		// used to select it.
		return (MyPageActivity) main.get().getLocalActivityManager().getActivity("tab我的");
	}

	@Test
	public void myPageShowsAccountRefreshesAndOpensLinks() {
		MyPageActivity my = myPage();
		assertEquals("13800000001", text(my, R.id.mypage_mobile));
		assertEquals("ID:1001", text(my, R.id.mypage_user_id));
		assertEquals("500", text(my, R.id.mypage_integral));
		assertEquals("88.50", text(my, R.id.mypage_balance));
		// the mall's points and balance change; pulling the page down logs into the mall again and shows them
		JsonObject user = server.find("users", "account", "13800000001");
		user.addProperty("mallPoints", "650");
		user.addProperty("mallBalance", "12.30");
		// The new values appear only after the refresh logs into the mall again; until then the
		// page keeps showing 500 and 88.50.
		pull(my.findViewById(R.id.pull_refresh_scrollview));
		waitUntil(() -> "650".equals(text(my, R.id.mypage_integral)));
		assertEquals("12.30", text(my, R.id.mypage_balance));
		String code = prefs().getString("mallCode", "");
		// Each row pairs a clickable view id with the url its page must open.
		Object[][] links = { { R.id.btn_modify_pwd, PAGE + "user&user=1001" }, { R.id.ll_mypage_suggest, PAGE + "suggest&user=1001" },
				{ R.id.ll_mypage_help, PAGE + "help" }, { R.id.ll_mypage_about, PAGE + "about" },
				{ R.id.btn_integral, "http://mall.store.example/mobile/account_log.php?act=jifen" },
				{ R.id.btn_balance, "http://mall.store.example/mobile/account_log.php?act=yue" } };
		for (Object[] l : links) {
			click(my, (Integer) l[0]);
			Intent page = shadowOf(app).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(l[1], page.getStringExtra("url"));
			assertEquals(l[1].toString().startsWith("http://mall") ? code : null, page.getStringExtra("mallCode"));
		}
		// This entry starts no WebViewActivity; it switches the launcher to the mall tab at the
		// VIP page.
		click(my, R.id.ll_mypage_win);
		assertMallAt("http://mall.store.example/mobile/tovip.php");
	}

	@Test
	public void shareIsPickedSentAndReported() {
		MyPageActivity my = myPage();
		click(my, R.id.ll_mypage_share);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the picker is the QQ platform, the one whose last share params are read next.
		shadowOf(picker).clickOnItem(0);
		idle();
		Platform.ShareParams sent = ShareSDK.getPlatform(app, QQ.NAME).getLastShareParams();
		assertEquals("无限通智能安防APP下载", sent.title);
		assertEquals("无限通智能安防 家在眼前 随时掌控 我的ID:1001\n", sent.text);
		assertEquals("http://app.homeguard.example:8080/adminportal/appstore/download.html", sent.titleUrl);
		assertEquals("http://app.homeguard.example:8080/adminportal/upload/logo.png", sent.imageUrl);
		// The success toast follows the share being reported to the server, so the counters are
		// checked only after it.
		waitUntil(() -> "分享成功".equals(toast()));
		JsonObject user = server.find("users", "account", "13800000001");
		// Both counters went from none to 1, so one share was reported to both the app record and
		// the mall record.
		assertEquals(1, user.get("shares").getAsInt());
		assertEquals(1, user.get("mallShares").getAsInt());
	}
}
