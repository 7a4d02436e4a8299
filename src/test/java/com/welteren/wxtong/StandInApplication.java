package com.welteren.wxtong;

import standin.Server;

/** The host's part: starts the stand-in servers before the app's own MyApplication runs. */
public class StandInApplication extends MyApplication {
	@Override
	public void onCreate() {
		// Resets the servers and cameras before super.onCreate, which may already use them.
		Server.start().reset();
		vstc2.nativecaller.NativeCaller.resetCameras();
		super.onCreate();
	}
}
