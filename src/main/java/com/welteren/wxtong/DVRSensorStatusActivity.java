/*
 * Shows the sensors of the current detector's type in a list and lets the user delete one. On
 * create, the current detector is read from DetectorData, and its sensor type selects a sensor
 * list from the device info's sensor map in MyApplication. That list goes to the adapter with the
 * detector. Deleting a sensor sends a del_sensor.cgi command to the device through NativeCaller
 * and then removes the row locally without waiting for a reply.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welteren.wxtong.adapter.SensorStatusListAdapter;
import com.welteren.wxtong.entity.DetectorInfo;
import com.welteren.wxtong.entity.SensorStatus;
import com.welteren.wxtong.task.DetectorData;

import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class DVRSensorStatusActivity extends Activity{

	private ListView lv_sensor_status;
	Context context = null;

	private TextView tv_page_title;

	private static final int SEARCH_TIME = 3000;

	private List<SensorStatus> listSensorStatus;

	private SensorStatusListAdapter adapterSensorStatus;

	private DetectorInfo detectorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_sensor_status);

		context = this;
		initView();
		initHandler();
		detectorInfo = DetectorData.getInstance(context).getCurDetectorInfo();
		// Both the device info and the detector must exist; otherwise the adapter is never given
		// data.
		if(null != MyApplication.curUserDeviceInfo && null != detectorInfo)
		{
			listSensorStatus = MyApplication.curUserDeviceInfo.getMapSensorInfo().get(detectorInfo.getSensorType());
			// A sensor type missing from the map gives null, so the adapter keeps whatever it was
			// constructed with.
			if(null != listSensorStatus)
			{
				adapterSensorStatus.update(listSensorStatus,detectorInfo);
			}
		}
	}

	
	public void initView(){
		lv_sensor_status = (ListView)findViewById(R.id.lv_sensor_status);
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("传感器管理");
		
		adapterSensorStatus = new SensorStatusListAdapter(this);
		lv_sensor_status.setAdapter(adapterSensorStatus);

	}
	
	public void initHandler(){
		lv_sensor_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, final View v, int pos, long id) {
				// The switch is on the clicked row view's id, so deletion runs only when that
				// view's id is tv_delete.
				switch (v.getId()) {
					case R.id.tv_delete:
						deleteSensor(pos);
						break;
					default:
						break;
				}
			}
		});
	}
	

	Handler updateListHandler = new Handler(){
		public void handleMessage(Message msg) {
			
		};
	};
	
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.fl_reture:
			finish();
			break;
		default:
			break;
		}
	}

	/*********服务器连接*********/

	public void deleteSensor(int position)
	{
		Log.e("1qaz", "delete Sensor Index=" + position);
		String strCmd =  "del_sensor.cgi?&sensorid=" + listSensorStatus.get(position).getIndex()+ "&loginuse=admin&loginpas="
				+ MyApplication.curUserDeviceInfo.getDevice().getDevicepwd() + "&user=admin&pwd="	+ MyApplication.curUserDeviceInfo.getDevice().getDevicepwd();
		// Sent to the device identified by its serial; the call's result is not checked before the
		// local removal.
		NativeCaller.TransferMessage(MyApplication.curUserDeviceInfo.getDevice().getSn(),strCmd,1);
		listSensorStatus.remove(position);
		// The adapter is refreshed with the shortened list so the deleted row disappears at once.
		adapterSensorStatus.update(listSensorStatus,detectorInfo);
	}
}
