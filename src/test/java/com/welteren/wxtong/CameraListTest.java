/*
 * Drives the camera list and its manage list after a login. Each test seeds the fake server JSON
 * and the NativeCaller cameras, then logs in and opens the list through CameraTestBase, and waits
 * for settled(). Assertions read the shared MyApplication.listDVRUserDeviceInfo, adapter rows,
 * toasts and started activities. Screens are looked up in DVRBaseActivity.mapDVRBaseActivity, so a
 * screen must exist before its key is read. Access types 0, 1 and 2 decide the online icon and
 * which taps and manage entries are refused.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welteren.wxtong.base.DVRBaseActivity;
import com.welteren.wxtong.customview.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vstc2.nativecaller.NativeCaller;

/** The camera list, the manage list, and the access, password-retry and refresh rules they rest on. */
public class CameraListTest extends CameraTestBase {

	@Test
	public void listShowsEachCamerasState() throws Exception {
		// Slot 5 no longer matches what the server stores for this camera, which is why its row
		// ends with the not-online icon below.
		NativeCaller.camera("VSTA100002BCDEF").users[5] = "door2024x"; // the camera's password was changed on it
		login("1001", "13800000001", "abc12345");
		// The list is reached through the tab instead of cameraList(), so next() has to create the
		// AllDeviceActivity this tab starts.
		main.getTabHost().setCurrentTabByTag("tab设备"); // the 设备 tab: its tab content and the screen it opens both load
		idle();
		next(main, AllDeviceActivity.class);
		DVRMainActivity list = (DVRMainActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRMain");
		// A count of 3 is the refresh header at position 0 plus the two cameras, so this waits for
		// the whole load as well as settled().
		waitUntil(() -> ((ListView) list.findViewById(R.id.lv_video_info)).getCount() == 3 && settled());
		Thread.sleep(1500); // the last reconnections
		waitUntil(CameraTestBase::settled);
		assertEquals(View.GONE, list.findViewById(R.id.tv_refresh_tip).getVisibility());
		View living = row(list, 0), door = row(list, 1);
		assertEquals("客厅", text(living, R.id.tv_nickname));
		assertEquals("IPCAM-LIVING", text(living, R.id.tv_official_name));
		assertEquals(R.drawable.img_ready, icon(living, R.id.iv_is_online));
		assertEquals("门口", text(door, R.id.tv_nickname));
		assertEquals(R.drawable.img_notonline, icon(door, R.id.iv_is_online));
		assertEquals(0, (int) camera(0).getAccreditType()); // owner: the settings' mobile is the account
		assertEquals(0, (int) camera(1).getAccreditType()); // owner: no mobile set

		// Tapping the online camera opens its single screen, whose uuid, MAC and firmware version
		// come from the connected camera.
		tapRow(list, 0);
		DVRSingleManageActivity one = next(list, DVRSingleManageActivity.class);
		assertEquals("VSTA100001ABCDE", text(one, R.id.tv_uuid));
		assertEquals("00:6E:11:10:00:01", text(one, R.id.tv_mac));
		assertEquals("48.5.23.10", text(one, R.id.tv_version));
	}

	@Test
	public void accessFromDeviceSettings() {
		DVRMainActivity list = cameraList("1002", "13800000002", "pass2468");
		assertEquals(1, (int) camera(0).getAccreditType()); // shared: kinsfolk holds the account
		assertEquals(2, (int) camera(1).getAccreditType()); // another owner, not shared
		assertEquals(R.drawable.img_ready, icon(row(list, 0), R.id.iv_is_online));
		assertEquals(R.drawable.img_noton_accredit, icon(row(list, 1), R.id.iv_is_online));
		// Another owner's camera that is not shared gets no session opened, so its row shows the
		// no-access icon rather than an offline one.
		assertFalse(NativeCaller.camera("VSTA100003CDEFG").session);
		tapRow(list, 1);
		assertEquals("无权操作，请联系摄像机管理员!", toast());

		click(list, R.id.iv_menu);
		DVRManageActivity manage = (DVRManageActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRManage");
		// The two kinds of limited access block different entries: a shared camera may not change
		// access grants, and another owner's camera may not change its Wi-Fi.
		row(manage, 0).findViewById(R.id.ll_accredit_setting).performClick();
		assertEquals("无权操作授权设置", toast());
		row(manage, 1).findViewById(R.id.ll_wifi_setting).performClick();
		assertEquals("无权操作此功能，请联系摄像机管理员!", toast());
	}

	@Test
	public void passwordRetrySteps() {
		// users holds user/password pairs, with slot 4 the admin name and slot 5 its password, so
		// the camera now takes the reset value while the server still has the old one.
		NativeCaller.camera("VSTA100001ABCDE").users = new String[] { "", "", "", "", "admin", "888888" }; // reset camera
		server.find("devices", "id", "1").addProperty("devicepwd", "ab&c d1"); // the password it had
		server.find("devices", "id", "2").remove("devicepwd"); // no password known for the other
		cameraList();
		// The retry writes the working password back to the server record, so waiting on that
		// value waits for the retry to finish.
		waitUntil(() -> "888888".equals(server.find("devices", "id", "1").get("devicepwd").getAsString()));
		assertTrue(camera(0).getIsOnLine());
		assertTrue(camera(1).getIsOnLine());
		// The camera with no password on record also connects with the reset value and keeps it in
		// its device entry.
		assertEquals("888888", camera(1).getDevice().getDevicepwd());
		assertEquals(0, camera(0).getTimes());
	}

	@Test
	public void passwordRetryOfTwoCamerasAtOnce() {
		// Camera 2 already holds the reset password, so giving the server a different one below
		// makes both cameras retry in the same load.
		NativeCaller.camera("VSTA100001ABCDE").users = new String[] { "", "", "", "", "admin", "888888" }; // both reset
		server.find("devices", "id", "2").addProperty("devicepwd", "door2024x");
		cameraList();
		// Both records must end at the reset value, so neither retry overwrites the other's
		// result.
		waitUntil(() -> "888888".equals(server.find("devices", "id", "1").get("devicepwd").getAsString())
				&& "888888".equals(server.find("devices", "id", "2").get("devicepwd").getAsString()));
		assertTrue(camera(0).getIsOnLine());
		assertTrue(camera(1).getIsOnLine());
	}

	@Test
	public void refreshAtMostEvery10sAndEmptyHint() throws Exception {
		DVRMainActivity list = cameraList("1003", "13900000003", "qwer1234");
		// With the user's only camera removed on the server, a pull that actually reaches the
		// server leaves the list empty.
		server.state().getAsJsonArray("userDevices").remove(server.find("userDevices", "id", "15"));
		MyListView lv = (MyListView) list.findViewById(R.id.lv_video_info);
		// A pull right after loading is refused with a toast, and the list keeps its one camera
		// because nothing was fetched.
		lv.setRefreshing();
		idle();
		assertEquals("刷新过于频繁，请休息一下再刷！", toast());
		assertEquals(1, MyApplication.listDVRUserDeviceInfo.size());
		Thread.sleep(10000);
		lv.setRefreshing();
		waitUntil(() -> MyApplication.listDVRUserDeviceInfo.isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_refresh_tip).getVisibility());
		assertEquals("请添加设备⊕", text(list, R.id.tv_refresh_tip));
	}

	@Test
	public void manageListRowsAndEntries() {
		DVRMainActivity list = cameraList();
		click(list, R.id.iv_menu);
		DVRManageActivity manage = (DVRManageActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRManage");
		View door = row(manage, 1);
		assertEquals(View.VISIBLE, door.findViewById(R.id.tv_password_simple).getVisibility());
		// Opening the row shows its settings and, for a simple password, a dialog suggesting a
		// change; its positive button starts the password screen for that camera.
		door.findViewById(R.id.ll_video).performClick();
		assertEquals(View.VISIBLE, door.findViewById(R.id.ll_video_setting).getVisibility());
		AlertDialog weak = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码过于简单，建议修改密码", shadowOf(weak).getMessage().toString());
		weak.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertStarted(DVRPwdSettingActivity.class, "did", "VSTA100002BCDEF");

		// The three sensors read from the camera are counted per type and split over two columns,
		// and every type is listed even at 0.
		row(manage, 0).findViewById(R.id.iv_more_info).performClick();
		waitUntil(() -> camera(0).getMapSensorInfo().size() == 3);
		View living = row(manage, 0);
		assertEquals("门磁探测器  1个\n红外探测器  1个\n气体探测器  0个\n", text(living, R.id.tv_detector_info_left));
		assertEquals("烟雾探测器  0个\n应急按钮  0个\n遥控器  1个\n", text(living, R.id.tv_detector_info_right));

		int[] entries = { R.id.ll_wifi_setting, R.id.ll_store_setting, R.id.ll_password_setting, R.id.ll_accredit_setting,
				R.id.ll_other_setting, R.id.ll_firmware_upgrade };
		Class<?>[] screens = { DVRWifiSettingActivity.class, DVRStoreSettingActivity.class, DVRPwdSettingActivity.class,
				DVRAccreditSettingActivity.class, DVROtherSettingActivity.class, UpgradeActivity.class };
		// Each entry starts its own screen with the camera's did; only the upgrade screen, at
		// index 5, takes it under the cameraid key.
		for (int i = 0; i < entries.length; i++) {
			living.findViewById(entries[i]).performClick();
			assertStarted(screens[i], i == 5 ? "cameraid" : "did", "VSTA100001ABCDE");
		}
		living.findViewById(R.id.ll_reset).performClick();
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认恢复重置？"));

		living.findViewById(R.id.ll_remove_device).performClick();
		Dialog remove = ShadowDialog.getLatestDialog();
		assertNotNull(withText(remove.getWindow().getDecorView(), "确认解除绑定？"));
		// Confirming the unbind deletes the user-device record on the server.
		withText(remove.getWindow().getDecorView(), "确定").performClick();
		waitUntil(() -> server.find("userDevices", "id", "11") == null);
	}

	/**
	 * Takes the next activity the application was asked to start and checks its class and the
	 * extra holding the camera's did.
	 */
	private void assertStarted(Class<?> screen, String key, String did) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(did, started.getStringExtra(key));
	}
}
