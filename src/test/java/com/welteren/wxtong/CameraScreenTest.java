/*
 * Exercises the single-camera screen opened from an online row: live picture and resolution, the
 * info tab's alias, defence and video lists, the operation tab's capture, audio and image
 * controls, and the detector tab. Each control is checked by the value it leaves on the fake
 * camera, on the server or on disk. The screen is built with an ActivityController so the test can
 * destroy it at the end and check that its recording timer stops.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import vstc2.nativecaller.NativeCaller;

/** One camera's screen, from a tap on an online camera in the list. */
public class CameraScreenTest extends CameraTestBase {

	/**
	 * The width of the bitmap shown as the live picture tells the two resolutions apart: 160
	 * before VGA, 640 after.
	 */
	private static int pictureWidth(DVRSingleManageActivity one) {
		return ((BitmapDrawable) ((ImageView) one.findViewById(R.id.iv_live)).getDrawable()).getBitmap().getWidth();
	}

	private static void seek(DVRSingleManageActivity one, int id, int value) {
		SeekBar bar = (SeekBar) one.findViewById(id);
		// setProgress does not call onStopTrackingTouch, so the listener is called by hand, as
		// when a finger is lifted.
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
	}

	@Test
	public void oneCameraScreen() throws Exception {
		DVRMainActivity list = cameraList();
		tapRow(list, 0);
		// Built from the intent the list started, keeping the controller so destroy() can be
		// called at the end.
		ActivityController<DVRSingleManageActivity> screen = Robolectric.buildActivity(DVRSingleManageActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		final DVRSingleManageActivity one = screen.get();
		idle();
		NativeCaller.Camera cam = NativeCaller.camera("VSTA100001ABCDE");

		click(one, R.id.iv_live); // live picture, low resolution
		waitUntil(() -> ((ImageView) one.findViewById(R.id.iv_live)).getDrawable() instanceof BitmapDrawable);
		assertEquals(160, pictureWidth(one));
		// VGA sends resolution 5 to the camera at once; the larger frames show only after 500 ms
		// of app clock.
		click(one, R.id.btn_resolution_vga);
		assertEquals(5, cam.resolution);
		advance(500);
		assertEquals(640, pictureWidth(one));

		// info: alias and remark, defence, timed plans, local and TF card videos
		click(one, R.id.btn_modify_info);
		((EditText) one.findViewById(R.id.et_nickname)).setText("客厅东");
		((EditText) one.findViewById(R.id.et_site_note)).setText("一楼南");
		// The second tap of the same button saves the fields the first tap made editable.
		click(one, R.id.btn_modify_info);
		waitUntil(() -> "修改成功".equals(toast()));
		assertEquals("客厅东", server.find("userDevices", "id", "11").get("alias").getAsString());
		assertEquals("一楼南", server.find("userDevices", "id", "11").get("remark").getAsString());
		assertEquals(View.VISIBLE, one.findViewById(R.id.rl_alerm_defense).getVisibility()); // a joint-alarm model
		assertTrue(((ToggleButton) one.findViewById(R.id.tgl_defense_setting)).isChecked());
		click(one, R.id.tgl_defense_setting);
		assertEquals(0, cam.armed);
		click(one, R.id.iv_adddefense);
		ShadowActivity.IntentForResult plans = shadowOf(one).getNextStartedActivityForResult();
		assertEquals(DVRTimingProtectionActivity.class.getName(), plans.intent.getComponent().getClassName());
		click(one, R.id.btn_TF_video);
		// The TF card button shows a dialog list with 3 items.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

		// operation: photo, video, talk, listen, contrast, brightness, mirror, tour
		click(one, R.id.tv_tab_operate);
		click(one, R.id.ll_take_photos);
		assertEquals("拍照成功", toast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wxtong/pic/VSTA100001ABCDE.jpg").length() > 0);
		// The first tap starts recording and the second, 1 s later, stops it, leaving one file
		// named after the camera's id in the local list.
		click(one, R.id.ll_take_videos);
		assertEquals(View.VISIBLE, one.findViewById(R.id.tv_take_videos_times).getVisibility()); // the timer
		advance(1000);
		click(one, R.id.ll_take_videos);
		click(one, R.id.btn_local_video);
		AlertDialog videos = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, videos.getListView().getCount());
		assertTrue(videos.getListView().getAdapter().getItem(0).toString().startsWith("VSTA100001ABCDE_"));
		click(one, R.id.ll_talk);
		assertTrue(cam.talking);
		click(one, R.id.ll_audio); // listening takes the line from talking
		assertTrue(cam.listening);
		assertFalse(cam.talking);
		seek(one, R.id.seekbar_contrast, 200);
		seek(one, R.id.seekbar_brightness, 60);
		assertEquals(200, cam.contrast);
		assertEquals(60, cam.brightness);
		click(one, R.id.tgl_vert_mirror);
		click(one, R.id.tgl_hori_mirror);
		// With both mirror toggles on, the camera's mirror value is 3.
		assertEquals(3, cam.mirror);
		click(one, R.id.tgl_vert_tour);
		assertTrue(cam.verticalTour);

		// detectors: counts by type from the camera's sensor list
		click(one, R.id.tv_tab_detector);
		ListView detectors = (ListView) one.findViewById(R.id.lv_detector_info);
		assertEquals("1", text(detectors.getAdapter().getView(1, null, detectors), R.id.tv_count)); // 遥控器
		assertEquals("0", text(detectors.getAdapter().getView(4, null, detectors), R.id.tv_count)); // 烟感

		TextView timer = (TextView) one.findViewById(R.id.tv_take_videos_times);
		// The timer's text is read after destroy, then left for over a second, and must not
		// change.
		screen.destroy(); // the video timer stops with the screen
		idle();
		String time = timer.getText().toString();
		Thread.sleep(1100);
		idle();
		assertEquals(time, timer.getText().toString());
	}

	@Test
	public void motionAlarmOfAPlainModel() {
		DVRMainActivity list = cameraList();
		tapRow(list, 1);
		DVRSingleManageActivity one = next(list, DVRSingleManageActivity.class);
		// Camera 1 is a plain model with the motion alarm row; turning it off sets the camera's
		// alarm slot 1 to 0.
		assertEquals(View.VISIBLE, one.findViewById(R.id.rl_alerm_move).getVisibility());
		waitUntil(() -> ((ToggleButton) one.findViewById(R.id.tgl_alerm_move)).isChecked());
		click(one, R.id.tgl_alerm_move);
		assertEquals(0, NativeCaller.camera("VSTA100002BCDEF").alarm[1]);
	}
}
