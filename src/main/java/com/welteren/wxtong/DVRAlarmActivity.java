/*
 * Shows a full-screen lock alarm for the device named by the "did" intent extra. onCreate wires
 * views and listeners first, then starts an image slideshow, a looping alarm sound and the device
 * lookup, and stamps the current time. A single-thread scheduler posts a message every 200 ms to a
 * main-thread Handler, which swaps the picture, since views may only be changed on the UI thread.
 * The matched device is kept in curUserDeviceInfo so the look button can open its live view. Both
 * buttons end the screen, and onDestroy stops the sound and the scheduler.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.wxtong.entity.MatchCodeInfo;
import com.welteren.wxtong.entity.UserDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 门锁报警界面
 *
 */
public class DVRAlarmActivity extends Activity {
	private TextView tv_alarm_look, tv_alarm_cancel, tv_alarm_info,
			tv_alarm_time;
	private ImageView iv_poto;

	private MediaPlayer mMediaPlayer;
	private OnPreparedListener preListener;

	Context context = null;

	private UserDeviceInfo curUserDeviceInfo;

	// --切换图片
	private ScheduledExecutorService potoService;// 用于切换图片
	private Handler potoAutoHandler;

	/**
	 * Grows by one per tick and is reduced modulo ids.length when used, so frames are picked in a
	 * repeating cycle.
	 */
	private int currentPotoCount = 0;
	private int currentPotoSourceId;
	private MatchCodeInfo curMatchCodeInfo = new MatchCodeInfo();

	int[] ids = new int[] { R.drawable.lockalarm_02, R.drawable.lockalarm_03,
			R.drawable.lockalarm_05, };

	private String strDID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_alarm);

		context = this;

		strDID = getIntent().getStringExtra("did");

		initView();
		// initHandler must run before playAlarmSond, because it creates preListener, which
		// playAlarmSond hands to the player.
		initHandler();

		startExercisePlay();
		playAlarmSond();
		updateAlarmInfo();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_alarm_time.setText("报警    " + df.format(new Date()));

	}

	/**
	 * Searches MyApplication.listDVRUserDeviceInfo in order for the entry whose device serial
	 * equals strDID, and the first match wins. With no match the info text keeps its layout value
	 * and curUserDeviceInfo stays null.
	 */
	private void updateAlarmInfo() {
		if (strDID == null || "".equals(strDID)) {
			tv_alarm_info.setText("找不到这台设备");
			return;
		}
		for (UserDeviceInfo userDeviceInfo : MyApplication.listDVRUserDeviceInfo) {
			if (strDID.equals(userDeviceInfo.getDevice().getSn())) {
				curUserDeviceInfo = userDeviceInfo;
				tv_alarm_info.setText(curUserDeviceInfo.getAlias());
				return;
			}
		}
	}

	private void playAlarmSond() {
		try {
			// Only the first call creates the looping player; a later call resets the existing one
			// instead.
			if (mMediaPlayer == null) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.sensor_alarm_new);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.setOnPreparedListener(preListener);
				return;
			}

			mMediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		tv_alarm_look = (TextView) findViewById(R.id.tv_alarm_look);
		tv_alarm_cancel = (TextView) findViewById(R.id.tv_alarm_cancel);
		iv_poto = (ImageView) findViewById(R.id.iv_poto);
		tv_alarm_info = (TextView) findViewById(R.id.tv_alarm_info);
		tv_alarm_time = (TextView) findViewById(R.id.tv_alarm_time);

	}

	public void initHandler() {
		tv_alarm_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no matched device this goes straight to finish(). Accredit type 2 gets a
				// refusal toast, an online device opens DVRSingleManageActivity with autoPlay set,
				// and an offline one just closes the alarm.
				if (curUserDeviceInfo != null) {
					MyApplication.curUserDeviceInfo = curUserDeviceInfo;

					if (2 == MyApplication.curUserDeviceInfo.getAccreditType())// 共享用户
					{
						Toast.makeText(context, "无权操作，请联系摄像机管理员!",
								Toast.LENGTH_SHORT).show();
					} else if (MyApplication.curUserDeviceInfo.getIsOnLine()) {
						Intent intent = new Intent();
						intent.putExtra("autoPlay", true);
						intent.putExtra("name", MyApplication.curUserDeviceInfo
								.getDevice().getAccount());
						intent.putExtra("pwd", MyApplication.curUserDeviceInfo
								.getDevice().getDevicepwd());
						intent.putExtra("did", MyApplication.curUserDeviceInfo
								.getDevice().getSn());
						intent.setClass(context, DVRSingleManageActivity.class);
						startActivity(intent);
					}
				}

				finish();
			}
		});

		tv_alarm_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		preListener = new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();

			}
		};

		potoAutoHandler = new Handler() {
			// handler接收到消息后就会执行此方法
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Example: counts 0, 1, 2 and 3 pick lockalarm_02, lockalarm_03, lockalarm_05 and
				// then lockalarm_02 again.
				currentPotoSourceId = ids[currentPotoCount++ % ids.length];
				iv_poto.setImageResource(currentPotoSourceId);

			}
		};

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fl_reture:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the player built in playAlarmSond, then shuts down the scheduler so
		// the slideshow stops posting ticks.
		mMediaPlayer.stop();
		mMediaPlayer.release();
		potoService.shutdown();
	}

	private void startExercisePlay() {

		potoService = Executors.newSingleThreadScheduledExecutor();
		// The first frame comes after 100 ms, then one every 200 ms. Each tick only posts a
		// message, and potoAutoHandler changes the image on the main thread.
		potoService.scheduleAtFixedRate(new SlideShowTaskExercise(), 100, 200,
				TimeUnit.MILLISECONDS);

	}

	// 动画切换线程
	public class SlideShowTaskExercise implements Runnable {
		public void run() {
			// 定时发送消息，由handler切换图片
			potoAutoHandler.obtainMessage().sendToTarget();

		}
	}

}
