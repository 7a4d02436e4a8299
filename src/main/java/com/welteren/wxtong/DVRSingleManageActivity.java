/*
 * Runs one camera screen. The device id and credentials come from the Intent, and the camera is
 * driven through NativeCaller CGI commands and stream calls. The camera's replies arrive in
 * callBackCgiResult and callBackVideoData, because this screen registers itself with BridgeService
 * on each resume. The fragments call the public methods here and read the public fields that the
 * callbacks fill. Live frames feed the picture, the last-photo store and, while recording, the
 * open recording stream. Local playback reads the same format back on a timer.
 */
package com.welteren.wxtong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.fragment.DetectorManageFragment;
import com.welteren.wxtong.fragment.InfoManageFragment;
import com.welteren.wxtong.fragment.OperateManageFragment;
import com.welteren.wxtong.third.BridgeService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * One camera: its live picture on top and, below, the info, detector and operation fragments, one
 * shown at a time. Recordings are the camera's JPEG frames, each stored as its length and its bytes,
 * in wxtong/video/<did>_<time>.mjv.
 */
public class DVRSingleManageActivity extends FragmentActivity implements BridgeService.CameraInterface {

	public String strDID;
	/**
	 * These are filled by callBackCgiResult from the camera-parameters reply before
	 * operateFragment.updateProgress is called. setResolution also stores its value here.
	 */
	public int nContrast, nBrightness, nResolution;
	public boolean isTakeVideo = false;

