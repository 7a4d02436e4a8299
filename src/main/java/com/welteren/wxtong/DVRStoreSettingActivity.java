/*
 * Shows the TF card state of the camera whose id comes in the "did" extra. onCreate registers the
 * screen as the bridge's camera listener before it sends get_record_file.cgi through ask, so the
 * reply can reach this screen. The reply arrives later in callBackCgiResult, which reads sdstatus,
 * sdtotal, sdfree and record_num out of the text.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.entity.UserDeviceInfo;
import com.welteren.wxtong.third.BridgeService;

import vstc2.nativecaller.NativeCaller;

/**
 * Video storage: the state of the camera's TF card as the camera reports it.
 */
public class DVRStoreSettingActivity extends Activity implements BridgeService.CameraInterface {

	private TextView tv_store_state;
	private String strDID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_store_setting);
		strDID = getIntent().getStringExtra("did");
		((TextView) findViewById(R.id.tv_page_title)).setText("视频存储");
		tv_store_state = (TextView) findViewById(R.id.tv_store_state);
		BridgeService.setCameraInterface(this);
		ask(strDID, "get_record_file.cgi?");
	}

	/** Sends a CGI command with the password the camera list holds for that camera. */
	static void ask(String did, String command) {
		// Entries without a device are skipped. Every entry whose sn matches sends the command,
		// and no match sends nothing. The command must end in "?" because the login parameters are
		// appended directly.
		for (UserDeviceInfo info : MyApplication.listDVRUserDeviceInfo) {
			if (info.getDevice() != null && did.equals(info.getDevice().getSn())) {
				String pwd = info.getDevice().getDevicepwd();
				NativeCaller.TransferMessage(did, command + "loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
			}
		}
	}

	public void doClick(View v) {
		if (v.getId() == R.id.fl_reture) finish();
	}

	@Override
	public void callBackCgiResult(String did, int cmd, String result) {
		// The bridge passes every CGI reply to whichever screen registered last, so replies for
		// other cameras or other commands are ignored here.
		if (!did.equals(strDID) || cmd != NativeCaller.CMD_RECORDS) return;
		// Only sdstatus "0" counts as no card; any other value shows the capacity texts.
		if ("0".equals(PublicFunction.getValueForString(result, "sdstatus=", ";\r\n"))) {
			tv_store_state.setText("存储卡：未插入");
		} else {
			tv_store_state.setText("存储卡：已插入\n总容量：" + PublicFunction.getValueForString(result, "sdtotal=", ";\r\n")
					+ " MB\n剩余容量：" + PublicFunction.getValueForString(result, "sdfree=", ";\r\n") + " MB\n录像文件："
					+ PublicFunction.getValueForString(result, "record_num=", ";\r\n") + " 个");
		}
	}

	@Override
	public void callBackVideoData(String did, byte[] jpeg, int len) {
	}
}
