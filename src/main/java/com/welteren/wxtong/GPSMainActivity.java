/*
 * Shows a user's tracking devices as markers on an AMap map, refreshes their positions every ten
 * seconds, and opens per-device settings when a marker is tapped. At startup a device-tree request
 * fills two maps that share the same GPSMarkerInfo objects, one keyed by group name and one keyed
 * by serial number. Handling that reply starts a MonitoringTimer thread that launches one
 * myRequest worker per serial. Each worker writes the newest fix into the shared objects and posts
 * to handler_gps, which redraws markers on the main thread. Marker taps load a DeviceSettingInfo
 * that the bottom-panel buttons (Bluetooth toggle, remote monitoring, call) read and modify.
 */
package com.welteren.wxtong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welteren.module.adapter.DropDownListviewAdapter;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.entity.CommandType;
import com.welteren.wxtong.entity.DeviceSettingInfo;
import com.welteren.wxtong.entity.GPSMarkerInfo;
import com.welteren.wxtong.popupwindow.RemoteMonitoringPopupWindow;
import com.welteren.wxtong.task.CreateNewTask;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for map, marker, info-window, click and list-item events; initHandler
 * registers it with AMap and the bottom buttons.
 */
public class GPSMainActivity extends Activity implements AMap.OnMarkerClickListener, // add markers' click listener
		AMap.OnInfoWindowClickListener, // add markers' info window click listener
		AMap.OnMarkerDragListener, // add markers' drag listener
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, // add markers' info window adapter
		AMap.OnMapClickListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private AMap aMap;
	private MapView mapView;
	private SharedPreferences sp;
	private RelativeLayout rl_map, rl_bottom;
	private TextView tv_gps_info, tv_page_title;
	/**
	 * Selection mode used by setCurrentPosition: with GPS_SELECT_TYPE_SN the camera centres on one
	 * device, otherwise it fits a group or all devices.
	 */
	private int iSelectedType = CommandType.GPS_SELECT_TYPE_GROUP
			.getCode();
	/**
	 * Holds a serial number when iSelectedType is the SN type and a group name otherwise; null or
	 * empty means all devices.
	 */
	private String strCurName; //sn/群组名称
	/**
	 * Group name to (serial to marker info); the inner values are the same objects stored in
	 * mapGPSMarkerInfos, so a position update made through one map is visible through the other.
	 */
	private Map<String, Map<String,  GPSMarkerInfo>> mapGroupGPSMarkerInfos = new HashMap<String, Map<String,GPSMarkerInfo>>();// 分组map
	/**
	 * Serial to marker info for every device, rebuilt by encodeDeviceData and the only map the
	 * polling thread iterates.
	 */
	private Map<String, GPSMarkerInfo> mapGPSMarkerInfos = new HashMap<String, GPSMarkerInfo>();// 添加坐标点的map
	/**
	 * Tracks which layer btn_change_map_Layer switches to next; starts true to match the normal
	 * layer set in onCreate.
	 */
	Boolean bIsNomalMap = true;
	
	public static RemoteMonitoringPopupWindow popupWindow = null ;

	private String userId;
	private String password;
	/**
	 * Settings of the last tapped device; the bottom-panel actions in onClick and onItemClick
	 * return early while it is null.
	 */
	private DeviceSettingInfo currentSettingInfo;
	private GPSMarkerInfo currentGPSMarkerInfo;
	private Button btn_dz_set,btn_safe_set,btn_th_set,btn_change_map_Layer;
	private Handler handler_gps;
	private Handler handler_load; 
	/**
	 * Created by handler_load after the device-tree reply and stopped in onDestroy and before a
	 * restart in onActivityResult.
	 */
	private MonitoringTimer monitoringTimer;
	public static PopupWindow popupWindowModel  = null ;
	private ArrayList<String> listModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_main);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		userId = sp.getString("userId", "");
		password = sp.getString("password", "");
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get this lifecycle call before getMap is used in init.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		// Order matters: init provides aMap and initView the buttons, both of which initHandler
		// uses, and handler_load must exist before queryDeviceData hands it to NetWork.
		// updateMarkers does nothing here because the device maps are still empty.
		init();
		initView();
		updateMarkers();
		initHandler();
		setLayer(getString(R.string.normal));
		this.queryDeviceData();
	}

	public void initView() {
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_gps_info = (TextView) findViewById(R.id.tv_gps_info);
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btn_dz_set = (Button) findViewById(R.id.btn_dz_set);
		btn_safe_set = (Button) findViewById(R.id.btn_safe_set);
		btn_th_set = (Button) findViewById(R.id.btn_th_set);
		btn_change_map_Layer = (Button) findViewById(R.id.btn_change_map_Layer);
		tv_page_title.setText("添加设备⊕");
		tv_page_title.setOnClickListener(this);
	}
	
	private void queryDeviceData() {
		// The reply arrives on handler_load, which treats what == 1 as a response body in msg.obj.
		NetWork.queryInfo(handler_load, "http://app.tracker.example:8080/adminportal/api/device/viewTree/" + this.userId, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Each time the screen returns, the device panel is hidden until a marker is tapped again.
		rl_bottom.setVisibility(View.GONE);
		btn_change_map_Layer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (monitoringTimer != null) {
			monitoringTimer.stopMonitor();
		}
	}

	/**
	 * The menu request code 301 is the one onActivityResult checks to re-apply the selection
	 * returned by GpsMenuActivity.
	 */
	public void doClick(View v) {
		Intent intent = null ;
		switch (v.getId()) {
		case R.id.menu:
			intent = new Intent();
			intent.setClass(this, GpsMenuActivity.class);
			startActivityForResult(intent, 301);
			break;
		case R.id.btn_change_map_Layer:
			if (bIsNomalMap) {
				setLayer(getString(R.string.satellite));
			} else {
				setLayer(getString(R.string.normal));
			}
			// Flipped after setLayer so the next click switches back to the other layer.
			bIsNomalMap = !bIsNomalMap;
			break;

		case R.id.fl_reture:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Draws or refreshes one marker per device, then moves the camera; with no devices it neither
	 * draws nor moves the camera.
	 */
	private void updateMarkers() {
			if(!mapGPSMarkerInfos.isEmpty()){
				for (String key : mapGPSMarkerInfos.keySet()) {
					GPSMarkerInfo tmp_GPSMarkerInfo = mapGPSMarkerInfos.get(key);
					// Snippet text carries the last fix time, fix type, online status and battery,
					// all filled in by myRequest; the title is the alias and is set only when the
					// marker is first created.
					String tmp_strMarkName = "最后定位时间:"+tmp_GPSMarkerInfo.getTime();
				 	tmp_strMarkName +="\n定位类型:"+tmp_GPSMarkerInfo.getDtypeName();
				 	tmp_strMarkName +="    状态:"+tmp_GPSMarkerInfo.getStatus();
				 	tmp_strMarkName +="\n电量:"+tmp_GPSMarkerInfo.getPower();
					// The first pass creates the marker from cached MarkerOptions; later passes
					// only move it and replace its snippet.
					if(tmp_GPSMarkerInfo.getMarker() == null){
						if(tmp_GPSMarkerInfo.getMarkerOption() == null){
							tmp_GPSMarkerInfo.setMarkerOption(new MarkerOptions());
						}
						MarkerOptions tmp_MarkerOption = tmp_GPSMarkerInfo.getMarkerOption();
						tmp_MarkerOption.position(tmp_GPSMarkerInfo.getLatlng());
						tmp_MarkerOption.title(tmp_GPSMarkerInfo.getAlias());
						tmp_MarkerOption.snippet(tmp_strMarkName);
						tmp_MarkerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
						tmp_MarkerOption.perspective(true);
						tmp_MarkerOption.draggable(true);
						tmp_MarkerOption.draggable(true);
						tmp_MarkerOption.setFlat(true); // 设置marker平贴地图效果
						tmp_GPSMarkerInfo.setMarker(aMap.addMarker(tmp_MarkerOption));
						// Attaching the info object lets onMarkerClick recover the device from the
						// tapped marker.
						tmp_GPSMarkerInfo.getMarker().setObject(tmp_GPSMarkerInfo);
					}else{
						tmp_GPSMarkerInfo.getMarker().setPosition(tmp_GPSMarkerInfo.getLatlng());
						tmp_GPSMarkerInfo.getMarker().setSnippet(tmp_strMarkName);
						tmp_GPSMarkerInfo.getMarker().setObject(tmp_GPSMarkerInfo);
					}
				}
				// Re-centres on every refresh, so the camera follows the selected device or keeps
				// the selected group in view.
				setCurrentPosition();
			}
	}

	public void initHandler(){
		// Receives one message per finished myRequest; only what == 0 (server answered code "0")
		// triggers a redraw, while -1 and -2 are ignored.
		handler_gps=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
                    updateMarkers();
					break;
				}
			}
		} ;
		
		handler_load=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String data=null;
				// what == 1 carries the response body; any other value is reported as a connection
				// timeout.
				if (msg.what == 1) {
					data = msg.obj.toString();
					if (data != null && !"".equals(data)) {
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							String content = obj.getString("data");

							// Code "0" means the data field is an array of groups, each with a
							// devices array.
							if ("0".equals(state)) {
								encodeDeviceData(obj.getJSONArray("data"));
							} else if ("1".equals(state)) {
							} else if ("-1".equals(state)) {
								showToast("系统异常");
							}
						} catch (JSONException e) {
							// A malformed reply only closes the loading indicator and leaves the
							// device maps as they were.
							NetWork.closeLoading(GPSMainActivity.this);
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.showToast(GPSMainActivity.this,
							"服务器连接超时，请稍后再试");
				}
				// Runs for every reply, including failures and empty bodies; the MonitoringTimer
				// constructor starts the polling thread immediately.
				monitoringTimer = new MonitoringTimer() ;
			}
		} ;
		// Registered here rather than in init so every listener is attached in one place after the
		// handlers exist.
		aMap.setOnMapClickListener(this);// 地图点击结事件监听类
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		btn_dz_set.setOnClickListener(this);
		btn_safe_set.setOnClickListener(this);
		btn_th_set.setOnClickListener(this);
	}
	
	/**
	 * Replaces both device maps from the group array. For a group named A with devices 001 and
	 * 002, mapGroupGPSMarkerInfos gets A -> {001, 002} and mapGPSMarkerInfos gets 001 and 002
	 * pointing at the same objects. A repeated serial keeps the last parsed entry in the flat map.
	 */
	private void encodeDeviceData(JSONArray in_jsonArray) {
		if (in_jsonArray != null) {
			// Clearing first means devices missing from the new reply are no longer polled or
			// shown in bounds.
			mapGroupGPSMarkerInfos.clear();
			mapGPSMarkerInfos.clear();
			try {
				for (int i = 0; i < in_jsonArray.length(); i++) {
					JSONObject ojGroup = in_jsonArray.getJSONObject(i);
					if (ojGroup != null) {
						JSONArray childrenJsonArray = ojGroup.getJSONArray("devices");
						Map<String, GPSMarkerInfo>  groupMarkerInfos = new HashMap<String, GPSMarkerInfo>(); 
						if (childrenJsonArray != null) {
							for (int j = 0; j < childrenJsonArray.length(); j++) {
								JSONObject ojChild = childrenJsonArray.getJSONObject(j);
								if (ojChild != null) {
									// The device JSON is mapped onto GPSMarkerInfo fields by
									// FieldUtils; the serial from "sn" is used as the key in both
									// maps.
									GPSMarkerInfo curMarkerInfo = (GPSMarkerInfo) FieldUtils.convertBeanByJson(GPSMarkerInfo.class, ojChild.toString());
									mapGPSMarkerInfos.put(ojChild.getString("sn"), curMarkerInfo);
									groupMarkerInfos.put(ojChild.getString("sn"), curMarkerInfo);
								}
							}
							
						}
						// Each group is stored even when its device list is empty; getLatLngBounds
						// then finds nothing to fit for it.
						mapGroupGPSMarkerInfos.put(ojGroup.getString("name"), groupMarkerInfos);
					}
				}
			} catch (Exception e) {
				// On a parse failure the devices read before the error are still drawn.
				updateMarkers();
			}
			updateMarkers();
		}
	}

	private void showToast(String in_strMessage) {
		ToastUtil.showToast(this, in_strMessage);
	}

	/**
	 * Unrecognised layer names leave the map type unchanged.
	 */
	private void setLayer(String layerName) {
		if (layerName.equals(getString(R.string.normal))) {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else if (layerName.equals(getString(R.string.satellite))) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else if (layerName.equals(getString(R.string.night_mode))) {
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 200 from the menu restarts polling (only if a timer already exists) and
		// re-centres without changing the selection.
		if (200 == resultCode) {// 对监控重新设置
			if (301 == requestCode) {// 跳转到监控
				if(monitoringTimer != null){
					monitoringTimer.stopMonitor();
					monitoringTimer = new MonitoringTimer() ;
				}
				setCurrentPosition();
			}
		} else if (201 == resultCode) {// 对监控重新设置
			if (301 == requestCode) {// 跳转到监控
				// Result 201 changes the selection; a missing type extra becomes -1, which is not
				// the SN type, so the camera then fits bounds for the name.
				iSelectedType = data.getIntExtra("type", -1);
				strCurName = data.getStringExtra("name");
				setCurrentPosition();
			}
		}
	}
	
	/**
	 * Example: with type SN and name 001 whose fix is known, the camera centres on 001 at the
	 * current zoom. A serial with no fix yet, or any group selection, falls through to zoomToSpan.
	 */
	private void setCurrentPosition(){
		if((CommandType.GPS_SELECT_TYPE_SN.getCode() == iSelectedType) && mapGPSMarkerInfos.containsKey(strCurName) && mapGPSMarkerInfos.get(strCurName).getLatlng() != null){
			CameraPosition cameraPosition = aMap.getCameraPosition();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapGPSMarkerInfos.get(strCurName).getLatlng(), cameraPosition.zoom));
		}else{
			zoomToSpan();
		}
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
	}

	/**
	 * 计算当前选中分组(未选中时为全部设备)中有坐标的Marker点的范围
	 */
	private LatLngBounds getLatLngBounds() {
		// Set only when at least one device has a position, because an empty builder cannot build
		// bounds.
		Boolean tm_bIsHasItem = false ;
		LatLngBounds.Builder builder = LatLngBounds.builder();
		// With no name every device counts; otherwise only members of the group of that name
		// count. A serial that is not a group name yields null, so no camera move happens.
		if(strCurName == null || "".equals(strCurName)){
			for (String key : mapGPSMarkerInfos.keySet()) {
				GPSMarkerInfo tmp_GPSMarkerInfo = mapGPSMarkerInfos.get(key);
				// Devices whose first fix has not arrived yet have no LatLng and are skipped; for
				// three devices with two fixes, the bounds cover those two.
				if(tmp_GPSMarkerInfo.getLatlng() != null ){
					builder.include(tmp_GPSMarkerInfo.getLatlng());
					tm_bIsHasItem = true ;
				}
			}
		}else{
			if(mapGroupGPSMarkerInfos.containsKey(strCurName)){
				Map<String,  GPSMarkerInfo> tmp_mapGPSMarkerInfo = mapGroupGPSMarkerInfos.get(strCurName);
				if(!tmp_mapGPSMarkerInfo.isEmpty()){
					for (String key : tmp_mapGPSMarkerInfo.keySet()) {
						GPSMarkerInfo tmp_GPSMarkerInfo = tmp_mapGPSMarkerInfo.get(key);
						if(tmp_GPSMarkerInfo.getLatlng() != null ){
							builder.include(tmp_GPSMarkerInfo.getLatlng());
							tm_bIsHasItem = true ;
						}
					}
				}
			}
		}
		return (tm_bIsHasItem)?builder.build():null;
	}

	/**
	 * 根据自定义内容显示与当前地图范围比例来显示最适合百分比例
	 */
	public void zoomToSpan() {
		if (aMap != null) {
			LatLngBounds bounds = getLatLngBounds();
			if(bounds != null){
				CameraPosition cameraPosition = aMap.getCameraPosition();
				// The integer argument is the padding; it is the current zoom truncated, so a zoom
				// of 12.8 gives 12 pixels of padding around the bounds.
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						(int) cameraPosition.zoom));
			}
		}
	}
	
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	
	/**
	 * Fills the title and snippet views of a fresh info-window layout: a red 15-size alias and a
	 * black 12-size snippet, with empty text when either is null.
	 */
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));

		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			// The span covers the whole string, from index 0 to its length.
			titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
					titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);

			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					snippetText.length(), 0);
			snippetUi.setTextSize(12);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;
		LayoutInflater inflater = getLayoutInflater();
		// 定义用于显示该InfoWindow内容的布局
		infoWindow = inflater.inflate(R.layout.custom_info_window, null);

		render(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map closes the device panel opened by updateModel.
		rl_bottom.setVisibility(View.GONE);
	}

	/**
	 * Fetches the newest fix for one serial on a worker thread and reports to handler_gps;
	 * setStrSN must be called before the thread starts.
	 */
	class myRequest implements Runnable {
		private List<NameValuePair> parameters;
		private String strSN;

		public void run() {
			parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("sn", strSN));
			// Sorting by create_time descending makes the first element of datas the most recent
			// fix.
			parameters.add(new BasicNameValuePair("orderField", "create_time"));
			parameters.add(new BasicNameValuePair("orderType", "desc"));
			HttpEntity entity =  NetWork.getEntity("http://app.tracker.example:8080/adminportal/api/gps/findBatch/0/10", parameters, 1);
			Message msg = handler_gps.obtainMessage();
			try {
				// The message code starts at -1, becomes 0 once the server answers code "0", and
				// becomes -2 when the reply has no code or any step throws.
				msg.what = -1 ;
				String result = EntityUtils.toString(entity);
				JSONObject obj = new JSONObject(result);
				if (obj.has("code")) {
					if ("0".equals(obj.getString("code"))) {
						msg.what = 0;
						JSONObject data = obj.getJSONObject("data");
						if (data.has("datas")) {
							JSONArray ja = data.getJSONArray("datas");
							if (ja != null && (ja.length() > 0)) {
								JSONObject jo = (JSONObject) ja.get(0);
								// Only devices still present in the map are updated, so a serial
								// dropped by a newer device tree is skipped.
								if (mapGPSMarkerInfos.containsKey(strSN)) {
									mapGPSMarkerInfos.get(strSN).setLatlng(
											new LatLng(jo.getDouble("glat"), jo
													.getDouble("glng")));
									// A missing or non-integer electricity field leaves 0, which
									// is reported as low battery.
									Integer tmp_iPower = 0 ;
									try {
										tmp_iPower =  jo.getInt("electricity") ;
									} catch (Exception e) {
									}
									// Example: 57 becomes "57%", while 19 or the default 0 becomes
									// the low-battery label.
									if(tmp_iPower >= 20){
										mapGPSMarkerInfos.get(strSN).setPower(tmp_iPower.toString()+"%");
									}else{
										mapGPSMarkerInfos.get(strSN).setPower("电量低");
									}
									mapGPSMarkerInfos.get(strSN).setTime(jo.getString("createTime"));
									// The server can send the text "null" as an address; it is
									// shown as an empty address instead.
									if("null".equals(jo.getString("address"))){
										mapGPSMarkerInfos.get(strSN).setAddress("");
									}else{
										mapGPSMarkerInfos.get(strSN).setAddress(jo.getString("address"));
									}
									// Source 1 is labelled GPS; any other value or a missing
									// source is labelled as a base-station fix.
									if(jo.has("source") && (1 == jo.getInt("source"))){
										mapGPSMarkerInfos.get(strSN).setDtypeName("GPS");
									}else{
										mapGPSMarkerInfos.get(strSN).setDtypeName("基站");
									}
									SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
									// 最后定位时间超过20分钟视为离线
									if(20 < PublicFunction.calculateTime(df.format(new Date()), jo.getString("createTime"))/(60*1000)){
										mapGPSMarkerInfos.get(strSN).setStatus("离线");
									}else{
										mapGPSMarkerInfos.get(strSN).setStatus("在线");
									}
								}
								msg.what = 0;
							}
						}
					}
				}else{
					msg.what = -2 ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -2 ;
			}
			// Sent in every case, so the main thread sees every finished request, whether it
			// succeeded or failed.
			msg.sendToTarget();
		}

		public String getStrSN() {
			return strSN;
		}

		public void setStrSN(String strSN) {
			this.strSN = strSN;
		}

	}

	@Override
	public void onClick(View v) {
		// The title opens the add-device web page with the stored credentials in the query; the
		// password is URL-encoded so special characters survive.
		if (v.getId() == R.id.tv_page_title) {
			Intent intent = new Intent(
					GPSMainActivity.this, WebViewActivity.class);
			String strURL = "http://app.tracker.example:8080/app/view/main.html?page=device";
			strURL += "&userId=" + userId;
			strURL += "&password=" + Uri.encode(password);
			intent.putExtra("url", strURL);
			intent.putExtra("title", "添加设备");
			startActivityForResult(intent, 300);
		} else {
			// The remaining buttons need settings loaded by a marker tap; before that, clicks are
			// ignored.
			if (currentSettingInfo == null) {
				return;
			}
			String strFunctionUrl = "";
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_safe_set:
				strFunctionUrl = "http://app.tracker.example:8080/adminportal/api/setting/modify";
				strFunctionUrl += "?id=" + currentSettingInfo.getId();
				
				String strDone;
				// The local value is flipped first so the server request, the device command and
				// the button label all use the new state. For example, 0 becomes 1 and is sent as
				// bluetooth=1 with the "opened" message.
				if (currentSettingInfo.getBluetooth() == 0) {
					currentSettingInfo.setBluetooth(1);
					strDone = "蓝牙打开成功";
				}else{
					currentSettingInfo.setBluetooth(0);
					strDone = "蓝牙关闭成功";
				}
				strFunctionUrl += "&bluetooth=" + currentSettingInfo.getBluetooth().toString();
				// strDone is passed to NetWork.settingReplyHandler as the message for a successful
				// reply.
				NetWork.queryInfo(NetWork.settingReplyHandler(this, strDone), strFunctionUrl, 2);
	            
				// Besides updating the stored setting, the same value is sent to the device itself
				// as a Bluetooth-switch command.
				CreateNewTask.getInstance().settingGPSPhones(currentSettingInfo.getSn(), CommandType.BLUETOOTH_SWITCH.getValue(),  currentSettingInfo.getBluetooth().toString(), new Handler());
				updateBluetooth();
				break;
			case R.id.btn_dz_set:
				// Kept in a static field so other classes can reach the open popup; it is built
				// for the current selection name.
				popupWindow = new RemoteMonitoringPopupWindow(this, strCurName);
				popupWindow.setStrSelecedSN(strCurName);
				popupWindow.showAtLocation(btn_dz_set, Gravity.CENTER, 0, 0) ;
				break;
			case R.id.btn_th_set:
				// Places a direct call to the phone number stored in the device settings.
				String string_phoneNum = currentSettingInfo.getMobile();
				intent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:" + string_phoneNum));
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Loads the settings of the tapped device; on code "0" it stores them and refreshes the panel
	 * through updateModel.
	 */
	private void queryDeviceSetting() {
		if (currentGPSMarkerInfo == null) {
			return;
		}
		// 请求URL
		Handler handler = new Handler() {
			/* 接收消息, 处理消息, 此Handler会与当前主线程一块运行 */
			public void handleMessage(Message msg) {
				String data = null;
				if (msg.what == 1) {
					data = msg.obj.toString();
					if (data == null || "".equals(data)) {
						return;
					}
					try {
						JSONObject obj = new JSONObject(data);
						String state = obj.getString("code");
						String content = obj.getString("data");

						if ("0".equals(state)) {
							currentSettingInfo = (DeviceSettingInfo) FieldUtils.convertBeanByJson(
									DeviceSettingInfo.class, content);
							updateModel();
						} else if ("1".equals(state)) {
						} else if ("-1".equals(state)) {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		NetWork.queryInfo(handler, "http://app.tracker.example:8080/adminportal/api/setting/find?sn=" + currentGPSMarkerInfo.getSn(), 1);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The object was attached in updateMarkers, so this is the shared GPSMarkerInfo for that
		// serial.
		currentGPSMarkerInfo = (GPSMarkerInfo) marker.getObject();
		queryDeviceSetting();
		// Returning false leaves AMap's default marker-click behaviour in place alongside the
		// settings lookup.
		return false;
	}
	
	/**
	 * Runs after settings arrive: shows the device address and switches the selection to this
	 * single serial, so later refreshes keep the camera on it.
	 */
	private void updateModel() {
		if (currentSettingInfo == null) {
			return;
		}

		if (currentGPSMarkerInfo != null) {
			tv_gps_info.setText("当前位置:" + currentGPSMarkerInfo.getAddress());
			strCurName = currentGPSMarkerInfo.getSn() ;
			iSelectedType = CommandType.GPS_SELECT_TYPE_SN
					.getCode();
			rl_bottom.setVisibility(View.VISIBLE);
		}
		updateBluetooth();
	}
	
	@SuppressLint("NewApi")
	private void updateBluetooth() {
		if (currentSettingInfo == null) {
			return;
		}
		// A value of 0 means Bluetooth is off, so the button offers to turn it on and shows the
		// off icon; any other value shows the on icon and the turn-off label.
		if (currentSettingInfo.getBluetooth() == 0) {
			btn_safe_set.setText("打开蓝牙");
			Drawable drawable = getResources().getDrawable(
					R.drawable.img_bluetooth_off);// 注意此处为根据resource的id获取资源文件
			btn_safe_set.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}else{
			btn_safe_set.setText("关闭蓝牙");
			Drawable drawable = getResources().getDrawable(R.drawable.img_bluetooth_on);
			btn_safe_set.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
	}
	
	/**
	 * Builds a drop-down of three location modes, as wide as btn_safe_set and raised by the
	 * bottom-panel height from the button's screen position; selections go to onItemClick.
	 */
	private void showPopupWindowModel() {
		listModel = new ArrayList<String>();
		listModel.add("紧急模式");
		listModel.add("正常模式");
		listModel.add("省电模式");
		View view = LayoutInflater.from(this).inflate(R.layout.layout_drop_down_spinner, null);
		ListView listview = (ListView) view.findViewById(R.id.lv_drop_down);
		DropDownListviewAdapter adapters = new DropDownListviewAdapter(this, listModel);
		listview.setAdapter(adapters);
		listview.setOnItemClickListener(this);
		popupWindowModel = new PopupWindow(this);
		popupWindowModel.setContentView(view);
		popupWindowModel.setWidth(btn_safe_set.getWidth());
		popupWindowModel.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindowModel.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindowModel.setBackgroundDrawable(dw);
		int[] location = new int[2];
		btn_safe_set.getLocationOnScreen(location);
		popupWindowModel.showAtLocation(btn_safe_set, Gravity.LEFT | Gravity.TOP, location[0],  location[1] - (int)getResources().getDimension(R.dimen.gps_bottom_height) );
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		if (currentSettingInfo == null) {
			return;
		}
		String strFunctionUrl = "http://app.tracker.example:8080/adminportal/api/setting/modify";
		strFunctionUrl += "?id=" + currentSettingInfo.getId();
		// The list position maps to the mode code by adding one: emergency 0 -> 1, normal 1 -> 2,
		// power saving 2 -> 3.
		strFunctionUrl += "&datatype=" + Long.toString(position + 1);
		NetWork.queryInfo(NetWork.settingReplyHandler(this, "设置成功"), strFunctionUrl, 2);
        
		// The same mode code is also sent to the device as an LBS-type command.
		CreateNewTask.getInstance().settingGPSPhones(currentSettingInfo.getSn(), CommandType.LBSTYPE.getValue(),   Long.toString(position + 1), new Handler());
		
		// The button label shows the chosen mode right away, before either request replies.
		btn_safe_set.setText(listModel.get(position));
		if (popupWindowModel != null) {
			popupWindowModel.dismiss();
			popupWindowModel = null;
		}
	}
	
	/**
	 * Polling thread that starts itself on construction and, every lSleepTime milliseconds,
	 * launches one myRequest per known serial.
	 */
	public class MonitoringTimer extends Thread {
		public long lSleepTime = 10000L;
		public volatile boolean flag = false; // 保证flag在多线程之间的同步

		public MonitoringTimer() {
			// 开始启动子线程
			this.start();
		}

		public boolean getFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			// The loop runs until stopMonitor clears the volatile flag; a stop takes effect after
			// the current sleep ends, up to ten seconds later.
			setFlag(true); // 设置线程的执行标志为true
			while (flag) {
				// Each pass starts a new thread per device, so five devices give five concurrent
				// requests every ten seconds.
				for (String key : mapGPSMarkerInfos.keySet()) {
					myRequest tmp_myRequest = new myRequest() ;
					tmp_myRequest.setStrSN(key);
					new Thread(tmp_myRequest).start() ;
				}
				try {
					Thread.sleep(lSleepTime); // 如果希望缓冲久一些或快一些,请设置sleep的参数
				} catch (Exception e) {
					// 控制台输出错误
					e.printStackTrace();
				}
			}

		}
		public void stopMonitor() {
			// 修改状态, 择别停止子线程
			setFlag(false);
		}

	}
}
