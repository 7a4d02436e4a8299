/*
 * Fragment that lists detectors and fills each one's sensor list from status callbacks. When
 * created, it clears the current device's sensor map, registers itself with BridgeService and asks
 * the owning activity for the sensor list, but only if the device reports joint alarm. Each
 * CallBackGetSensorStatus result is grouped by sensor type into that map, and a message to
 * mHandler then reattaches the grouped lists to the detectors and refreshes the adapter. Tapping a
 * row stores that detector as current in DetectorData and opens the sensor status screen for a
 * result. The owning activity, fragment manager and transaction live in static fields shared by
 * all instances.
 */
package com.welteren.wxtong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welteren.module.task.TvbNet;
import com.welteren.wxtong.DVRSensorStatusActivity;
import com.welteren.wxtong.DVRSingleManageActivity;
import com.welteren.wxtong.MyApplication;
import com.welteren.wxtong.R;
import com.welteren.wxtong.adapter.DetectorListViewAdapter;
import com.welteren.wxtong.customview.MyListView;
import com.welteren.wxtong.entity.DetectorInfo;
import com.welteren.wxtong.entity.SensorStatus;
import com.welteren.wxtong.entity.UserDeviceInfo;
import com.welteren.wxtong.task.DetectorData;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetectorManageFragment extends Fragment implements BridgeService.CallBackSensorStatusInterface{

	/**
	 * Static, so the first instance that finds them null sets them and later instances reuse them.
	 */
	public static FragmentManager fragmentManager = null;
	public static FragmentTransaction fragTransc = null;
	public static DVRSingleManageActivity mOwnActivity = null;
	
	private DetectorListViewAdapter adapterDetector = null;
	private MyListView lv_detector_info;

	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragArgs();
		
		getSensorlist();
		
		// Created in onCreate, which Android runs on the main thread, so messages sent from the
		// callback update the adapter on that thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				List<DetectorInfo> listDetectorInfo = DetectorData.getInstance(mOwnActivity).getListDetectorInfo();
				UserDeviceInfo userDeviceInfo = MyApplication.curUserDeviceInfo;
				
				if(listDetectorInfo==null || userDeviceInfo==null)return;
				// Replaces each detector's sensor list with the map's list for its type; a type
				// with no entry gets null from the map lookup.
				for(DetectorInfo detectorInfo:listDetectorInfo){
					detectorInfo.setListSensorStatus(userDeviceInfo.getMapSensorInfo().get(detectorInfo.getSensorType()));
				}
				adapterDetector.update(listDetectorInfo);
			}
		};
	}

	/**
	 * Clearing the map first means the callbacks rebuild it from empty instead of appending to
	 * earlier results.
	 */
	public void getSensorlist() {
		if (null != MyApplication.curUserDeviceInfo
				&& MyApplication.curUserDeviceInfo.getIsJointAlarm()) {
			MyApplication.curUserDeviceInfo.getMapSensorInfo().clear();
			BridgeService.setCallBackSensorStatus(this);
			mOwnActivity.getSensorlist();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast fails for any activity that is not a DVRSingleManageActivity, and the rethrown
		// exception carries the activity's toString.
		try{
			mOwnActivity = (DVRSingleManageActivity)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnNewFragmentListener");
		}
		super.onAttach(activity);
	}

	/**
	 * Each field is filled only while still null, so onAttach's assignment normally takes
	 * precedence and a transaction begun once is kept for later instances.
	 */
	protected void initFragArgs() {
		if(null==mOwnActivity)mOwnActivity = (DVRSingleManageActivity)this.getActivity();
		if(null==fragmentManager)fragmentManager = mOwnActivity.getSupportFragmentManager();
		if(null==fragTransc)fragTransc = fragmentManager.beginTransaction();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}


	public void initTask(String deviceId) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dvr_detector_manage, container, false);
		initView(view);
		return view;
	}

	
	public void initView(View view){
		lv_detector_info=(MyListView)view.findViewById(R.id.lv_detector_info);
		lv_detector_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DetectorData detectorData = DetectorData.getInstance(mOwnActivity);
				// Row positions run one ahead of list indices, so row 1 selects the first
				// detector.
				detectorData.setCurDetectorInfo(detectorData.getListDetectorInfo().get(position-1));
				
				Intent intent = new Intent(mOwnActivity, DVRSensorStatusActivity.class);
				// SENSOR_STATUS is the request code the activity receives back in onActivityResult.
				mOwnActivity.startActivityForResult(intent, Const.SENSOR_STATUS);
			}
		});
		adapterDetector = new DetectorListViewAdapter(mOwnActivity, DetectorData.getInstance(mOwnActivity).getListDetectorInfo());
		lv_detector_info.setAdapter(adapterDetector);
	}

	
	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop of the fragment, not only when it is removed.
		TvbNet.getInstance(this.getActivity()).cleanRQ();
	}

	/**
	 * Re-reads DetectorData's list; unlike the handler, it does not reattach sensor lists first.
	 */
	public void updateSensorInfo(){
		adapterDetector.update(DetectorData.getInstance(mOwnActivity).getListDetectorInfo());
	}
	
	/**
	 * Reports with sensortype 0xff are ignored. Every other report becomes a new SensorStatus
	 * appended under its type, and the list is created the first time a type appears. A repeated
	 * report adds a duplicate entry. The name is stored as the alias, while did and status are not
	 * stored.
	 */
	@Override
	public void CallBackGetSensorStatus(String did, String name, int status,
			int sensortype, int index) {
		if (0xff != sensortype) {
			Map<Integer, List<SensorStatus>> mapSensorInfo = MyApplication.curUserDeviceInfo.getMapSensorInfo();
			SensorStatus sensorStatus;
			if (mapSensorInfo != null) {
				sensorStatus = new SensorStatus();
				sensorStatus.setAlias(name);
				sensorStatus.setSensortype(sensortype);
				sensorStatus.setIndex(index);
				if (!mapSensorInfo.containsKey(sensortype)) {
					List<SensorStatus> listSensorStatus = new ArrayList<SensorStatus>();
					listSensorStatus.add(sensorStatus);
					mapSensorInfo.put(sensortype, listSensorStatus);
				} else {
					mapSensorInfo.get(sensortype).add(sensorStatus);
				}
				// Sending a message rather than refreshing here moves the list update onto the
				// handler's thread.
				mHandler.sendEmptyMessage(0);
			}
			Log.e("info", "1qaz2wsx3edc4rfv---resultPbuf:"
					+ mapSensorInfo.size());
		}
	}
}
