/*
 * Tests GpsMenuActivity, the grouped device list, both on its own and as a child of the map. rows
 * expands every group and reads each row's text, so tests can wait on the list as a whole. row,
 * longPress and deviceMenu find a row by its text and fire the list's listeners: a long press
 * picks the device for the map, and a tap opens a GPSRootActivity popup. Results go back to the
 * map through returnTo, and the camera target then shows which device or group was picked. Server
 * records are edited directly for a device the web page would add, and checked after rename and
 * unbind.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.welteren.wxtong.popupwindow.GPSRootActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device list (GpsMenuActivity), adding a device, selecting on the map and the device menu. */
public class GpsMenuTest extends GpsTestBase {
	/**
	 * Each row text is the alias followed by the serial in full-width brackets.
	 */
	static final String DAD = "爸爸（" + SN1 + "）", KID = "小宝（" + SN2 + "）", CAR = "车辆（" + SN3 + "）";

	private GpsMenuActivity startMenu() {
		GpsMenuActivity menu = Robolectric.buildActivity(GpsMenuActivity.class).setup().get();
		waitUntil(() -> rows(menu).contains(CAR));
		return menu;
	}

	private static ExpandableListView list(GpsMenuActivity menu) {
		return (ExpandableListView) menu.findViewById(R.id.content_list);
	}

	/** The texts of the list's rows, every group opened. */
	private static List<String> rows(GpsMenuActivity menu) {
		// Every group is expanded first, since a collapsed group's children have no row;
		// populateItems then lays out the views so that getChildAt can read them.
		ExpandableListView list = list(menu);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		shadowOf(list).populateItems();
		List<String> l = new ArrayList<String>();
		// Group headers and device rows are read alike, in list order.
		for (int i = 0; i < list.getChildCount(); i++) {
			l.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return l;
	}

	private static View row(GpsMenuActivity menu, String text) {
		// rows is called for its side effect, expanding and laying out the list before the search.
		rows(menu);
		return shadowOf(list(menu)).findItemContainingText(text);
	}

	private static void longPress(GpsMenuActivity menu, String text) {
		View row = row(menu, text);
		// Calls the long-click listener directly with the row's position, as a real long press
		// would.
		list(menu).getOnItemLongClickListener().onItemLongClick(list(menu), row, list(menu).getPositionForView(row), 0);
	}

	/** Taps a device row: its menu pops up. */
	private PopupWindow deviceMenu(GpsMenuActivity menu, String text) {
		View row = row(menu, text);
		list(menu).performItemClick(row, list(menu).getPositionForView(row), 0);
		// popup is read twice, and both calls must return the same showing window, a
		// GPSRootActivity.
		assertTrue(popup() instanceof GPSRootActivity && popup().isShowing());
		return popup();
	}

	@Test
	public void addDevicePageThenBackReloadsList() {
		// The password holds & and a space, so the URLs below show them encoded as %26 and %20.
		prefs().edit().putString("password", "ab&c d1").commit(); // the page gets the password whole
		startMap();
		// The title opens the device page on the tracker host; the list's add button below opens
		// the same page on the service host.
		click(main, R.id.tv_page_title);
		assertEquals("http://app.tracker.example:8080/app/view/main.html?page=device&userId=1001&password=ab%26c%20d1",
				url(next(main, WebViewActivity.class)));
		GpsMenuActivity menu = startMenu();
		click(menu, R.id.tv_add_gps);
		WebViewActivity web = next(menu, WebViewActivity.class);
		assertEquals("添加设备", text(web, R.id.tv_page_title));
		assertEquals("http://app.service.example:8080/app/view/main.html?page=device&userId=1001&password=ab%26c%20d1",
				url(web));
		// the page adds a tracker to the 车队 group
		server.state().getAsJsonArray("devices").add(JsonParser.parseString(
				"{id:7,sn:'860000000000004',account:'13800000001',dtype:'1000301'}"));
		// The user-device record links the new device 7 to user 1001 under a group, and the list
		// shows it once the web page returns.
		server.state().getAsJsonArray("userDevices").add(JsonParser.parseString(
				"{id:19,userId:1001,deviceId:7,alias:'妈妈',remark:'',group:'车队',linkId:24}"));
		click(web, R.id.fl_reture);
		// Returning from the web page makes the list reload from the server.
		returnTo(menu, web);
		waitUntil(() -> rows(menu).contains("妈妈（860000000000004）"));
	}

	@Test
	public void longPressSelectsOnMapBackReturns200() {
		startMap();
		click(main, R.id.menu);
		GpsMenuActivity menu = next(main, GpsMenuActivity.class);
		waitUntil(() -> rows(menu).equals(Arrays.asList("我的设备", DAD, KID, "车队", CAR)));
		longPress(menu, CAR);
		// A long press on a device finishes with 201, while back further down gives 200.
		assertEquals(201, shadowOf(menu).getResultCode());
		assertTrue(menu.isFinishing());
		returnTo(main, menu);
		LatLng c = map.getCameraPosition().target;
		// The camera centres on SN3's fix.
		assertEquals(22.5431, c.latitude, 1e-6);
		assertEquals(114.0579, c.longitude, 1e-6);

		click(main, R.id.menu);
		GpsMenuActivity menu2 = next(main, GpsMenuActivity.class);
		waitUntil(() -> rows(menu2).contains(CAR));
		// Long-pressing a group header picks its devices, here SN1 and SN2.
		longPress(menu2, "我的设备");
		returnTo(main, menu2);
		c = map.getCameraPosition().target; // fits Beijing and Shanghai
		// The longitude is the mean of the two devices' longitudes, since a Mercator map centres
		// bounds linearly in longitude; latitude is not linear there, so it is only range-checked.
		assertEquals(118.9356, c.longitude, 1e-3);
		assertTrue(c.latitude > 31.2304 && c.latitude < 39.9087);

		click(main, R.id.menu);
		GpsMenuActivity menu3 = next(main, GpsMenuActivity.class);
		click(menu3, R.id.fl_reture);
		assertEquals(200, shadowOf(menu3).getResultCode());
		assertTrue(menu3.isFinishing());
		returnTo(main, menu3); // the map goes on following the fixes
		server.addFix(SN1, 39.95, 116.45, 70, "北京市朝阳区", 1);
		poll();
		waitUntil(() -> marker(SN1).getPosition().latitude == 39.95);
	}

	/** A device with no fix yet, chosen in the list, leaves the camera where it is. */
	@Test
	public void deviceWithoutFixKeepsCamera() {
		// The fix is removed under the lock before the map starts, so SN3's marker never gets a
		// position.
		synchronized (server) {
			server.state().getAsJsonArray("fixes").remove(server.find("fixes", "sn", SN3));
		}
		mapController = Robolectric.buildActivity(GPSMainActivity.class).setup();
		main = mapController.get();
		map = ((MapView) main.findViewById(R.id.map)).getMap();
		// startMap would never return here, because it waits for three positioned markers and SN3
		// has none.
		waitUntil(() -> map.getMarkers().size() == 3 && marker(SN1).getPosition() != null && marker(SN2).getPosition() != null);
		// Compared as strings, so the exact target must stay unchanged, with no tolerance.
		String camera = map.getCameraPosition().target.toString();
		click(main, R.id.menu);
		GpsMenuActivity menu = next(main, GpsMenuActivity.class);
		waitUntil(() -> rows(menu).contains(CAR));
		longPress(menu, CAR);
		returnTo(main, menu);
		assertEquals(camera, String.valueOf(map.getCameraPosition().target));
	}

	@Test
	public void deviceMenuOpensSettingsFenceCallAndPasswordPage() {
		GpsMenuActivity menu = startMenu();
		tap(deviceMenu(menu, DAD), R.id.tv_safe_set);
		SafeSetActivity safe = next(menu, SafeSetActivity.class);
		assertEquals(SN1, safe.getIntent().getStringExtra("SN"));
		// The preference keyed by the serial plus sbhm is written asynchronously, hence the wait.
		waitUntil(() -> "13700000001".equals(prefs().getString(SN1 + "sbhm", null))); // the device number, as shown there

		tap(deviceMenu(menu, DAD), R.id.tv_dz_set);
		assertEquals(SN1, next(menu, SetElectronicFenceActivity.class).getIntent().getStringExtra("SN"));

		tap(deviceMenu(menu, DAD), R.id.tv_th_set);
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());

		tap(deviceMenu(menu, DAD), R.id.tv_modify_password);
		WebViewActivity web = next(menu, WebViewActivity.class);
		assertEquals("修改设备密码", text(web, R.id.tv_page_title));
		// The password page URL carries the user and device ids, not the password.
		assertEquals("http://app.service.example:8080/app/view/main.html?page=dmpwd&user=1001&device=4",
				url(web));
	}

