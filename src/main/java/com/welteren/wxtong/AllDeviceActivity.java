/*
 * Tab screen with a video-device tab and a location-device tab, each hosting its own activity.
 */
package com.welteren.wxtong;

import com.welteren.module.activity.BaseCoustomTabhostActivity;

public class AllDeviceActivity extends BaseCoustomTabhostActivity {

	@Override
	protected void setTabs() {
		String str_gps_title="定位设备";
		String str_video_title="视频设备";
		// The video tab is added before the location tab.
		addTab(str_video_title, R.drawable.tab_video_device,DVRMainContainerActivity.class);
		addTab(str_gps_title, R.drawable.tab_gps_device,GPSEntranceActivity.class);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
