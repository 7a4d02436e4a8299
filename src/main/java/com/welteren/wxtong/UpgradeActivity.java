/*
 * Shows the firmware version of the camera whose id comes in the "cameraid" extra. It registers as
 * the bridge's camera listener, asks for get_status.cgi with the stored password, and fills the
 * text when the matching status reply arrives.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.third.BridgeService;

import vstc2.nativecaller.NativeCaller;

/**
 * Firmware: the version the camera reports.
 */
public class UpgradeActivity extends Activity implements BridgeService.CameraInterface {

	private TextView tv_firmware_version;
	private String strDID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		strDID = getIntent().getStringExtra("cameraid");
		((TextView) findViewById(R.id.tv_page_title)).setText("固件升级");
		tv_firmware_version = (TextView) findViewById(R.id.tv_firmware_version);
		BridgeService.setCameraInterface(this);
		DVRStoreSettingActivity.ask(strDID, "get_status.cgi?");
	}

	public void doClick(View v) {
		if (v.getId() == R.id.fl_reture) finish();
	}

	@Override
	public void callBackCgiResult(String did, int cmd, String result) {
		if (did.equals(strDID) && cmd == NativeCaller.CMD_STATUS) {
			// sys_ver is quoted in the reply, so the quote marks are part of the start and end
			// markers and stay out of the shown version.
			tv_firmware_version.setText("设备：" + did + "\n固件版本：" + PublicFunction.getValueForString(result, "sys_ver=\"", "\";\r\n"));
		}
	}

	@Override
	public void callBackVideoData(String did, byte[] jpeg, int len) {
	}
}
