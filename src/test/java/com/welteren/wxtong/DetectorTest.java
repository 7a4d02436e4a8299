/*
 * Drives one camera's detector tab end to end: the test opens the camera list, waits for the
 * joint-alarm flag, pairs a sensor through DVRMatchCodeActivity and deletes one through
 * DVRSensorStatusActivity. After each child screen, its result is handed to
 * DVRSingleManageActivity by hand. The test then waits until the catalogue text read by counts
 * shows the new totals. The native camera state from NativeCaller.camera(CAM1) is checked directly
 * as well, in its sensorType slots and its pairing flag.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import vstc2.nativecaller.NativeCaller;

/** Detectors of a camera: counts per type, pairing, the sensors of a type and their removal. */
public class DetectorTest extends CameraScreenTestBase {

	/** The catalogue as shown: name and count per row (row 0 is the list's header). */
	private static String counts(ListView list) {
		// Each row adds its name and count with no separator between them, then a space, so a row
		// reads as a name followed by its digit; trim drops the final space.
		String s = "";
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s += text(row, R.id.tv_name) + text(row, R.id.tv_count) + " ";
		}
		return s.trim();
	}

	@Test
	public void countsPairingAndSensorRemoval() {
		DVRMainActivity list = cameraList();
		// The camera row is tapped only once the camera has reported joint alarm, so the later
		// steps start from that state.
		waitUntil(() -> camera(0).getIsJointAlarm());
		tapRow(list, 0);
		DVRSingleManageActivity single = next(list, DVRSingleManageActivity.class);
		click(single, R.id.tv_tab_detector);
		ListView detectors = (ListView) single.findViewById(R.id.lv_detector_info);
		waitUntil(() -> counts(detectors).equals("遥控器1 门磁1 红外1 烟感0 气感0 紧急按钮0"));

		// Adapter position 4 is the fourth row after the header, the smoke-sensor row whose count
		// goes from 0 to 1 below.
		detectors.getAdapter().getView(4, null, detectors).findViewById(R.id.tv_add).performClick();
		DVRMatchCodeActivity match = next(single, DVRMatchCodeActivity.class);
		waitUntil(match::isFinishing);
		assertEquals("添加烟感成功", toast());
		NativeCaller.Camera cam = NativeCaller.camera(CAM1);
		// Pairing wrote type 3 into slot 3 of the camera's sensor table and cleared the pairing
		// flag.
		assertEquals(3, cam.sensorType[3]);
		assertEquals(false, cam.pairing);
		// The child's result is passed to the detector screen here, as the system would pass it
		// when the child finishes; the counts reload after that.
		shadowOf(single).receiveResult(match.getIntent(), Activity.RESULT_OK, null);
		waitUntil(() -> counts(detectors).equals("遥控器1 门磁1 红外1 烟感1 气感0 紧急按钮0"));

		// Position 2 is the door-sensor row; its click opens the list of sensors of that type.
		detectors.performItemClick(null, 2, 2);
		DVRSensorStatusActivity door = next(single, DVRSensorStatusActivity.class);
		assertEquals("传感器管理", text(door, R.id.tv_page_title));
		ListView sensors = (ListView) door.findViewById(R.id.lv_sensor_status);
		assertEquals(1, sensors.getAdapter().getCount());
		View sensor = sensors.getAdapter().getView(0, null, sensors);
		assertEquals("门磁", text(sensor, R.id.tv_name));
		sensor.findViewById(R.id.tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmed delete, slot 0 of the sensor table reads 255 and the sensor list is
		// empty.
		waitUntil(() -> cam.sensorType[0] == 255);
		assertEquals(0, sensors.getAdapter().getCount());
		shadowOf(single).receiveResult(door.getIntent(), Activity.RESULT_OK, null);
		waitUntil(() -> counts(detectors).equals("遥控器1 门磁0 红外1 烟感1 气感0 紧急按钮0"));
	}
}
