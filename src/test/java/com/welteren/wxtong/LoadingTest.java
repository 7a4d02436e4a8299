/*
 * Checks that a login click starts LoadingActivity with its login text, and that this screen
 * finishes once the server reply arrives.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The loading screen NetWork.openLoading shows while the login request runs, closed by closeLoading. */
public class LoadingTest extends ShellSteps {

	@Test
	public void loginShowsLoadingScreenUntilTheReply() {
		start(null, null);
		click(home(), R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "abc12345");
		login.findViewById(R.id.Login).performClick();
		// Robolectric does not launch started activities by itself, so the started intent is built
		// into an activity here.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("正在登录......", text(loading, R.id.tv_loading_content));
		waitUntil(loading::isFinishing);
	}
}
