/*
 * Opens camera 0's other-settings screen from the manage list and checks that the door bell and
 * alarm sound toggles show and change the fake camera, while alarm push is a preference keyed per
 * camera and read back when the screen is opened again.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Test;

import vstc2.nativecaller.NativeCaller;

/** Other settings: door bell and alarm sound on the camera, alarm push per camera. */
public class CameraOtherSettingTest extends CameraScreenTestBase {

	@Test
	public void otherSettingsShowAndChangeTheCamera() {
		DVRManageActivity m = manageList();
		entry(m, 0, R.id.ll_other_setting);
		DVROtherSettingActivity o = next(m, DVROtherSettingActivity.class);
		ToggleButton bell = (ToggleButton) o.findViewById(R.id.tgl_door_bell), sound = (ToggleButton) o.findViewById(R.id.tgl_alarmstatus),
				push = (ToggleButton) o.findViewById(R.id.tgl_alarm_push);
		assertEquals("其它设置", text(o, R.id.tv_page_title));
		// The toggles fill in only after the camera's settings arrive, so this waits instead of
		// asserting at once.
		waitUntil(() -> bell.isChecked() && sound.isChecked());
		assertFalse(push.isChecked());

		NativeCaller.Camera cam = NativeCaller.camera(CAM1);
		bell.performClick();
		waitUntil(() -> cam.doorbell == 0);
		sound.performClick();
		waitUntil(() -> cam.alarm[0] == 0);
		push.performClick();
		assertTrue(prefs().getBoolean("AP_Switch" + CAM1, false));
		assertFalse(prefs().getBoolean("AP_Switch" + CAM2, false));

		click(o, R.id.fl_reture);
		entry(m, 0, R.id.ll_other_setting);
		DVROtherSettingActivity again = next(m, DVROtherSettingActivity.class);
		assertTrue(((ToggleButton) again.findViewById(R.id.tgl_alarm_push)).isChecked());
	}
}
