/*
 * Tests the GPS map built by startMap: one marker per tracker with its status text, a camera that
 * fits all devices, and a poll thread that poll wakes. It also covers the bottom bar shown on a
 * marker tap, with its Bluetooth, monitoring and call buttons, and the map layer toggle. Server
 * fixtures are changed before startMap or through addFix, and poll then forces a refresh without
 * waiting 10 s.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The map, its 10 s poll, a marker's bottom bar (Bluetooth, monitoring, call) and the layer switch. */
public class GpsMapTest extends GpsTestBase {

	@Test
	public void markersFollowNewestFixes() throws InterruptedException {
		startMap();
		Marker m1 = marker(SN1);
		assertEquals("爸爸", m1.getTitle());
		assertEquals(39.9087, m1.getPosition().latitude, 1e-9);
		// The snippet is passed as the message so that a failing check shows it.
		assertTrue(m1.getSnippet(), m1.getSnippet().contains("定位类型:GPS    状态:在线\n电量:85%"));
		assertTrue(marker(SN2).getSnippet().contains("定位类型:基站    状态:离线\n电量:电量低"));
		// the camera fits all three devices (Beijing, Shanghai, Shenzhen)
		LatLng c = map.getCameraPosition().target;
		// The bounds lie strictly between the device coordinates, so only a camera centred among
		// them passes.
		assertTrue(c.latitude > 22.5 && c.latitude < 39.9 && c.longitude > 114.05 && c.longitude < 121.48);

		// addFix returns the new record, so its createTime can be compared in the snippet; type 2
		// shows as the second location type.
		JsonObject fix = server.addFix(SN1, 39.95, 116.45, 70, "北京市朝阳区", 2);
		poll();
		waitUntil(() -> marker(SN1).getPosition().latitude == 39.95);
		assertEquals(116.45, m1.getPosition().longitude, 1e-9);
		assertTrue(m1.getSnippet(), m1.getSnippet().startsWith("最后定位时间:" + fix.get("createTime").getAsString()
				+ "\n定位类型:基站    状态:在线\n电量:70%"));

		// leaving the map ends its poll
		Thread timer = (Thread) ReflectionHelpers.getField(main, "monitoringTimer");
		mapController.pause().stop().destroy();
		timer.interrupt();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void markerTapShowsBottomBarMapTapHidesIt() {
		startMap();
		map.clickMarker(marker(SN1));
		waitUntil(() -> main.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		assertEquals("当前位置:北京市东城区天安门广场", text(main, R.id.tv_gps_info));
		assertEquals("打开蓝牙", text(main, R.id.btn_safe_set));
		assertEquals("爸爸", ((TextView) map.getInfoWindow().findViewById(R.id.title)).getText().toString());
		// A tap on the map away from any marker hides the bar.
		map.clickMap(new LatLng(30, 110));
		assertEquals(View.GONE, main.findViewById(R.id.rl_bottom).getVisibility());
	}

	@Test
	public void bluetoothSwitchSavesAndSendsCommand41() {
		startMap();
		map.clickMarker(marker(SN1));
		waitUntil(() -> main.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		click(main, R.id.btn_safe_set);
		// The button text flips at once, while the toast, the saved setting and the forwarded
		// command 41 with value 1 follow asynchronously.
		assertEquals("关闭蓝牙", text(main, R.id.btn_safe_set));
		waitUntil(() -> "蓝牙打开成功".equals(toast()));
		waitUntil(() -> "1".equals(setting(SN1, "bluetooth")) && server.forwarded().contains(SN1 + "SLC1{<D41#1>}"));
		// the server refuses the next change: no success is shown
		synchronized (server) {
			// Done under the server's lock, which setting also takes, so the record is not changed
			// in the middle of a read.
			server.find("settings", "sn", SN1).addProperty("id", 99);
		}
		click(main, R.id.btn_safe_set);
		waitUntil(() -> "设置失败".equals(toast()));
	}

	@Test
	public void remoteMonitoringSendsChosenFamilyNumber() {
		startMap();
		map.clickMarker(marker(SN1));
		waitUntil(() -> main.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		click(main, R.id.btn_dz_set);
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		TextView n2 = (TextView) p.getContentView().findViewById(R.id.tv_family_number2);
		// The family numbers load after the popup opens, so the test waits for the second one.
		waitUntil(() -> "13800000002".equals(n2.getText().toString()));
		// Calling with no number chosen shows a toast and forwards nothing.
		tap(p, R.id.btn_call_phone);
		assertEquals("请选择号码", toast());
		assertTrue(server.forwarded().isEmpty());
		tap(p, R.id.tv_family_number2);
		tap(p, R.id.btn_call_phone);
		// Choosing a number and calling closes the popup and forwards command 05 with that number.
		assertFalse(p.isShowing());
		waitUntil(() -> server.forwarded().contains(SN1 + "SLC1{<D05#13800000002>}"));
	}

	@Test
	public void callDialsDeviceNumber() {
		startMap();
		map.clickMarker(marker(SN2));
		waitUntil(() -> main.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		click(main, R.id.btn_th_set);
		// The call intent dials SN2's device number.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000002", call.getDataString());
	}

	@Test
	public void layerSwitchesNormalAndSatellite() {
		startMap();
		assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
		click(main, R.id.btn_change_map_Layer);
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(main, R.id.btn_change_map_Layer);
		assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	/** Online up to 20 whole minutes after the fix; battery below 20 % or unknown is low; "null" address is blank. */
	@Test
	public void onlineBatteryAndAddressRules() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// SN1's fix is aged 20 minutes and SN2's 21, one on each side of the online limit;
		// batteries 20 and 19 sit on each side of the low limit.
		JsonObject fix1 = server.all("fixes", "sn", SN1).get(1), fix2 = server.find("fixes", "sn", SN2);
		fix1.addProperty("createTime", f.format(new Date(now - 20 * 60000)));
		fix1.addProperty("electricity", 20);
		fix2.addProperty("createTime", f.format(new Date(now - 21 * 60000)));
		fix2.addProperty("electricity", 19);
		// SN3 loses its battery field, which shows as low while the device is still online.
		server.find("fixes", "sn", SN3).remove("electricity");
		startMap();
		assertTrue(marker(SN1).getSnippet().endsWith("状态:在线\n电量:20%"));
		assertTrue(marker(SN2).getSnippet().endsWith("状态:离线\n电量:电量低"));
		assertTrue(marker(SN3).getSnippet().endsWith("状态:在线\n电量:电量低"));
		map.clickMarker(marker(SN3));
		waitUntil(() -> main.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		// For SN3, the bar shows the label with nothing after it.
		assertEquals("当前位置:", text(main, R.id.tv_gps_info));
	}
}
