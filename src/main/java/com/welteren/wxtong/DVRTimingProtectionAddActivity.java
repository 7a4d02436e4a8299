/*
 * Edits one defense-plan slot: its start and end times and its selected weekdays. It can then save
 * the slot to the device or, after confirmation, clear it. The entry being edited is the static
 * timingProtectionInfo, which the list screen assigns before launching. onCreate builds the views,
 * resets both pickers to 00:00, and then loads the entry into the controls with updateSubControl.
 * Only after that load do picker changes write back into the entry. Saving sends set_alarm.cgi
 * with the value from calcTiming, and deleting sends 0, which the list screen treats as a free
 * slot.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.entity.TimingProtectionInfo;

import vstc2.nativecaller.NativeCaller;

public class DVRTimingProtectionAddActivity extends Activity implements TimePicker.OnTimeChangedListener, View.OnClickListener {

	Context context = null;

	private TextView tv_monday;
	private TextView tv_tuesday;
	private TextView tv_wednesday;
	private TextView tv_thursday;
	private TextView tv_friday;
	private TextView tv_saturday;
	private TextView tv_sunday;
	private Button bt_add_timing_protection;
	private Button bt_delete_timing_protection;
	private TextView tv_end_time;
	private TextView tv_start_time;
	private TimePicker tp_start_time;
	private TimePicker tp_end_time;
	
	private TextView tv_page_title;

	/**
	 * Must be assigned before this activity starts; onCreate reads it at once, and every handler
	 * changes this shared object in place.
	 */
	public static TimingProtectionInfo timingProtectionInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_timing_protection_add);

		context = this;
		initView();
		initHandler();
		updateSubControl();
	}
	/**
	 * These flags stay false while the pickers are set in code, so those changes do not overwrite
	 * the entry's stored times.
	 */
	private Boolean bIsStartTimeInit = false;
	private Boolean bIsendTimeInit = false;


	public void initView(){
		bt_delete_timing_protection = (Button)findViewById(R.id.bt_delete_timing_protection);
		bt_add_timing_protection = (Button)findViewById(R.id.bt_add_timing_protection);
		tv_monday = (TextView)findViewById(R.id.tv_monday);
		tv_tuesday = (TextView)findViewById(R.id.tv_tuesday);
		tv_wednesday = (TextView)findViewById(R.id.tv_wednesday);
		tv_thursday = (TextView)findViewById(R.id.tv_thursday);
		tv_friday = (TextView)findViewById(R.id.tv_friday);
		tv_saturday = (TextView)findViewById(R.id.tv_saturday);
		tv_sunday = (TextView)findViewById(R.id.tv_sunday);
		tv_start_time = (TextView)findViewById(R.id.tv_start_time);
		tp_start_time = (TimePicker)findViewById(R.id.tp_start_time);
		tv_end_time = (TextView)findViewById(R.id.tv_end_time);
		tp_end_time = (TimePicker)findViewById(R.id.tp_end_time);

		
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("添加定时布防");

		// 24-hour mode lets hourOfDay be stored directly, in the range 0 to 23.
		tp_start_time.setIs24HourView(true);
		tp_end_time.setIs24HourView(true);
		tp_start_time.setOnTimeChangedListener(DVRTimingProtectionAddActivity.this);
		tp_end_time.setOnTimeChangedListener(DVRTimingProtectionAddActivity.this);
	}
	
	public void initHandler(){
		tv_monday.setOnClickListener(this);
		tv_tuesday.setOnClickListener(this);
		tv_wednesday.setOnClickListener(this);
		tv_thursday.setOnClickListener(this);
		tv_friday.setOnClickListener(this);
		tv_saturday.setOnClickListener(this);
		tv_sunday.setOnClickListener(this);

		bt_add_timing_protection.setOnClickListener(this);
		bt_delete_timing_protection.setOnClickListener(this);

		// Any change events from these resets arrive while the init flags are false and are
		// ignored.
		tp_start_time.setCurrentHour(0);
		tp_start_time.setCurrentMinute(0);

		tp_end_time.setCurrentHour(0);
		tp_end_time.setCurrentMinute(0);
	}
	
	public void doClick(View v){

		switch (v.getId()) {
		case R.id.fl_reture:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

		// Events from the start picker update the start fields; every other picker is treated as
		// the end picker.
		if(R.id.tp_start_time == view.getId())
		{
			if(bIsStartTimeInit) {
				timingProtectionInfo.setiStartHourOfDay(hourOfDay);
				timingProtectionInfo.setiStartMinute(minute);
				tv_start_time.setText("开始时间:" + timingProtectionInfo.makeStartTime());
			}
		}
		else
		{
			if(bIsendTimeInit) {
				timingProtectionInfo.setiEndHourOfDay(hourOfDay);
				timingProtectionInfo.setiEndMinute(minute);
				tv_end_time.setText("结束时间:" + timingProtectionInfo.makeEndTime());
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId())
		{
			case R.id.bt_add_timing_protection:
				// The encoded schedule from calcTiming is sent, and the screen closes without
				// waiting for the device. The list screen then reloads in onActivityResult.
				setAlarmTime(timingProtectionInfo,timingProtectionInfo.calcTiming());
				finish();
				break;
			case R.id.tv_monday:
				// Each weekday label calls its notbIsSelect method and then recolors itself from
				// the matching getter's new value.
				timingProtectionInfo.notbIsSelectMonday();
				updateWeek(timingProtectionInfo.getbIsSelectMonday(),tv_monday);
				break;
			case R.id.tv_tuesday:
				timingProtectionInfo.notbIsSelectTuesday();
				updateWeek(timingProtectionInfo.getbIsSelectTuesday(),tv_tuesday);
				break;
			case R.id.tv_wednesday:
				timingProtectionInfo.notbIsSelectWednesday();
				updateWeek(timingProtectionInfo.getbIsSelectWednesday(),tv_wednesday);
				break;
			case R.id.tv_thursday:
				timingProtectionInfo.notbIsSelectThursday();
				updateWeek(timingProtectionInfo.getbIsSelectThursday(),tv_thursday);
				break;
			case R.id.tv_friday:
				timingProtectionInfo.notbIsSelectFriday();
				updateWeek(timingProtectionInfo.getbIsSelectFriday(),tv_friday);
				break;
			case R.id.tv_saturday:
				timingProtectionInfo.notbIsSelectSaturday();
				updateWeek(timingProtectionInfo.getbIsSelectSaturday(),tv_saturday);
				break;
			case R.id.tv_sunday:
				timingProtectionInfo.notbIsSelectSunday();
				updateWeek(timingProtectionInfo.getbIsSelectSunday(),tv_sunday);
				break;
			case R.id.bt_delete_timing_protection:

				PublicFunction.showDialog("确认删除？", "确定", DVRTimingProtectionAddActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button clears the slot; any other button just
								// closes the dialog.
								if (DialogInterface.BUTTON_POSITIVE == which) {
									// A timing of 0 marks the slot as empty, so the next device
									// reload moves it to the free slots.
									setAlarmTime(timingProtectionInfo, 0);
									finish();
								}
								dialog.dismiss();
							}
						});
				break;
			default:
				break;
		}
	}

	/**
	 * Selected days are shown in blue and unselected days in black.
	 */
	public void updateWeek(Boolean bIsSelect,TextView tvView)
	{
		if (false == bIsSelect) {
			tvView.setTextColor(Color.BLACK);
		}
		else {
			tvView.setTextColor(Color.BLUE);
		}
	}

	/*********服务器连接*********/
	public static void setAlarmTime(TimingProtectionInfo timingProtectionInfo,int iTiming){

		String strVideoPassword = MyApplication.curUserDeviceInfo.getDevice().getDevicepwd();
		String strDID = MyApplication.curUserDeviceInfo.getDevice().getSn();
		if(null != strVideoPassword && !"".equals(strVideoPassword)
				&& null!= strDID && !"".equals(strDID)){
			String strCmd = "set_alarm.cgi?";

			// The slot index is zero-based but the parameter name is one-based, so index 0 with
			// timing 1234 gives defense_plan1=1234.
			strCmd += "defense_plan"; strCmd += (timingProtectionInfo.getiDefenseIndex()+1);strCmd += "="; strCmd += iTiming;

			strCmd += "&loginuse=admin&loginpas=" + strVideoPassword
					+ "&user=admin&pwd=" + strVideoPassword;

			NativeCaller.TransferMessage(strDID, strCmd,1);
		}
	}



	public void updateSubControl()
	{
		// These setters run while the init flags are still false, so the stored times are not
		// written back.
		tp_start_time.setCurrentHour(timingProtectionInfo.getiStartHourOfDay());
		tp_start_time.setCurrentMinute(timingProtectionInfo.getiStartMinute());

		tp_end_time.setCurrentHour(timingProtectionInfo.getiEndHourOfDay());
		tp_end_time.setCurrentMinute(timingProtectionInfo.getiEndMinute());

		tv_start_time.setText("开始时间:"+timingProtectionInfo.makeStartTime());
		tv_end_time.setText("结束时间:"+timingProtectionInfo.makeEndTime());

		// From here on, picker changes are copied into the entry and into the time labels.
		bIsStartTimeInit = true;
		bIsendTimeInit = true;

		updateWeek(timingProtectionInfo.getbIsSelectMonday(),tv_monday);
		updateWeek(timingProtectionInfo.getbIsSelectTuesday(),tv_tuesday);
		updateWeek(timingProtectionInfo.getbIsSelectWednesday(),tv_wednesday);

		updateWeek(timingProtectionInfo.getbIsSelectThursday(),tv_thursday);
		updateWeek(timingProtectionInfo.getbIsSelectFriday(),tv_friday);
		updateWeek(timingProtectionInfo.getbIsSelectSaturday(),tv_saturday);

		updateWeek(timingProtectionInfo.getbIsSelectSunday(),tv_sunday);

		// Delete is offered only for an entry opened from the list, where the modify flag was set;
		// new entries hide it.
		if(!(timingProtectionInfo.getbIsModifyFlag())) {
			bt_delete_timing_protection.setVisibility(View.GONE);
		}
		else {
			bt_delete_timing_protection.setVisibility(View.VISIBLE);
		}
	}
}
