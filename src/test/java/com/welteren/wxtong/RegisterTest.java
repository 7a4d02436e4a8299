/*
 * Checks registration. The first test runs it from the login screen with the code the server
 * issued, accepts the success dialog and logs in, then checks that the stored userId is the new
 * record's id. The second test checks local validation, a code the server never issued, and the
 * agreement screen's round trip. The third test checks the code-request limit, which is carried
 * across screens through the saved time in mExitTime. The last test checks that destroying the
 * screen stops its countdown threads.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register, from the login screen; its checks and the 120 s code limit. */
public class RegisterTest extends ShellSteps {
	private static final String PHONE = "13712345678";

	@Test
	public void registerWithIssuedCodeThenLogIn() {
		start(null, null);
		click(home(), R.id.btn_login);
		click(open(LoginActivity.class), R.id.Register);
		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, R.id.et_name, PHONE);
		tap(reg.findViewById(R.id.bt_get_code));
		waitUntil(() -> server.codeFor(PHONE) != null && "已经把验证码发到手机上，请输入".equals(toast()));
		// The code is read from the server's own record, so it is the one just issued.
		fill(reg, server.codeFor(PHONE), "abc12345", "abc12345");
		tap(reg.findViewById(R.id.ck_agree));
		tap(reg.findViewById(R.id.tv_zhuce_submit));
		// The success dialog appears only after the server answers, so the test polls for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您 ，注册成功！请登录", shadowOf(dialog).getMessage().toString());
		assertEquals("abc12345", server.find("users", "account", PHONE).get("password").getAsString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		login(open(LoginActivity.class), PHONE, "abc12345");
		// The userId saved by login must equal the id the server gave the new record.
		assertEquals(server.find("users", "account", PHONE).get("id").getAsString(), prefs().getString("userId", ""));
	}

	@Test
	public void registerChecksEachFieldBeforeSending() {
		// Built without the launcher; the fields are filled before the agreement box is ticked.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(reg, "123456", "abc12345", "abc12345");
		tap(reg.findViewById(R.id.tv_zhuce_submit));
		// A null toast means that, before the agreement is ticked, not even the field checks run.
		assertNull("not sent before the agreement is ticked", toast());
		tap(reg.findViewById(R.id.ck_agree));
		// Columns are code, phone, password, repeat and expected toast, and each row breaks
		// exactly one rule. For example, 12345678901 fails the phone check while PHONE passes it,
		// and 12345678 is refused for digits alone.
		String[][] cases = { { "", PHONE, "abc12345", "abc12345", "请输入验证码" },
				{ "123456", "12345678901", "abc12345", "abc12345", "请输入正确的手机号码" },
				{ "123456", PHONE, "abc12345", "abc54321", "两次密码输入不同，请重新输入" },
				{ "123456", PHONE, "12345678", "12345678", "密码过于简单，请使用数字与字母组合" } };
		// Every row sets all four fields, so a value from an earlier row does not carry over.
		for (String[] c : cases) {
			type(reg, R.id.et_name, c[1]);
			fill(reg, c[0], c[2], c[3]);
			tap(reg.findViewById(R.id.tv_zhuce_submit));
			assertEquals(c[4], toast());
		}
		// all fields right but a code the server never issued: the server's answer is shown
		fill(reg, "123456", "abc12345", "abc12345");
		tap(reg.findViewById(R.id.tv_zhuce_submit));
		// 123456 passes the local checks but was never issued, so the toast shows the server's
		// reply.
		waitUntil(() -> "验证码错误".equals(toast()));
		// No user record was created for the refused registration.
		assertNull(server.find("users", "account", PHONE));
		// the agreement link opens the agreement, whose back returns to register
		tap(reg.findViewById(R.id.tv_agree));
		// Tapping the agreement link finishes the register screen before the agreement opens.
		assertTrue(reg.isFinishing());
		// The agreement is built from the intent the register screen started.
		DealActivity deal = Robolectric.buildActivity(DealActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		assertEquals("无限通协议", text(deal, R.id.tv_page_title));
		click(deal, R.id.fl_reture);
		assertEquals(RegisterActivity.class.getName(), shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void codeOncePer120Seconds() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button get = (Button) reg.findViewById(R.id.bt_get_code);
		tap(get);
		// With no phone entered, no code is requested.
		assertEquals("请输入手机号码", toast());
		type(reg, R.id.et_name, PHONE);
		tap(get);
		waitUntil(() -> server.codeFor(PHONE) != null);
		assertFalse(get.isEnabled());
		// The button counts down from the code request; reaching 118s shows the count is running.
		waitUntil(() -> "118s".equals(get.getText().toString()));
		// a new register screen keeps the count
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button again = (Button) reg.findViewById(R.id.bt_get_code);
		// Any text from 110s to 119s is accepted, so the new screen shows a count continued from
		// the saved time rather than a fresh 120.
		waitUntil(() -> again.getText().toString().matches("11\\ds"));
		assertFalse(again.isEnabled());
		// 121 s after the last code a new one may be asked for
		prefs().edit().putLong("mExitTime", System.currentTimeMillis() - 121000).commit();
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button later = (Button) reg.findViewById(R.id.bt_get_code);
		waitUntil(() -> later.isEnabled() && "获取验证码".equals(later.getText().toString()));
		String first = server.codeFor(PHONE);
		// The old code is removed, so the wait below passes only on a newly issued code.
		server.state().getAsJsonObject("codes").remove(PHONE);
		type(reg, R.id.et_name, PHONE);
		tap(later);
		waitUntil(() -> server.codeFor(PHONE) != null);
		// first must have been non-null before removal, which shows the later code is a second
		// one.
		assertNotNull(first);
	}

	@Test
	public void closedScreenStopsItsCountdown() {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class);
		// A non-empty list shows that creating the screen starts at least one Timer- thread.
		List<Thread> timers = newTimers(c::setup);
		assertFalse(timers.isEmpty());
		c.pause().stop().destroy();
		// Each collected timer thread must end after the screen is destroyed.
		waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
	}

	/**
	 * Sets the code and both passwords but never the phone, which callers set with type.
	 */
	private static void fill(RegisterActivity reg, String code, String password, String again) {
		type(reg, R.id.et_code, code);
		type(reg, R.id.et_password, password);
		type(reg, R.id.et_password_agin, again);
	}
}
