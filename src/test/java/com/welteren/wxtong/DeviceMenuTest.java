/*
 * Exercises the long-press device menu of DVRManageActivity and two camera screens reached from
 * its entries. The first test walks the four menu items to the screens they start, and checks that
 * each intent carries the camera id under did and that the popup closes. The last intent then
 * builds the other-settings screen, where the doorbell is toggled. After that, the menu renames
 * the first camera and deletes the second, and both the app's device list and the fake server are
 * checked. The second test opens the storage and firmware screens and compares their text with
 * what the camera reports.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import vstc2.nativecaller.NativeCaller;

/** The device menu of the manage list; the storage and firmware screens. */
public class DeviceMenuTest extends CameraScreenTestBase {

	/**
	 * Long-pressing a row's video area opens the popup; idle runs the main looper so that the
	 * popup is shown before it is read back from the application shadow.
	 */
	private PopupWindow menu(DVRManageActivity m, int index) {
		shownRow(m, index).findViewById(R.id.ll_video).performLongClick();
		idle();
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void deviceMenuOpensTheCameraScreensRenamesAndDeletes() {
		DVRManageActivity m = manageList();
		// screens and items are parallel arrays: item i must start screens[i].
		Class<?>[] screens = { DVRWifiSettingActivity.class, DVRStoreSettingActivity.class, DVRAccreditSettingActivity.class,
				DVROtherSettingActivity.class };
		int[] items = { R.id.tv_wifi_setting, R.id.tv_store_setting, R.id.tv_accredit_setting, R.id.tv_other_setting };
		// Declared outside the loop so the last intent, the one for the other-settings screen, can
		// build that activity below.
		Intent started = null;
		for (int i = 0; i < items.length; i++) {
			PopupWindow p = menu(m, 0);
			assertTrue(p.isShowing());
			p.getContentView().findViewById(items[i]).performClick();
			started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(CAM1, started.getStringExtra("did"));
			assertFalse(p.isShowing());
		}
		// Built from the captured intent, so the screen gets the same did extra the menu gave it.
		DVROtherSettingActivity other = Robolectric.buildActivity(DVROtherSettingActivity.class, started).setup().get();
		ToggleButton bell = (ToggleButton) other.findViewById(R.id.tgl_door_bell);
		// Both toggles read checked once the camera state has loaded; the bell click then turns
		// the native camera's doorbell value to 0.
		waitUntil(() -> bell.isChecked() && ((ToggleButton) other.findViewById(R.id.tgl_alarmstatus)).isChecked());
		bell.performClick();
		waitUntil(() -> NativeCaller.camera(CAM1).doorbell == 0);

		menu(m, 0).getContentView().findViewById(R.id.tv_modify_nickname).performClick();
		PopupWindow nick = shadowOf(app).getLatestPopupWindow();
		EditText name = (EditText) nick.getContentView().findViewById(R.id.tv_nikename);
		assertEquals("客厅", name.getText().toString());
		name.setText("书房");
		nick.getContentView().findViewById(R.id.btn_modify).performClick();
		waitUntil(() -> "书房".equals(camera(0).getAlias()));
		// The rename reaches the server record with id 11 as well as the local camera object.
		assertEquals("书房", server.find("userDevices", "id", "11").get("alias").getAsString());

		// Row 1 is the second camera; after the positive button, the app list shrinks to one, the
		// server drops record 12, and CAM1 remains.
		menu(m, 1).getContentView().findViewById(R.id.tv_delete_device).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> MyApplication.listDVRUserDeviceInfo.size() == 1);
		assertEquals(null, server.find("userDevices", "id", "12"));
		assertEquals(CAM1, MyApplication.listDVRUserDeviceInfo.get(0).getDevice().getSn());
	}

	@Test
	public void storageAndFirmwareShowWhatTheCameraReports() {
		DVRManageActivity m = manageList();
		entry(m, 0, R.id.ll_store_setting);
		DVRStoreSettingActivity store = next(m, DVRStoreSettingActivity.class);
		assertEquals("视频存储", text(store, R.id.tv_page_title));
		// Waiting for the capacity figure first makes sure the reply has arrived before the full
		// text is compared.
		waitUntil(() -> text(store, R.id.tv_store_state).contains("7600"));
		assertEquals("存储卡：已插入\n总容量：7600 MB\n剩余容量：5210 MB\n录像文件：3 个", text(store, R.id.tv_store_state));
		// The back area finishes the screen.
		click(store, R.id.fl_reture);
		assertTrue(store.isFinishing());

		entry(m, 0, R.id.ll_firmware_upgrade);
		UpgradeActivity up = next(m, UpgradeActivity.class);
		assertEquals("固件升级", text(up, R.id.tv_page_title));
		waitUntil(() -> text(up, R.id.tv_firmware_version).contains("48.5.23.10"));
		assertEquals("设备：" + CAM1 + "\n固件版本：48.5.23.10", text(up, R.id.tv_firmware_version));
		click(up, R.id.fl_reture);
		assertTrue(up.isFinishing());
	}
}
