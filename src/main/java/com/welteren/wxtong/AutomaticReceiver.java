/*
 * Starts BridgeService whenever this receiver gets a broadcast. The intent's action is not
 * checked.
 */
package com.welteren.wxtong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welteren.wxtong.third.BridgeService;

public class AutomaticReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("wxtong", "ok");
		Intent serviceIntent = new Intent(context,BridgeService.class);
		context.startService(serviceIntent);
	}

}
