/*
 * Covers the Wi-Fi and password screens a camera opens from the manage list. phoneOn() fakes the
 * phone's current network and scan results through Robolectric's WifiManager shadow before the
 * Wi-Fi screen reads them. manageList() has to run first because it fills the manage field that
 * wifi() and passwordScreen() use. Success is checked on the fake camera, the server JSON and the
 * toast; each rejected input is checked by its toast and by nothing changing.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.welteren.wxtong.base.DVRBaseActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import vstc2.nativecaller.NativeCaller;

/** Wi-Fi and password settings of a camera, from the manage list; the rules they rest on. */
public class CameraSettingsTest extends CameraTestBase {
	private DVRManageActivity manage;

	private DVRManageActivity manageList() {
		click(cameraList(), R.id.iv_menu);
		return (DVRManageActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRManage");
	}

	/** The phone is on this network, which its scan shows with these capabilities. */
	private void phoneOn(String ssid, String capabilities) {
		// The SSID goes into both the connection info and a one-entry scan list, so the screen can
		// find the current network's capabilities in the scan.
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		ScanResult net = new ScanResult();
		net.SSID = ssid;
		net.capabilities = capabilities;
		shadowOf(wm).setScanResults(Collections.singletonList(net));
	}

	/** Opens the camera's Wi-Fi screen and lets its 3 s LAN search run. */
	private DVRWifiSettingActivity wifi(int index) throws Exception {
		row(manage, index).findViewById(R.id.ll_wifi_setting).performClick();
		DVRWifiSettingActivity w = next(manage, DVRWifiSettingActivity.class);
		// A short real wait comes first, then 3 s on the main looper so the search can finish.
		Thread.sleep(300);
		advance(3000);
		return w;
	}

	private static void configure(DVRWifiSettingActivity w, String password) {
		((EditText) w.findViewById(R.id.et_password)).setText(password);
		click(w, R.id.btn_configuration);
	}

	@Test
	public void wifiSetting() throws Exception {
		phoneOn("Office-5G", "[WPA2-PSK-CCMP][ESS]");
		manage = manageList();
		DVRWifiSettingActivity w = wifi(0);
		assertEquals("Office-5G", text(w, R.id.et_ssid));
		configure(w, "office2024");
		NativeCaller.Camera cam = NativeCaller.camera("VSTA100001ABCDE");
		assertEquals("Office-5G", cam.ssid);
		// WPA2-PSK in the scan capabilities is sent as authtype 4, with the password as wpaPsk.
		assertEquals(4, cam.authtype);
		assertEquals("office2024", cam.wpaPsk);
		assertEquals(app.getString(R.string.wifi_set_success), toast());
		assertFalse(cam.session); // rebooting
		assertTrue(w.isFinishing());
	}

	@Test
	public void wifiLanAndSecurityRules() throws Exception {
		NativeCaller.Camera living = NativeCaller.camera("VSTA100001ABCDE"), door = NativeCaller.camera("VSTA100002BCDEF");
		// With no LAN address for this camera, the setting is refused and the camera keeps its
		// network.
		living.ip = null; // not on the phone's LAN
		phoneOn("Cafe", "[WEP][ESS]");
		manage = manageList();
		configure(wifi(0), "12345");
		assertEquals(app.getString(R.string.wifi_not_same_local), toast());
		assertEquals("HomeNet", living.ssid);

		living.ip = "192.168.1.21";
		DVRWifiSettingActivity w = wifi(0);
		// On a secured network an empty password is refused; on the open one below it is sent as
		// an empty wpaPsk with authtype 0.
		configure(w, "");
		assertEquals(app.getString(R.string.pwd_no_empty), toast());
		configure(w, "12345");
		assertEquals(1, living.authtype); // WEP: the key goes as key1
		assertEquals("12345", living.key1);

		phoneOn("Guest", "[ESS]");
		configure(wifi(1), "");
		assertEquals("Guest", door.ssid); // open network: no password needed
		assertEquals(0, door.authtype);
		assertEquals("", door.wpaPsk);
	}

	private DVRPwdSettingActivity passwordScreen() {
		manage = manageList();
		row(manage, 0).findViewById(R.id.ll_password_setting).performClick();
		return next(manage, DVRPwdSettingActivity.class);
	}

	private static void save(DVRPwdSettingActivity p, String old, String pwd, String confirm) {
		((EditText) p.findViewById(R.id.et_pwd_devicepwd)).setText(old);
		((EditText) p.findViewById(R.id.et_pwd_newpwd)).setText(pwd);
		((EditText) p.findViewById(R.id.et_pwd_confirm_pwd)).setText(confirm);
		click(p, R.id.btn_pwd_save);
	}

	@Test
	public void cameraPassword() {
		DVRPwdSettingActivity p = passwordScreen();
		// The new password contains '&' and a space, and it must reach the camera, the device
		// record and the mallPwds entry unchanged.
		save(p, "cam12345", "Living&20 24", "Living&20 24");
		waitUntil(p::isFinishing);
		NativeCaller.Camera cam = NativeCaller.camera("VSTA100001ABCDE");
		assertArrayEquals(new String[] { "guest", "guest001", "oper", "oper001", "admin", "Living&20 24" }, cam.users);
		assertEquals("Living&20 24", server.find("devices", "id", "1").get("devicepwd").getAsString());
		assertEquals("Living&20 24", server.state().getAsJsonObject("mallPwds").get("1").getAsString());
		assertEquals(app.getString(R.string.user_set_success), toast());
		assertFalse(cam.session); // rebooting
	}

	@Test
	public void passwordFieldRules() throws Exception {
		// The checks below come in this order: fields filled, confirmation equal, digits mixed
		// with letters, then the old password.
		DVRPwdSettingActivity p = passwordScreen();
		save(p, "cam12345", "", "");
		assertEquals("请输入完整的信息", toast());
		save(p, "cam12345", "Living2024", "Living2025");
		assertEquals("新密码和确认密码不一致", toast());
		save(p, "cam12345", "abcdefgh", "abcdefgh");
		assertEquals("密码过于简单，请使用数字与字母组合", toast());
		save(p, "cam54321", "Living2024", "Living2024");
		assertEquals(app.getString(R.string.old_pwd_wrong), toast());
		// Waits so that any late save would have landed before checking that neither the server
		// nor the camera changed and that the screen stays open.
		Thread.sleep(500);
		idle();
		assertEquals("cam12345", server.find("devices", "id", "1").get("devicepwd").getAsString());
		assertEquals("cam12345", NativeCaller.camera("VSTA100001ABCDE").users[5]); // the camera keeps its password
		assertFalse(p.isFinishing());
	}
}
