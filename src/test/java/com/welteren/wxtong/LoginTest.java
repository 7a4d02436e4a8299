/*
 * Tests login from the home page through the ShellSteps helpers. It covers the empty and
 * wrong-password refusals, and a successful login with its stored preferences, push account and
 * mall data. It also covers auto-login at a later start, which needs both the saved password and
 * auto-login to be chosen.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;

/** Log in and auto-login, from the home page. */
public class LoginTest extends ShellSteps {

	@Test
	public void loginRefusesEmptyAndWrongThenShowsAccountOnHomePage() {
		start(null, null);
		click(home(), R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		// The empty-field toast is checked at once, with no wait, unlike the wrong-password reply
		// below.
		click(login, R.id.Login);
		assertEquals("账号或密码不能为空！", toast());
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "abc1234");
		click(login, R.id.Login);
		waitUntil(() -> "登陆失败, 账号或密码错误！".equals(toast()));
		assertFalse(login.isFinishing());
		// Only remember password is ticked, so recodePwd is saved as true and autologin as false.
		click(login, R.id.cb_password);
		login(login, "13800000001", "abc12345");
		assertEquals("1001", prefs().getString("userId", ""));
		assertTrue(prefs().getBoolean("recodePwd", false));
		assertFalse(prefs().getBoolean("autologin", true));
		assertEquals("13800000001", XGPushManager.getAccount());
		// the mall accepted the code made from its token (md5(token) + md5(account) + account): points and balance stored
		assertEquals("500", prefs().getString("mallIntegral", ""));
		assertEquals("88.50", prefs().getString("mallBalance", ""));
		// Back returns to the home page, which now shows this account's points, coins and level
		// from the server.
		back();
		HomePageActivity home = home();
		assertEquals("13800000001", text(home, R.id.tv_user_name));
		assertEquals("120分", text(home, R.id.tv_integral));
		assertEquals("通币:30币", text(home, R.id.tv_currency));
		assertEquals("银卡会员", text(home, R.id.bt_userLevelName));
		// Only the first level icon shows for this account.
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_level1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_level2).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void savedAccountLogsInAtNextStart() {
		start(null, null);
		click(home(), R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.cb_password);
		click(login, R.id.cb_auto_login);
		// The server password holds & and a space, so logging in succeeds only if the text is sent
		// whole.
		server.find("users", "account", "13900000003").addProperty("password", "qw&er 1234"); // the start logs in with it again
		login(login, "13900000003", "qw&er 1234");
		back();
		// The first run is torn down so that the second start is a fresh launch that logs in by
		// itself.
		main.pause().stop().destroy();
		// A changed points value on the server proves that the home page shows data fetched by the
		// auto-login.
		server.find("users", "account", "13900000003").addProperty("integral", 2700);
		start(null, null);
		waitUntil(() -> "2700分".equals(text(home(), R.id.tv_integral)));
		assertTrue(prefs().getBoolean("isLoad", false));
		assertEquals("13900000003", text(home(), R.id.tv_user_name));
		assertEquals(View.VISIBLE, home().findViewById(R.id.iv_level3).getVisibility());
	}

	@Test
	public void noAutoLoginWithoutBothChoices() {
		// autologin is set without recodePwd, so the start does not log in, and the login screen
		// fills in only the account.
		prefs().edit().putString("account", "13800000001").putString("password", "abc12345").putBoolean("autologin", true).commit();
		start(null, null);
		assertFalse(prefs().getBoolean("isLoad", false));
		click(home(), R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		assertEquals("13800000001", text(login, R.id.et_username));
		assertEquals("", text(login, R.id.et_password));
		assertTrue(((CheckBox) login.findViewById(R.id.cb_auto_login)).isChecked());
		// Now the reverse: the password is saved but autologin is off, and again there is no
		// login.
		prefs().edit().putBoolean("recodePwd", true).putBoolean("autologin", false).commit();
		start(null, null);
		assertFalse(prefs().getBoolean("isLoad", false));
		assertEquals(View.VISIBLE, home().findViewById(R.id.btn_login).getVisibility());
	}
}
