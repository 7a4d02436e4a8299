package com.welteren.wxtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.welteren.wxtong.entity.GPSMarkerInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** GPS tests: logged in as LoginActivity leaves it (user 1001); the map is started directly, behind isSpecialAccount(). */
public abstract class GpsTestBase extends AppTestBase {
	static final String SN1 = "860000000000001", SN2 = "860000000000002", SN3 = "860000000000003";
	protected GPSMainActivity main;
	protected ActivityController<GPSMainActivity> mapController;
	protected AMap map;

	@Before
	public void login() {
		// Preferences as LoginActivity leaves them, so the map opens without going through login.
		prefs().edit().putString("userId", "1001").putString("account", "13800000001").putString("password", "abc12345")
				.putBoolean("isLoad", true).putBoolean("loadState", true).commit();
	}

	/** Opens the map and waits until every device's marker stands at its newest fix. */
	protected GPSMainActivity startMap() {
		mapController = Robolectric.buildActivity(GPSMainActivity.class).setup();
		main = mapController.get();
		map = ((MapView) main.findViewById(R.id.map)).getMap();
		// Markers exist before their positions are set; wait until all three are placed.
		waitUntil(() -> map.getMarkers().size() == 3 && positioned() == 3);
		return main;
	}

	private int positioned() {
		int n = 0;
		for (Marker m : map.getMarkers()) {
			n += m.getPosition() == null ? 0 : 1;
		}
		return n;
	}

	protected Marker marker(String sn) {
		for (Marker m : map.getMarkers()) {
			// Each marker carries its GPSMarkerInfo as object; no marker with that SN gives null.
			if (sn.equals(((GPSMarkerInfo) m.getObject()).getSn())) {
				return m;
			}
		}
		return null;
	}

	/** The 10 s poll comes round now: wakes the poll thread from its sleep. */
	protected void poll() {
		((Thread) ReflectionHelpers.getField(main, "monitoringTimer")).interrupt();
	}

	/** The tracker's settings on the server: the fields' values joined by spaces. */
	protected String setting(String sn, String... fields) {
		// Held so that all fields come from one state while the server's thread may change it.
		synchronized (server) {
			StringBuilder b = new StringBuilder();
			for (String f : fields) {
				// Fields radius and motion of a 1000 m fence with motion 2 give "1000 2".
				b.append(b.length() == 0 ? "" : " ").append(server.find("settings", "sn", sn).get(f).getAsString());
			}
			return b.toString();
		}
	}

	/** The child finished: its result goes back to the parent, as the system would deliver it. */
	protected static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Runs the work the parent starts in onActivityResult before the caller checks it.
		idle();
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	protected static void tap(PopupWindow p, int id) {
		p.getContentView().findViewById(id).performClick();
		// Runs the click's follow-up work before the next check.
		idle();
	}
}
