/*
 * Starts process-wide services when the application is created: a SelreRixManager client, push
 * registration with debug logging on, and a subscription to the wxtong topic whose result is only
 * logged. Static fields hold a device list and a current device shared across the process.
 */
package com.welteren.wxtong;

import android.app.Application;
import android.util.Log;

import com.welteren.wxtong.entity.UserDeviceInfo;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import io.selrerix.android.manager.SelreRixManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MyApplication extends Application {

	private static final String TAG = "MyApplication";
	
	public static Set<String> set;
	/**
	 * Both are created when the class loads, unlike set, which starts as null.
	 */
	public static List<UserDeviceInfo>	listDVRUserDeviceInfo	= new ArrayList<UserDeviceInfo>();
	public static UserDeviceInfo curUserDeviceInfo = new UserDeviceInfo();
	
	@Override
	public void onCreate() {
		super.onCreate();
		SelreRixManager.start(getApplicationContext());
		
		XGPushManager.registerPush(this.getApplicationContext());
		XGPushConfig.enableDebug(this, true);
		// Subscribing reports through the Paho MQTT IMqttActionListener; success and failure are
		// only logged, with no retry.
		SelreRixManager.subscribe(getApplicationContext(),new String[] {"wxtong"}, new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				Log.d(TAG, "Subscribe topic succeed");
			}
			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				Log.d(TAG, "Subscribe topic failed");
			}
		});
	}
	
	public static void stopPlay()
	{
	}
}
