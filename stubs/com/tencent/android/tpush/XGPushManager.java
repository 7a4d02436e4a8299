// Stand-in for the XG push-registration service (com.tencent.android.tpush.XGPushManager): registers this app for
// push and binds an account. The device token is derived from the package name; getToken and getAccount report
// what was registered.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
	private static String token;
	private static String account;

	public static void registerPush(Context context) {
		token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
		if (XGPushConfig.debug) {
			Log.d("XGPush", "registered, token " + token + (account != null ? ", account " + account : ""));
		}
	}

	/** Registers and binds the account; the callback hears the token on the main thread. */
	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		XGPushManager.account = account;
		registerPush(context);
		final String t = token;
		// onFail is never called here, unlike XG, which reports failures through it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(t, 0);
			}
		});
	}

	public static String getToken() {
		return token;
	}

	public static String getAccount() {
		return account;
	}
}
