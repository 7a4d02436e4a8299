/*
 * Holds the system WifiManager, obtained through the application context so that the wrapper keeps
 * no Activity.
 */
package com.welteren.module.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 类: WifiAdmin</br>
 * 描述: WIFI管理</br>
 */
public class WifiAdmin {
	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}
}
