/*
 * Edits the geofence of the device whose serial number arrives as the "SN" intent extra, drawing
 * it on an AMap map as a marker plus a circle. On create, the stored setting is fetched from the
 * server and updateSetting copies its switch, alarm type, centre and radius into the controls and
 * the map. The radius is shared by the minus/plus buttons (50 m steps), the seek bar (progress ×
 * 10 m) and the circle. Relocation fetches the device's newest GPS record on a worker thread and
 * hands it to handler_gps, which redraws on the UI thread. Save posts radius, centre, switch flag
 * and spinner position to the modify endpoint, and only once the setting has loaded, because its
 * id is required.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welteren.wxtong.entity.DeviceSettingInfo;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 电子围栏
public class SetElectronicFenceActivity extends Activity {

	private MapView mapView;
	private AMap aMap;
	private Handler handler_gps;

	private TextView tv_page_title;
	private TextView tv_radius;
	private SeekBar seekbar_radius;
	private ImageButton btn_sub;
	private ImageButton btn_add;
	private Button btn_save;
	private Button btn_relocation;
	private ToggleButton tgl_elec_fence;
	private Spinner spinner_fence_type;
	private String strFenceType;
	private View.OnClickListener onClickListener;

	private String strCurrentSN;
	private String strMarkName;
	Marker marker = null;
	private MarkerOptions markerOption = null;
	/**
	 * Centre used until a stored setting or a GPS fix replaces it; myRequest writes it from a
	 * background thread and the UI thread reads it when redrawing.
	 */
	private LatLng latlng = new LatLng(37.834295999999995, 112.59281999999999);
	private CircleOptions circleOptions = null;
	private Circle circle = null;
	/**
	 * Fence radius in metres, shared by the buttons, the seek bar, the label and the circle.
	 */
	private Integer radius = 0;
	private DeviceSettingInfo currentSettingInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_electronic_fence);

		mapView = (MapView) findViewById(R.id.map);
		// initView calls getMap only after the MapView has received the saved state here.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		strCurrentSN = getIntent().getStringExtra("SN");
		initView();

		// Must follow initView because it attaches listeners to the views found there; it also
		// creates handler_gps, which location relies on.
		initHandler();

		// Default radius; updateSetting replaces it if the server returns one, and that reply
		// comes later because the query is asynchronous.
		radius = 150;
		queryDeviceSetting();

		tv_page_title.setText("设置电子围栏");
	}

	private void initView() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		btn_sub = (ImageButton) findViewById(R.id.btn_sub);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		seekbar_radius = (SeekBar) findViewById(R.id.seekbar_radius);
		tv_radius = (TextView) findViewById(R.id.tv_radius);
		btn_relocation = (Button) findViewById(R.id.btn_relocation);
		btn_save = (Button) findViewById(R.id.btn_save);
		tgl_elec_fence = (ToggleButton) findViewById(R.id.tgl_elec_fence);
		spinner_fence_type = (Spinner) findViewById(R.id.spinner_fence_type);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
	}

	/*
	 * 定位
	 */
	private void location() {
		// With no serial number no request is made, so the map keeps its current position.
		if (strCurrentSN != null && !strCurrentSN.equals("")) {
			myRequest tmp_myRequest = new myRequest();
			tmp_myRequest.setStrSN(strCurrentSN);
			new Thread(tmp_myRequest).start();
		}
	}

	/**
	 * Asks for the first page of up to 10 GPS records sorted newest first and takes element 0 as
	 * the current position, reporting through handler_gps: what is 0 when code is "0" (even with
	 * no records, leaving latlng unchanged), -2 when code is absent or parsing fails, and -1 for
	 * any other code.
	 */
	class myRequest implements Runnable {
		private String strSN;
		private List<NameValuePair> parameters;

		@Override
		public void run() {
			parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("sn", strSN));
			parameters.add(new BasicNameValuePair("orderField", "create_time"));
			parameters.add(new BasicNameValuePair("orderType", "desc"));
			HttpEntity entity = NetWork.getEntity("http://app.tracker.example:8080/adminportal/api/gps/findBatch/" + "0" + "/10", parameters, 1);
			Message msg = handler_gps.obtainMessage();
			try {
				msg.what = -1;
				String result = EntityUtils.toString(entity);
				JSONObject result_json = new JSONObject(result);
				if (result_json.has("code")) {
					if ("0".equals(result_json.getString("code"))) {
						msg.what = 0;
						JSONObject data = result_json.getJSONObject("data");
						if (data.has("datas")) {
							JSONArray ja = data.getJSONArray("datas");
							if (ja != null && ja.length() > 0) {
								JSONObject jo = (JSONObject) ja.get(0);
								// These fields are read later on the UI thread by addMarkersToMap
								// and addElectronicFenceToMap.
								latlng = new LatLng(jo.getDouble("glat"), jo.getDouble("glng"));
								strMarkName = jo.getString("address");
								msg.what = 0;
							}
						}
					}
				} else {
					msg.what = -2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -2;
			}
			// handler_gps runs on the main thread and redraws only when what is 0.
			msg.sendToTarget();
		}

		public String getStrSN() {
			return strSN;
		}

		public void setStrSN(String strSN) {
			this.strSN = strSN;
		}
	}

	private void initHandler() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sub:
					// Stops at the 50 m minimum: 100 becomes 50, and at 50 nothing happens.
					if (radius > 50) {
						radius -= 50;
						updateRadiusControl();
					}
					break;

				case R.id.btn_add:
					// Steps up only while the radius is below 1000, so 950 becomes 1000 and 1000
					// stays put.
					if (radius < 1000) {
						radius += 50;
						updateRadiusControl();
					}
					break;

				case R.id.btn_relocation:
					location();
					break;

				case R.id.btn_save:
					// 判断是否选择类型
					if (spinner_fence_type.getSelectedItemPosition() <= 0) {
						Toast.makeText(SetElectronicFenceActivity.this, "未选择报警类型", Toast.LENGTH_SHORT).show();
						break;
					}
					// Until queryDeviceSetting has filled currentSettingInfo, nothing is sent,
					// since the request needs the setting's id.
					if (currentSettingInfo != null) {
						String strFunctionUrl = "http://app.tracker.example:8080/adminportal/api/setting/modify";
						strFunctionUrl += ("?id=" + currentSettingInfo.getId());
						strFunctionUrl += ("&radius=" + radius);
						strFunctionUrl += ("&lng=" + latlng.longitude);
						strFunctionUrl += ("&lat=" + latlng.latitude);
						if (tgl_elec_fence.isChecked()) {
							strFunctionUrl += ("&switchFlag=1");
						} else {
							strFunctionUrl += ("&switchFlag=0");
						}
						// Same index that updateSetting restores with setSelection(getMotion()).
						strFunctionUrl += ("&motion=" + spinner_fence_type.getSelectedItemPosition());
						NetWork.queryInfo(NetWork.settingReplyHandler(SetElectronicFenceActivity.this, "设置成功"), strFunctionUrl, 2);
					}
					break;
				default:
					break;
				}
			}
		};
		btn_sub.setOnClickListener(onClickListener);
		btn_add.setOnClickListener(onClickListener);
		btn_relocation.setOnClickListener(onClickListener);
		btn_save.setOnClickListener(onClickListener);

		spinner_fence_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				strFenceType = Long.toString(id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		seekbar_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The label and the circle are refreshed only when the drag ends, not on every
				// progress tick.
				updateRadiusControl();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Each seek bar step is 10 m with a 50 m floor: progress 4 gives 40, clamped to 50;
			// progress 37 gives 370.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 半径最小 50 米
				if (progress * 10 < 50) {
					radius = 50;
				} else {
					radius = progress * 10;
				}

			}
		});

		// Created on the main thread, so messages sent from myRequest are handled there, where
		// touching the map is allowed.
		handler_gps = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					addMarkersToMap();
					addElectronicFenceToMap();
				}
			}
		};
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Only fl_reture reacts, closing the screen; other ids are ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fl_reture:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void addMarkersToMap() {
		CameraPosition cameraPosition = aMap.getCameraPosition();
		// Recentres on latlng while keeping the current zoom.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, cameraPosition.zoom));
		// The marker is created once; later calls only move it and update its snippet.
		if (marker == null) {
			if (markerOption == null) {
				markerOption = new MarkerOptions();
			}
			markerOption.position(latlng);
			markerOption.title("当前位置:");
			markerOption.snippet(strMarkName);
			markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.draggable(true);
			markerOption.setFlat(true);
			marker = aMap.addMarker(markerOption);
		} else {
			marker.setPosition(latlng);
			marker.setSnippet(strMarkName);
		}
	}

	private void addElectronicFenceToMap() {
		CameraPosition cameraPosition = aMap.getCameraPosition();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, cameraPosition.zoom));
		if (circle == null) {
			// The options are built once with the centre and radius current at that moment; after
			// the circle exists, changes go through setCenter and setRadius.
			if (circleOptions == null) {
				circleOptions = new CircleOptions();
				circleOptions.center(latlng);
				circleOptions.radius(radius);
				circleOptions.strokeWidth(4).strokeColor(Color.BLACK).fillColor(Color.LTGRAY);
			}
			circle = aMap.addCircle(circleOptions);
		} else {
			circle.setCenter(latlng);
			circle.setRadius(radius);
		}
	}

	private void updateRadiusControl() {
		tv_radius.setText("半径：" + radius + "米");
		// Keeps the seek bar in step with the radius, e.g. 150 m gives progress 15, then redraws
		// the circle.
		seekbar_radius.setProgress(radius / 10);
		addElectronicFenceToMap();
	}

	private void queryDeviceSetting() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only what 1 is parsed; the setting is converted and applied only when code is
				// "0".
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (data != null && !"".equals(data)) {
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							String content = obj.getString("data");
							if ("0".equals(state)) {
								// Both controls and map are applied in updateSetting, so it must
								// run after this assignment.
								currentSettingInfo = (DeviceSettingInfo) FieldUtils.convertBeanByJson(DeviceSettingInfo.class, content);
								updateSetting();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		};

		String queryURL = "http://app.tracker.example:8080/adminportal/api/setting/find";
		queryURL += ("?sn=" + strCurrentSN);
		// Asynchronous; the reply reaches the handler above, which was created on the calling main
		// thread.
		NetWork.queryInfo(handler, queryURL, 1);
	}

	private void updateSetting() {

		if (currentSettingInfo != null) {
			spinner_fence_type.setSelection(currentSettingInfo.getMotion());
			// A switchFlag of 1 turns the toggle on; any other value turns it off.
			tgl_elec_fence.setChecked(1 == currentSettingInfo.getSwitchFlag() ? true : false);

			// Latitude and longitude arrive as strings and both must be non-empty; Double.valueOf
			// throws NumberFormatException on text that is not a number, and the surrounding catch
			// handles only JSONException.
			if (currentSettingInfo.getLat() != null && !currentSettingInfo.getLat().isEmpty() && currentSettingInfo.getLng() != null && !currentSettingInfo.getLng().isEmpty()) {
				latlng = new LatLng(Double.valueOf(currentSettingInfo.getLat()), Double.valueOf(currentSettingInfo.getLng()));
				// Only the marker is drawn here; the circle moves to the new centre when
				// updateRadiusControl runs below, or on the next radius change.
				addMarkersToMap();
			}

			if (currentSettingInfo.getRadius() != null && !currentSettingInfo.getRadius().isEmpty()) {
				radius = Integer.valueOf(currentSettingInfo.getRadius());
				updateRadiusControl();
			}
		}
	}
}
