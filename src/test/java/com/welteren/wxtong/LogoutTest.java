/*
 * Runs logout through the ShellSteps helpers. The test logs in from the home page and opens the
 * fifth tab, then cancels the first confirm dialog and checks that the saved login is untouched.
 * It then confirms through a second logout button and checks that prefs, the home page and My page
 * all show a logged-out user. press asserts that the dialog is open before its button is clicked
 * and closed afterwards.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log out from My page or the side menu's 注销, after a confirm dialog. */
public class LogoutTest extends ShellSteps {

	@Test
	public void logoutAsksThenHomeAndMyPageShowLoggedOut() {
		// A null account writes no saved login, so the launcher starts logged out and the home
		// page offers its login button.
		TabHostMain m = start(null, null);
		click(home(), R.id.btn_login);
		login(open(LoginActivity.class), "13800000001", "abc12345");
		back();
		m.getTabWidget().getChildTabViewAt(4).performClick();
		idle();
		// The static field is read only after idle(), because the instance it holds is created
		// when the tab is selected.
		MyPageActivity my = MyPageActivity.myPageActivity;
		click(my, R.id.bt_end);
		press(ShadowDialog.getLatestDialog(), "取消");
		assertTrue(prefs().getBoolean("isLoad", false));
		assertEquals("13800000001", prefs().getString("account", ""));

		((View) m.findViewById(R.id.bt_vip).getParent()).findViewById(R.id.bt_end).performClick();
		press(ShadowDialog.getLatestDialog(), "确定");
		// The defaults are chosen so the checks fail when a key is missing: isLoad must be stored
		// as false, and account and password must be stored as empty strings rather than removed.
		assertFalse(prefs().getBoolean("isLoad", true));
		assertEquals("", prefs().getString("account", null));
		assertEquals("", prefs().getString("password", null));
		assertEquals(View.VISIBLE, home().findViewById(R.id.btn_login).getVisibility());
		assertEquals("0分", text(home(), R.id.tv_integral));
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.mypage_mobile).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.bt_end).getVisibility());
	}

	/** Presses the dialog's button with that text; the dialog closes. */
	private static void press(Dialog d, String label) {
		assertTrue(d.isShowing());
		// withText searches the dialog's whole decor view for the view showing that label.
		View b = withText(d.getWindow().getDecorView(), label);
		b.performClick();
		idle();
		assertFalse(d.isShowing());
	}
}
