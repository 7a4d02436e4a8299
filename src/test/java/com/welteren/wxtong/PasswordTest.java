/*
 * The first test walks through the forgotten-password flow. It asks for a code, tries a wrong code
 * and then the right one, enters mismatched and then matching new passwords, and logs in with the
 * new password. The login screen opened at the start stays unfinished underneath and is reused for
 * that login. The second test checks that the countdown Timer thread started by the code screen
 * ends when the screen is destroyed.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Forgotten password, from the login screen. */
public class PasswordTest extends ShellSteps {
	private static final String PHONE = "13800000002";

	@Test
	public void forgottenPasswordIsReplacedThenLogsIn() {
		start(null, null);
		click(home(), R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_findback_pwd);
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		type(forget, R.id.et_phone, PHONE);
		tap(forget.findViewById(R.id.bt_get_code));
		// Both the server's stored code and the toast are awaited, so the code read below exists.
		waitUntil(() -> server.codeFor(PHONE) != null && "已经把验证码发到手机上，请输入".equals(toast()));
		assertFalse(forget.findViewById(R.id.bt_get_code).isEnabled());
		String code = server.codeFor(PHONE);
		// The prefix "1" makes the entered code wrong without leaving the field empty, so the
		// server's rejection is what gets tested.
		type(forget, R.id.et_yzm, "1" + code);
		click(forget, R.id.bt_next_step);
		waitUntil(() -> "验证码错误".equals(toast()));
		type(forget, R.id.et_yzm, code);
		click(forget, R.id.bt_next_step);
		waitUntil(forget::isFinishing);
		NewPasswordActivity set = open(NewPasswordActivity.class);
		// The '&' and the space must reach the server unchanged, as the check against the stored
		// password below shows.
		type(set, R.id.et_password, "new&2468 0");
		type(set, R.id.et_password_agin, "new&2468 1");
		click(set, R.id.btn_sure);
		assertEquals("两次密码不一致", toast());
		type(set, R.id.et_password_agin, "new&2468 0");
		click(set, R.id.btn_sure);
		waitUntil(set::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("new&2468 0", server.find("users", "account", PHONE).get("password").getAsString());
		// The login screen from the start of the test is used again; it was never finished.
		login(login, PHONE, "new&2468 0");
		assertEquals("1002", prefs().getString("userId", ""));
	}

	@Test
	public void closedCodeScreenStopsItsCountdown() {
		ActivityController<ForgetPasswordActivity> c = Robolectric.buildActivity(ForgetPasswordActivity.class);
		// Only threads named Timer- that did not exist before setup are collected, so a non-empty
		// list means creating the screen starts its countdown.
		List<Thread> timers = newTimers(c::setup);
		assertFalse(timers.isEmpty());
		c.pause().stop().destroy();
		// The threads are polled because a timer thread ends after its cancel, not at the moment
		// of destroy.
		waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
	}
}
