/*
 * Tests a tracker's electronic-fence screen against the fake server. open builds the activity for
 * a serial and waits until the map has drawn its circle, so the marker and circle exist before any
 * assert. The first test checks the saved fence, relocates it to a new fix, resizes it by buttons
 * and saves it with an alarm type. The second test checks the radius limits by seek bar and
 * buttons, the refusal to save without an alarm type, and a failure reply from the server.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The electronic fence (SetElectronicFenceActivity) of a tracker. */
public class FenceTest extends GpsTestBase {
	/**
	 * Set by open; each test opens its own screen.
	 */
	private SetElectronicFenceActivity a;
	/**
	 * The map of that screen, whose first marker and circle show the fence.
	 */
	private AMap fenceMap;

	private void open(String sn) {
		a = Robolectric.buildActivity(SetElectronicFenceActivity.class,
				new Intent(app, SetElectronicFenceActivity.class).putExtra("SN", sn)).setup().get();
		fenceMap = ((MapView) a.findViewById(R.id.map)).getMap();
		// Waiting for a circle makes sure the fence has been drawn before the tests read it.
		waitUntil(() -> !fenceMap.getCircles().isEmpty());
	}

	/** The user drags the seek bar to progress and lets go. */
	private void drag(int progress) {
		SeekBar s = (SeekBar) a.findViewById(R.id.seekbar_radius);
		SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
		// Calling the listener's start and stop around setProgress mimics a touch drag, so code
		// that runs when tracking stops is reached.
		l.onStartTrackingTouch(s);
		s.setProgress(progress);
		l.onStopTrackingTouch(s);
	}

	@Test
	public void savedFenceRelocateResizeAndSave() {
		open(SN1);
		Marker m = fenceMap.getMarkers().get(0);
		Circle c = fenceMap.getCircles().get(0);
		assertEquals(39.9087, m.getPosition().latitude, 1e-9);
		assertEquals(116.3975, c.getCenter().longitude, 1e-9);
		assertEquals(200, c.getRadius(), 0);
		assertEquals("半径：200米", text(a, R.id.tv_radius));
		assertTrue(((ToggleButton) a.findViewById(R.id.tgl_elec_fence)).isChecked());
		assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_fence_type)).getSelectedItemPosition());

		server.addFix(SN1, 39.95, 116.42, 80, "北京市东城区北新桥", 1);
		click(a, R.id.btn_relocation);
		// Relocation moves both the marker and the circle centre to the fix added above, with its
		// address as the snippet.
		waitUntil(() -> m.getPosition().latitude == 39.95);
		assertEquals("北京市东城区北新桥", m.getSnippet());
		assertEquals(116.42, c.getCenter().longitude, 1e-9);
		// Two adds and one sub take the radius from 200 to 250, so each press changes it by 50 m.
		click(a, R.id.btn_add);
		click(a, R.id.btn_add);
		click(a, R.id.btn_sub);
		assertEquals("半径：250米", text(a, R.id.tv_radius));
		assertEquals(250, c.getRadius(), 0);
		((Spinner) a.findViewById(R.id.spinner_fence_type)).setSelection(3);
		click(a, R.id.btn_save);
		waitUntil(() -> "设置成功".equals(toast()));
		// The saved record holds the radius, the new centre, alarm type 3 from the spinner and the
		// switch as 1.
		waitUntil(() -> "250 39.95 116.42 3 1".equals(setting(SN1, "radius", "lat", "lng", "motion", "switchFlag")));
	}

	/** 50 to 1000 m by buttons and seek bar; saving needs an alarm type. */
	@Test
	public void radiusBoundsAndAlarmTypeRequired() {
		open(SN2);
		assertEquals(500, fenceMap.getCircles().get(0).getRadius(), 0);
		// Progress 3 gives 50 m, the lower bound, and a further sub leaves it at 50.
		drag(3);
		assertEquals("半径：50米", text(a, R.id.tv_radius));
		click(a, R.id.btn_sub);
		assertEquals("半径：50米", text(a, R.id.tv_radius));
		// Progress 100 plus one add gives 1000 m, the upper bound, and the circle follows.
		drag(100);
		click(a, R.id.btn_add);
		assertEquals("半径：1000米", text(a, R.id.tv_radius));
		assertEquals(1000, fenceMap.getCircles().get(0).getRadius(), 0);
		click(a, R.id.btn_save); // SN2's fence has no alarm type (motion 0)
		assertEquals("未选择报警类型", toast());
		((Spinner) a.findViewById(R.id.spinner_fence_type)).setSelection(2);
		click(a, R.id.btn_save);
		waitUntil(() -> "设置成功".equals(toast()));
		// Only the spinner choice changes motion, to 2; radius 1000 and switch 0 are stored as
		// well.
		waitUntil(() -> "1000 2 0".equals(setting(SN2, "radius", "motion", "switchFlag")));
		// the server refuses the change: no success is shown
		synchronized (server) {
			// Done under the server's lock, which setting also takes, so the record is not changed
			// in the middle of a read.
			server.find("settings", "sn", SN2).addProperty("id", 99);
		}
		click(a, R.id.btn_save);
		waitUntil(() -> "设置失败".equals(toast()));
	}
}