	@Test
	public void deviceMenuMonitorsRenamesAndUnbinds() {
		GpsMenuActivity menu = startMenu();
		tap(deviceMenu(menu, KID), R.id.tv_jt_set);
		PopupWindow monitor = popup();
		// The monitor popup is the static GPSRootActivity.popupWindow; SN2 has a single family
		// number, so the second field is hidden.
		assertTrue(monitor == GPSRootActivity.popupWindow && monitor.isShowing());
		TextView n1 = (TextView) monitor.getContentView().findViewById(R.id.tv_family_number1);
		waitUntil(() -> "13800000001".equals(n1.getText().toString()));
		assertEquals(View.GONE, monitor.getContentView().findViewById(R.id.tv_family_number2).getVisibility());
		tap(monitor, R.id.tv_family_number1);
		tap(monitor, R.id.btn_call_phone);
		waitUntil(() -> server.forwarded().contains(SN2 + "SLC1{<D05#13800000001>}"));

		tap(deviceMenu(menu, DAD), R.id.tv_modify_nickname);
		PopupWindow nick = popup();
		// The rename popup is the static modifyNicknamePopupWindow, filled in with the current
		// alias.
		assertTrue(nick == GPSRootActivity.modifyNicknamePopupWindow && nick.isShowing());
		EditText name = (EditText) nick.getContentView().findViewById(R.id.tv_nikename);
		assertEquals("爸爸", name.getText().toString());
		name.setText("爷爷");
		tap(nick, R.id.btn_modify);
		waitUntil(() -> rows(menu).contains("爷爷（" + SN1 + "）"));
		// User-device record 16 is SN1's entry.
		assertEquals("爷爷", server.find("userDevices", "id", "16").get("alias").getAsString());

		tap(deviceMenu(menu, CAR), R.id.tv_delete_device);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认解除绑定？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Unbinding removes SN3 and its now empty group from the list, and strips linkId from
		// record 18 on the server.
		waitUntil(() -> rows(menu).equals(Arrays.asList("我的设备", "爷爷（" + SN1 + "）", KID)));
		assertFalse(server.find("userDevices", "id", "18").has("linkId"));
	}
}
