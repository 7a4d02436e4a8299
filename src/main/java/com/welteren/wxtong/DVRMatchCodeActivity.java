/*
 * Pairs a new sensor with the current user's device and shows a looping picture guide while it
 * waits. onCreate registers for match-code callbacks, sends the cmd=2 sensor command through
 * NativeCaller and starts a timer that posts one frame every 200 ms to potoAutoHandler on the main
 * thread. The first sensor report from BridgeService is copied into curMatchCodeInfo and passed to
 * mHandler, which shows a toast for the sensor type and calls exit() to send cmd=3 and close. If
 * no report arrives, the slideshow stops after more than six full loops and also calls exit().
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteren.wxtong.entity.MatchCodeInfo;
import com.welteren.wxtong.task.DetectorData;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vstc2.nativecaller.NativeCaller;

public class DVRMatchCodeActivity extends Activity implements BridgeService.CallBackMatchCodeInterface{
	
	private String TAG = DVRMatchCodeActivity.class.getSimpleName();
	
	
	Context context = null;
	/**
	 * Drawable id shown last, picked from the current detector's match-code picture list.
	 */
	private int currentPotoSourceId;
	
	private ScheduledExecutorService potoService;
	private Handler potoAutoHandler; 
	private ImageView iv_poto;
	private TextView tv_exit;
	/**
	 * Frames posted so far; it only grows, and is used both to pick the picture and to decide when
	 * the slideshow ends.
	 */
	private int currentPotoCount = 0;
	
	private MatchCodeInfo curMatchCodeInfo = new MatchCodeInfo(); 
	/**
	 * Starts true so the first callback is accepted, is cleared while a report is being handled,
	 * and is set back by mHandler after the report's toast and exit.
	 */
	private boolean bMatchCodeFinished = true;
	
	
	private Handler mHandler;
	
	/**
	 * The back frame only closes the screen, while the exit text also sends the cmd=3 command
	 * through exit().
	 */
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.fl_reture:
			finish();
			break;
			
		case R.id.tv_exit:
			exit();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Uses the device password as both loginpas and pwd; with no current device info nothing is
	 * sent and the activity stays open.
	 */
	private void exit(){
		if(MyApplication.curUserDeviceInfo != null){
			String strCmd = "set_sensorstatus.cgi?cmd=3&loginuse="
					+ "admin" + "&loginpas=" + MyApplication.curUserDeviceInfo.getDevice().getDevicepwd() + "&user=admin"
					+ "&pwd=" + MyApplication.curUserDeviceInfo.getDevice().getDevicepwd();
					
			NativeCaller.TransferMessage(MyApplication.curUserDeviceInfo.getDevice().getSn(),strCmd, 1);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_match_code);
		context = this;
		initView();
		initHandler();

		// Registering before cmd=2 is sent lets a report caused by that command reach this
		// activity.
		BridgeService.setCallBackMatchCode(this);
		
		if(MyApplication.curUserDeviceInfo != null){
			String strCmd = "set_sensorstatus.cgi?cmd=2&loginuse="
					+ "admin" + "&loginpas=" + MyApplication.curUserDeviceInfo.getDevice().getDevicepwd() + "&user=admin"
					+ "&pwd=" + MyApplication.curUserDeviceInfo.getDevice().getDevicepwd();
					
			NativeCaller.TransferMessage(MyApplication.curUserDeviceInfo.getDevice().getSn(),strCmd, 1);
		}
		
		startExercisePlay();
	
	}
	
	public void initView(){
		iv_poto = (ImageView)findViewById(R.id.iv_poto);
	}
	
	public void initHandler() {
		// Created with no looper argument in onCreate, so it runs on the main thread and may touch
		// iv_poto.
		potoAutoHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				int potoSourceIds[] = DetectorData.getInstance(context).getCurDetectorInfo().getMatchCodePotoSourceIds();
				
				// Post-increment picks the index before counting, e.g. with 3 pictures the counts
				// 0,1,2,3 show indices 0,1,2,0.
				currentPotoSourceId = potoSourceIds[currentPotoCount++ % potoSourceIds.length];
				iv_poto.setImageResource(currentPotoSourceId);
				// Integer division ends the loop once the count reaches seven times the list
				// length, e.g. 3 pictures stop on the 21st frame (21/3 = 7), about 4.2 s after the
				// 100 ms start delay.
				if (currentPotoCount / potoSourceIds.length > 6) {
					potoService.shutdown();
					exit();
				}
			};
		};
		
		// Receives the what=1 message built in CallBackGetStatus and reads the sensor type from
		// curMatchCodeInfo, which that callback filled in.
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// Sensor types not listed, such as 6, 8 or 9, get no toast but still lead to
					// exit().
					switch (curMatchCodeInfo.getSensortype()) {
					case 1://门磁
						ToastUtil.showToast(context, "添加门磁成功");
						break;
						
					case 2://红外
						ToastUtil.showToast(context, "添加红外成功");
						break;
						
					case 3://烟感
						ToastUtil.showToast(context, "添加烟感成功");
						break;
						
					case 4://气感
						ToastUtil.showToast(context, "添加气感成功");
						break;
						
					case 5://紧急按钮
						ToastUtil.showToast(context,"添加紧急按钮成功");
						break;
						
					case 7://遥控
						ToastUtil.showToast(context,"添加遥控成功");
						break;
						
					case 10://摄像头
						ToastUtil.showToast(context,"添加摄像头成功");
						break;
						
					case 11://幕帘
						ToastUtil.showToast(context,"添加幕帘成功");
						break;
						
					default:
						break;
					}
					
					exit();
					
					break;

				default:
					break;
				}
				
				// Re-opens the gate only after exit() has run, so reports that arrive during the
				// toast are ignored.
				if(msg.what == 1){
					bMatchCodeFinished = true;
				}
			};
		};
		
	}
	
	private void startExercisePlay() {

		// A single thread keeps ticks in order, and shutdown in potoAutoHandler stops further
		// ticks.
		potoService = Executors.newSingleThreadScheduledExecutor();
		potoService.scheduleAtFixedRate(new SlideShowTaskExercise(), 100, 200,
				TimeUnit.MILLISECONDS);
		
	}
	
	public class SlideShowTaskExercise implements Runnable {
		@Override
		public void run() {
			// Only posts an empty message, so all view work stays on the main thread.
			potoAutoHandler.obtainMessage().sendToTarget();
		}
	}
	
	@Override
	public void CallBackGetStatus(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype, int sensoraction,
			int channel, int sensorid1, int sensorid2, int sensorid3) {
		
		// Only the first report after each reset is stored, so later callbacks cannot overwrite
		// curMatchCodeInfo while mHandler is still reading it.
		if(bMatchCodeFinished){
			bMatchCodeFinished = false;
			
			curMatchCodeInfo.setDid(did);
			curMatchCodeInfo.setName(name);
			curMatchCodeInfo.setHeadcmd(headcmd);
			curMatchCodeInfo.setSelfcmd(selfcmd);
			curMatchCodeInfo.setLinkpreset(linkpreset);
			curMatchCodeInfo.setSensortype(sensortype);
			curMatchCodeInfo.setSensoraction(sensoraction);
			curMatchCodeInfo.setChannel(channel);
			curMatchCodeInfo.setSensorid1(sensorid1);
			curMatchCodeInfo.setSensorid2(sensorid2);
			curMatchCodeInfo.setSensorid3(sensorid3);
			
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
}
