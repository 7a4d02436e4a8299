/*
 * Shows the device's defense-plan slots that hold a schedule, and opens an editor for a new or an
 * existing slot. On create, the activity registers itself as BridgeService's alarm callback and
 * asks the device for its parameters with get_params.cgi. callBackAlarmParams then splits the
 * trailing param values into used slots, which become list entries, and free slot indices. It
 * posts an empty message so mHandler refreshes the adapter. The editor is handed its entry through
 * DVRTimingProtectionAddActivity's static field, and the list is reloaded from the device when the
 * editor returns.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welteren.wxtong.adapter.TimingProtectionListViewAdapter;
import com.welteren.wxtong.entity.TimingProtectionInfo;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.Const;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class DVRTimingProtectionActivity extends Activity implements BridgeService.AlarmInterface{

	private ListView lv_timing_protection;
	Context context = null;

	private List<TimingProtectionInfo> list = new ArrayList<TimingProtectionInfo>();
	/**
	 * Slot indices whose value was 0 or 1; the add button uses the first of them.
	 */
	private List<Integer> listNoneSelect = new ArrayList<Integer>();
	private TimingProtectionListViewAdapter adapterTimingProtection;
	private Handler mHandler;

	private TextView tv_page_title;

	private static final int SEARCH_TIME = 3000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_timing_protection);
		context = this;
		// Registered before the request is sent so the reply reaches this activity.
		BridgeService.setAlarmInterface(this);
		initView();
		// initHandler must run before getAlarmTimeList, because the reply callback posts to
		// mHandler.
		initHandler();
		getAlarmTimeList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// TIMINGPROTECTION_ADD is the request code used for every launch of the edit screen, so any return from it
		// reloads the list from the device.
		if(Const.TIMINGPROTECTION_ADD == requestCode)
		{
			getAlarmTimeList();
		}
	}

	public void initView(){
		lv_timing_protection = (ListView)findViewById(R.id.lv_timing_protection);
		
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("定时布防");
		
		adapterTimingProtection = new TimingProtectionListViewAdapter(this,list);
		
		lv_timing_protection.setAdapter(adapterTimingProtection);
	}
	
	public void initHandler(){

		// Created with no looper argument inside onCreate, so it is bound to the UI thread;
		// adapter updates from the callback run there.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				adapterTimingProtection.update(list);

			}
		};

		lv_timing_protection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, final View v, int pos, long id) {
				Intent intent = new Intent(context,DVRTimingProtectionAddActivity.class);

				// The editor receives the list's own entry object, not a copy made here. Setting
				// the modify flag makes the editor show its delete button.
				DVRTimingProtectionAddActivity.timingProtectionInfo = list.get(pos);
				DVRTimingProtectionAddActivity.timingProtectionInfo.setbIsModifyFlag(true);
				startActivityForResult(intent, Const.TIMINGPROTECTION_ADD);

			}
		});
	}
	
	public void doClick(View v){

		switch (v.getId()) {
		case R.id.bt_add_timing_protection:
		{
			// When no free slot is left, the add button does nothing.
			if(false == listNoneSelect.isEmpty())
			{
				Intent intent = new Intent(context,DVRTimingProtectionAddActivity.class);
				DVRTimingProtectionAddActivity.timingProtectionInfo = new TimingProtectionInfo();
				// A new entry takes the lowest free slot, for example slot 3 if listNoneSelect is
				// [3, 6].
				DVRTimingProtectionAddActivity.timingProtectionInfo.setiDefenseIndex(listNoneSelect.get(0));
				startActivityForResult(intent, Const.TIMINGPROTECTION_ADD);
			}
		}
			break;
		case R.id.fl_reture:
			finish();
			break;
		default:
			break;
		}
	}
	
	/*********服务器连接*********/
	private void getAlarmTimeList(){
		String strVideoPassword = MyApplication.curUserDeviceInfo.getDevice().getDevicepwd();
		String strDID = MyApplication.curUserDeviceInfo.getDevice().getSn();
		// With an empty password or serial, no request is sent and the list keeps its old
		// contents.
		if(null != strVideoPassword && !"".equals(strVideoPassword)
				&& null!= strDID && !"".equals(strDID)){
			String strCmd = "get_params.cgi?loginuse=admin&loginpas=" + strVideoPassword;
			NativeCaller.TransferMessage(strDID, strCmd,1);
		}
	}


	@Override
	public void callBackAlarmParams(String did, int alarm_audio, int motion_armed,
									int motion_sensitivity, int input_armed, int ioin_level, int iolinkage, int ioout_level,
									int alarmpresetsit, int mail, int snapshot, int record, int upload_interval,
									int schedule_enable, int schedule_sun_0, int schedule_sun_1, int schedule_sun_2,
									int schedule_mon_0, int schedule_mon_1, int schedule_mon_2, int schedule_tue_0,
									int schedule_tue_1, int schedule_tue_2, int schedule_wed_0, int schedule_wed_1,
									int schedule_wed_2, int schedule_thu_0, int schedule_thu_1, int schedule_thu_2,
									int schedule_fri_0, int schedule_fri_1, int schedule_fri_2, int schedule_sat_0,
									int schedule_sat_1, int schedule_sat_2,int... param) {

		// Both lists are rebuilt from scratch on every reply, so a reload never leaves stale or
		// duplicate rows.
		list.clear();
		listNoneSelect.clear();

		// The last element of param is never examined. For example, param {0, 5, 1, 7, 9} gives
		// free slots 0 and 2, entries for slot 1 (value 5) and slot 3 (value 7), and skips 9.
		for (int index = 0; index < param.length-1; index++) {
			if ((param[index] != 0) && (1 != param[index]))
			{
				TimingProtectionInfo timingProtectionInfo = new TimingProtectionInfo();
				timingProtectionInfo.setDefense(param[index], index);
				list.add(timingProtectionInfo);
			}
			else
			{
				listNoneSelect.add(index);
			}
		}

		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {

	}
}
