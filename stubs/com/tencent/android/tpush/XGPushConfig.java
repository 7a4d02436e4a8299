// Stand-in for the XG push-registration service (com.tencent.android.tpush.XGPushConfig): its settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean debug;

	/** With debug on, registrations are logged. */
	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