	private String strName, strPwd;
	private boolean bIsPlay, bIsTalk, bIsListen;
	/**
	 * The last live JPEG frame. It stays null until the first frame arrives, which is why
	 * goTakePoto refuses before then.
	 */
	private byte[] curPicture;
	/**
	 * Open only while isTakeVideo is true.
	 */
	private DataOutputStream videoOut;
	/**
	 * Holds the frames scheduled for local playback, so clearing its callbacks stops a playback.
	 */
	private Handler playHandler = new Handler();
	private ImageView iv_live;
	private TextView tv_page_title;
	private TextView[] tabs;
	private InfoManageFragment infoFragment = new InfoManageFragment();
	private DetectorManageFragment detectorFragment = new DetectorManageFragment();
	private OperateManageFragment operateFragment = new OperateManageFragment();
	/**
	 * The order matches the tabs array and the indexes passed to showTab.
	 */
	private Fragment[] fragments = { infoFragment, detectorFragment, operateFragment };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_single_manage);
		strDID = getIntent().getStringExtra("did");
		strName = getIntent().getStringExtra("name");
		strPwd = getIntent().getStringExtra("pwd");
		bIsPlay = getIntent().getBooleanExtra("autoPlay", false);

		iv_live = (ImageView) findViewById(R.id.iv_live);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText(MyApplication.curUserDeviceInfo.getAlias());
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_info), (TextView) findViewById(R.id.tv_tab_detector),
				(TextView) findViewById(R.id.tv_tab_operate) };
		// Shows the last photo that goTakePoto saved for this camera, if any.
		iv_live.setImageBitmap(BitmapFactory.decodeFile(picDir() + strDID + ".jpg"));

		// All three fragments are added once, and showTab then only hides or shows them.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, infoFragment)
				.add(R.id.fl_content, detectorFragment).add(R.id.fl_content, operateFragment).commit();
		showTab(0);
		cgi("get_camera_params.cgi?");
	}

	@Override
	protected void onResume() {
		super.onResume();
		BridgeService.setCameraInterface(this);
		// The stream restarts only if it was playing, or if autoPlay was set, because onPause
		// always stops it.
		if (bIsPlay) NativeCaller.StartLiveStream(strDID);
	}

	@Override
	protected void onPause() {
		NativeCaller.StopLiveStream(strDID);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Passing null closes any open recording without marking an icon.
		if (isTakeVideo) goTakeVideo(null);
		if (bIsTalk) NativeCaller.StopTalk(strDID);
		if (bIsListen) NativeCaller.StopAudio(strDID);
		// Drops pending playback frames so that none run after the screen is gone.
		playHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The screens opened from here took the camera's callbacks: hand them back and read again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BridgeService.setCallBackArmSetStatus(infoFragment);
		BridgeService.setAlarmInterface(infoFragment);
		infoFragment.updateDVRInfo();
		detectorFragment.getSensorlist();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fl_reture:
			finish();
			break;
		case R.id.iv_live:
			// Cancels any local playback before switching the live stream, so that old recorded
			// frames do not overwrite live ones.
			playHandler.removeCallbacksAndMessages(null);
			bIsPlay = !bIsPlay;
			if (bIsPlay) NativeCaller.StartLiveStream(strDID);
			else NativeCaller.StopLiveStream(strDID);
			break;
		case R.id.tv_tab_info:
			showTab(0);
			break;
		case R.id.tv_tab_detector:
			showTab(1);
			break;
		case R.id.tv_tab_operate:
			showTab(2);
			break;
		}
	}

	private void showTab(int index) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) transaction.show(fragments[i]);
			else transaction.hide(fragments[i]);
			// The selected tab is drawn in blue (0x1e90ff) and the others in dark gray.
			tabs[i].setTextColor(i == index ? Color.rgb(0x1e, 0x90, 0xff) : Color.DKGRAY);
		}
		transaction.commit();
	}

	/** A CGI command to the camera with the device user's credentials. */
	private void cgi(String command) {
		// The command must end in "?" or "&" so the credentials join as parameters. Example:
		// "get_status.cgi?" becomes
		// "get_status.cgi?loginuse=<name>&loginpas=<pwd>&user=<name>&pwd=<pwd>".
		NativeCaller.TransferMessage(strDID, command + "loginuse=" + strName + "&loginpas=" + strPwd + "&user=" + strName
				+ "&pwd=" + strPwd, 1);
	}

	public void getSensorlist() {
		cgi("get_sensorlist.cgi?");
	}

	public void updateDVRInfo() {
		tv_page_title.setText(MyApplication.curUserDeviceInfo.getAlias());
		cgi("get_status.cgi?");
	}

	public void settingDefense(boolean on) {
		// armed is 1 to arm and 0 to disarm.
		cgi("set_sensorstatus.cgi?cmd=1&armed=" + (on ? 1 : 0) + "&");
	}

	public void setAlarmMoveStatus(boolean on) {
		cgi("set_alarm.cgi?motion_armed=" + (on ? 1 : 0) + "&");
	}

	public void getDefense() {
		cgi("get_sensorstatus.cgi?");
	}

	public void getAlarmStatus() {
		cgi("get_params.cgi?");
	}

	public void setResolution(int resolution) {
		nResolution = resolution;
		NativeCaller.PPPPCameraControl(strDID, 0, resolution);
	}

	public void goTakePoto() {
		if (curPicture == null) {
			Toast.makeText(this, "请先播放视频", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			new File(picDir()).mkdirs();
			// Each camera has one photo file, which every new photo overwrites, and onCreate shows
			// this file.
			FileOutputStream out = new FileOutputStream(picDir() + strDID + ".jpg");
			out.write(curPicture);
			out.close();
			Toast.makeText(this, "拍照成功", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void goTakeVideo(ImageView iv) {
		try {
			if (isTakeVideo) {
				videoOut.close();
			} else {
				new File(videoDir()).mkdirs();
				// The time stamp has 14 digits, so each recording gets its own file and sorts by
				// time.
				videoOut = new DataOutputStream(new FileOutputStream(videoDir() + strDID + "_"
						+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mjv"));
			}
			// This is reached only when the open or close succeeded. If it throws, isTakeVideo
			// keeps its old value and the toast shows.
			isTakeVideo = !isTakeVideo;
		} catch (IOException e) {
			Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
		}
		if (iv != null) mark(iv, isTakeVideo);
	}

	/** Talk and listen share the line: talking stops listening. */
	public void goMicroPhone(ImageView audio, ImageView talk) {
		bIsTalk = !bIsTalk;
		if (bIsTalk) {
			NativeCaller.StartTalk(strDID);
			// The nested goAudio turns listening off and unmarks its icon. It does not call back
			// here, because bIsTalk is already true.
			if (bIsListen) goAudio(audio, talk);
		} else {
			NativeCaller.StopTalk(strDID);
		}
		mark(talk, bIsTalk);
	}

	public void goAudio(ImageView audio, ImageView talk) {
		bIsListen = !bIsListen;
		if (bIsListen) {
			NativeCaller.StartAudio(strDID);
			// The nested goMicroPhone turns talking off, so starting to listen also ends talking.
			if (bIsTalk) goMicroPhone(audio, talk);
		} else {
			NativeCaller.StopAudio(strDID);
		}
		mark(audio, bIsListen);
	}

	private void mark(ImageView iv, boolean on) {
		if (on) iv.setColorFilter(Color.rgb(0x1e, 0x90, 0xff));
		else iv.clearColorFilter();
	}

	/** The saved recordings of this camera; a tap plays one in the picture. */
	public void localVideo() {
		final List<File> files = new ArrayList<File>();
		File[] all = new File(videoDir()).listFiles();
		// The prefix keeps only this camera's recordings. When the directory is missing, listFiles
		// gives null and the list stays empty.
		for (int i = 0; all != null && i < all.length; i++)
			if (all[i].getName().startsWith(strDID + "_")) files.add(all[i]);
		if (files.isEmpty()) {
			Toast.makeText(this, "没有本地录像", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] names = new String[files.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = files.get(i).getName();
		new AlertDialog.Builder(this).setTitle("本地录像").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes files directly, because names was built in the same order.
				playFile(files.get(which));
			}
		}).show();
	}

	private void playFile(File file) {
		bIsPlay = false;
		NativeCaller.StopLiveStream(strDID);
		// Stops the live stream and any earlier playback, so that only this file's frames reach
		// the picture.
		playHandler.removeCallbacksAndMessages(null);
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			for (int i = 0; in.available() > 0; i++) {
				// Reads the length with readInt, which matches the big-endian writeInt used while
				// recording.
				final byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				playHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						iv_live.setImageBitmap(BitmapFactory.decodeByteArray(frame, 0, frame.length));
					}
				}, i * 500L);
			}
			in.close();
		} catch (IOException e) {
			Toast.makeText(this, "录像无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	public void playTFBack() {
		cgi("get_record_file.cgi?");
	}

	@Override
	public void callBackCgiResult(String did, int cmd, String result) {
		// Replies for other cameras are ignored.
		if (!did.equals(strDID)) return;
		if (cmd == NativeCaller.CMD_CAMERA_PARAMS) {
			// Values are read from "key=value;\r\n" lines. Example: "resolution=2;\r\n" gives 2.
			nResolution = Integer.parseInt(PublicFunction.getValueForString(result, "resolution=", ";\r\n"));
			nBrightness = Integer.parseInt(PublicFunction.getValueForString(result, "brightness=", ";\r\n"));
			nContrast = Integer.parseInt(PublicFunction.getValueForString(result, "contrast=", ";\r\n"));
			operateFragment.updateProgress();
		} else if (cmd == NativeCaller.CMD_RECORDS) {
			// The records are the names between records=" and ";, separated by commas. When there
			// are none, an sdstatus of 0 is taken as no card being present.
			String records = PublicFunction.getValueForString(result, "records=\"", "\";\r\n");
			if (records.isEmpty()) {
				Toast.makeText(this, "0".equals(PublicFunction.getValueForString(result, "sdstatus=", ";\r\n")) ? "未插入存储卡"
						: "存储卡没有录像", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(this).setTitle("存储卡录像").setItems(records.split(","), null).show();
			}
		}
	}

	@Override
	public void callBackVideoData(String did, byte[] jpeg, int len) {
		// Frames are dropped while playback is off, so local playback is not interrupted.
		if (!did.equals(strDID) || !bIsPlay) return;
		curPicture = jpeg;
		iv_live.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, len));
		if (isTakeVideo) {
			try {
				// Each frame is stored as a 4-byte length followed by its len bytes, which is the
				// format that playFile reads back.
				videoOut.writeInt(len);
				videoOut.write(jpeg, 0, len);
			} catch (IOException e) {
				// A write failure closes the recording and sets isTakeVideo to false.
				goTakeVideo(null);
			}
		}
	}

	static String picDir() {
		return Environment.getExternalStorageDirectory() + "/wxtong/pic/";
	}

	static String videoDir() {
		return Environment.getExternalStorageDirectory() + "/wxtong/video/";
	}
}
