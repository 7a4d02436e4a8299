/*
 * Shows and changes the doorbell and alarm-audio switches for the device whose id and password
 * come in the starting intent, and keeps a local alarm-push switch. onCreate registers both
 * BridgeService callbacks and then sends two status queries. The replies arrive in
 * CallBackGetStatus (doorbell) and callBackAlarmParams (alarm audio), which store the values and
 * post an empty message so mHandler sets both toggles on the main thread. Toggle clicks send set
 * commands straight to the device. The push switch is only written to SharedPreferences under
 * "AP_Switch" plus the device id.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welteren.wxtong.third.BridgeService;

import vstc2.nativecaller.NativeCaller;

public class DVROtherSettingActivity extends Activity implements BridgeService.CallBackArmSetStatusInterface, BridgeService.AlarmInterface{

	private Handler mHandler;
	private TextView tv_page_title;
	private ToggleButton tgl_door_bell, tgl_alarmstatus, tgl_alarm_push;
	private SharedPreferences sp;
	Context context = null;
	
	/**
	 * Filled from the intent extras did, name and pwd; strDID and strVideoPassword go into every
	 * command and into the preference key.
	 */
	public String strDID = null;
	public String strVideoAccount = null;
	public String strVideoPassword = null;
	/**
	 * Last values reported by the device; 1 means on and any other value shows the toggle off.
	 */
	private Integer mDoorBellStatus = 0;
	private Integer mAlarmStatus = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_dvr_other_setting);
		
		context = this;
		BridgeService.setAlarmInterface(this);
		BridgeService.setCallBackArmSetStatus(this);
		
		// Read before initHandler, because the push-switch preference key is built from strDID.
		strDID = getIntent().getStringExtra("did");
		strVideoAccount = getIntent().getStringExtra("name");
		strVideoPassword = getIntent().getStringExtra("pwd");
		
		initView();
		initHandler();
		// The doorbell query is sent without checks, while getAlarmStatus returns early when the
		// password or id is missing.
		getDoorBellStatus();
		getAlarmStatus();
	}
	
	public void initView(){
		tgl_alarmstatus = (ToggleButton)findViewById(R.id.tgl_alarmstatus);
		tgl_door_bell = (ToggleButton)findViewById(R.id.tgl_door_bell);
		tgl_alarm_push = (ToggleButton)findViewById(R.id.tgl_alarm_push);
		
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("其它设置");
	}
	
	public void initHandler(){
		//报警推送开关
		tgl_alarm_push.setChecked(sp.getBoolean("AP_Switch" + strDID, false));
		
		// Each message, whatever its contents, refreshes both toggles from the stored fields, so
		// either callback can trigger it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				tgl_door_bell.setChecked((1==mDoorBellStatus) ? true : false);
				tgl_alarmstatus.setChecked((1==mAlarmStatus) ? true : false);
			}
		};
		
		//报警推送开关
		tgl_alarm_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the choice is stored before the click returns.
				sp.edit().putBoolean("AP_Switch" + strDID, tgl_alarm_push.isChecked()).commit();
			}
		});
	}
	
	/**
	 * A ToggleButton has already flipped when the click arrives, so isChecked gives the new state
	 * to send.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.tgl_door_bell:
			setDoorBell(tgl_door_bell.isChecked());
			break;
			
		case R.id.tgl_alarmstatus:
			setAlarmStatus(tgl_alarmstatus.isChecked());
			break;
			
		case R.id.fl_reture:
			finish();
			break;
		}
	}
	
	/**
	 * The two branches differ only in doorbell=1 or 0 inside the cmd=4 sensor command.
	 */
	private void setDoorBell(Boolean open){
		String strCmd;
		
		if(open){
			strCmd = "set_sensorstatus.cgi?cmd=4&doorbell=1&loginuse=" 
					+ "admin" + "&loginpas=" + strVideoPassword + "&user=admin"
					+ "&pwd=" + strVideoPassword;
		}else{
			strCmd = "set_sensorstatus.cgi?cmd=4&doorbell=0&loginuse="
					+ "admin" + "&loginpas=" + strVideoPassword + "&user=admin"
					+ "&pwd=" + strVideoPassword;
		}
		
		NativeCaller.TransferMessage(strDID,strCmd, 1);
	}
	
	/**
	 * Sets enable_alarm_audio to 1 or 0 through set_alarm.cgi, the same field callBackAlarmParams
	 * reads back as alarm_audio.
	 */
	private void setAlarmStatus(Boolean open){
		String strCmd;
		
		if(open){
			strCmd = "set_alarm.cgi?enable_alarm_audio=1&loginuse="
					+ "admin" + "&loginpas=" + strVideoPassword + "&user=admin"
					+ "&pwd=" + strVideoPassword;
		}else{
			strCmd = "set_alarm.cgi?enable_alarm_audio=0&loginuse=" 
					+ "admin" + "&loginpas=" + strVideoPassword + "&user=admin"
					+ "&pwd=" + strVideoPassword;
		}
		
		NativeCaller.TransferMessage(strDID,strCmd, 1);
	}
	
	/**
	 * Skipped when the password or device id is null or empty, so the alarm toggle then keeps its
	 * default unchecked state.
	 */
	private void getAlarmStatus() {
		
		if (null == strVideoPassword || "".equals(strVideoPassword)
				|| null == strDID || "".equals(strDID))
			return;
		String strCmd;

		strCmd = "get_params.cgi?loginuse=" 
				+ "admin" + "&loginpas="
				+ strVideoPassword;
		NativeCaller.TransferMessage(strDID,strCmd, 1);
	}

	/**
	 * Returns the TransferMessage result, which onCreate ignores; the status itself only arrives
	 * through CallBackGetStatus.
	 */
	public int getDoorBellStatus(){
		String strCmd;
		strCmd = "get_sensorstatus.cgi?loginuse="
				+ "admin" + "&loginpas=" + strVideoPassword + "&user=admin" 
				+ "&pwd=" +strVideoPassword;
		
		return NativeCaller.TransferMessage(strDID, strCmd, 1);
	}
	
	/**  
	 * 回调函数，获取门铃状态
	 */
	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		
		// The reply is split on ";\r\n" and the fifth entry is read as name=value, e.g. a fifth
		// entry "x=1" sets the status to 1. At least six entries are needed, and a non-numeric
		// value makes Integer.valueOf throw.
		String[] arryResultPbuf = resultPbuf.split(";\r\n");
		
		if(arryResultPbuf != null && arryResultPbuf.length > 5){
			String[] arryValues = arryResultPbuf[4].split("=");
			
			if(arryValues != null && arryValues.length > 1){
				mDoorBellStatus = Integer.valueOf(arryValues[1]);
				mHandler.sendEmptyMessage(0);
			}
		}
		
	}

	/**
	 * 回调函数，获取布防状态
	 */
	@Override
	public void callBackAlarmParams(String did, int alarm_audio,
			int motion_armed, int motion_sensitivity, int input_armed,
			int ioin_level, int iolinkage, int ioout_level,
			int alarmpresetsit, int mail, int snapshot, int record,
			int upload_interval, int schedule_enable, int schedule_sun_0,
			int schedule_sun_1, int schedule_sun_2, int schedule_mon_0,
			int schedule_mon_1, int schedule_mon_2, int schedule_tue_0,
			int schedule_tue_1, int schedule_tue_2, int schedule_wed_0,
			int schedule_wed_1, int schedule_wed_2, int schedule_thu_0,
			int schedule_thu_1, int schedule_thu_2, int schedule_fri_0,
			int schedule_fri_1, int schedule_fri_2, int schedule_sat_0,
			int schedule_sat_1, int schedule_sat_2, int... param) {
		
		// Of all the alarm parameters, only alarm_audio is kept, and it drives the alarm toggle.
		mAlarmStatus = alarm_audio;
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Set-parameter results are ignored here, so a failed set leaves the toggle in its clicked
	 * state.
	 */
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {

	}
}
