/*
 * Checks that a raised camera alarm starts the alarm screen only when the AP_Switch preference for
 * that camera is on. The screen shows the alarm text, loops the alarm sound, changes its picture
 * over time, and either opens the camera's manage screen or cancels. The same intent is shown
 * twice, once for each button. The second time the screen is destroyed, to check that its pictures
 * stop changing.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vstc2.nativecaller.NativeCaller;

/** The alarm screen a camera's alarm brings up when its alarm push is on. */
public class CameraAlarmTest extends CameraScreenTestBase {

	/**
	 * The resource id of the shown drawable tells one picture from the next.
	 */
	private static int picture(DVRAlarmActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.iv_poto)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void alarmScreenOnlyWithAlarmPushOnLooksOrCancels() throws Exception {
		// Registering the raw alarm sound lets the shadow player prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.sensor_alarm_new), new ShadowMediaPlayer.MediaInfo());
		MediaPlayer[] sound = new MediaPlayer[1];
		// Keeps the player the app creates, so its playing and looping can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
		cameraList();
		// Clearing first means any started activity found below came from the alarm.
		shadowOf(app).clearNextStartedActivities();
		NativeCaller.raiseAlarm(CAM1);
		waitUntil(() -> NativeCaller.camera(CAM1).alarming == 1);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs().edit().putBoolean("AP_Switch" + CAM1, true).commit();
		NativeCaller.raiseAlarm(CAM1);
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(CAM1, shown.getStringExtra("did"));
		DVRAlarmActivity alarm = Robolectric.buildActivity(DVRAlarmActivity.class, shown).setup().get();
		assertEquals("客厅", text(alarm, R.id.tv_alarm_info));
		assertTrue(sound[0].isPlaying() && sound[0].isLooping());
		int first = picture(alarm);
		// The picture must change at least once while the screen is up.
		waitUntil(() -> picture(alarm) != first);
		click(alarm, R.id.tv_alarm_look);
		Intent look = shadowOf(app).getNextStartedActivity();
		assertEquals(DVRSingleManageActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(CAM1, look.getStringExtra("did"));
		// Looking opens the manage screen for the same did and closes the alarm screen.
		assertTrue(alarm.isFinishing());

		ActivityController<DVRAlarmActivity> shownAgain = Robolectric.buildActivity(DVRAlarmActivity.class, shown).setup();
		DVRAlarmActivity again = shownAgain.get();
		click(again, R.id.tv_alarm_cancel);
		assertTrue(again.isFinishing());
		// Cancelling closes the screen without starting anything.
		assertNull(shadowOf(app).getNextStartedActivity());
		shownAgain.destroy();
		idle();
		// After destroy, the picture is read twice, 300 ms apart, with the looper run each time.
		int last = picture(again);
		Thread.sleep(300);
		idle();
		assertEquals(last, picture(again)); // the pictures stop with the screen
	}
}
