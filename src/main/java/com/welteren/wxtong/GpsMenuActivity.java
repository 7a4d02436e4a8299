/*
 * Shows the signed-in user's devices as an expandable list of groups and devices, and returns the
 * picked group or device to the caller. The stored user id and password are read from the default
 * shared preferences, and the device tree request is sent through NetWork.queryInfo with
 * handler_load as the callback. The JSON reply is parsed into three parallel lists: group labels,
 * device alias/serial rows and DeviceInfo objects. Long-pressing a row returns its name with
 * result code 201. Tapping a device opens a popup whose password item opens a web page. Web pages
 * opened with request 300 that return 200, and popup messages on handler_update with what 1, both
 * reload the list.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welteren.wxtong.adapter.GpsMenuAdapter;
import com.welteren.wxtong.entity.CommandType;
import com.welteren.wxtong.entity.DeviceInfo;
import com.welteren.wxtong.popupwindow.GPSRootActivity;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsMenuActivity extends Activity {
	private ExpandableListView exList;
	private GpsMenuAdapter adapter;
	/**
	 * Entry i holds the label of group i under "group_text"; its index matches childData and
	 * listDeviceInfo, since all three are rebuilt together in encodeDeviceData.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * For each group, one map per device with "child_text1" set to the alias and "child_text2" set
	 * to the serial, in the order the server sent them.
	 */
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private Handler handler_load;
	private Handler handler_update;
	private TextView tv_add_gps;
	private String password;
	private String userId;
	/**
	 * DeviceInfo objects per group, in the same positions as childData, so a tapped (group, child)
	 * pair maps straight to its id, serial and link ids.
	 */
	private List<List<DeviceInfo>> listDeviceInfo;
	/**
	 * Set on each device tap and read later by the password menu item, so it refers to the most
	 * recently tapped device.
	 */
	private Integer deviceId;
	private SharedPreferences sp;
	
	private GPSRootActivity menuWindow;
	private View.OnClickListener itemsOnClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_menu_item);

		// Missing keys give an empty string, which then goes into the request paths unchanged.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		userId = sp.getString("userId", "");
		password = sp.getString("password", "");
		
		// initView must run first because initHandler attaches a listener to tv_add_gps, which
		// initView looks up; handler_load must exist before queryDeviceData passes it to NetWork.
		initView();
		initHandler();

		queryDeviceData();
	}

	/**
	 * 查询设备列表
	 * */
	private void queryDeviceData() {
		// The reply is delivered to handler_load, which decodes it and refreshes the adapter.
		NetWork.queryInfo(handler_load, "http://app.service.example:8080/adminportal/api/device/viewTree/"+userId,1);
	}
	
	private void initView() {
		tv_add_gps = (TextView) findViewById(R.id.tv_add_gps);
		adapter = new GpsMenuAdapter(this);
		exList = (ExpandableListView) findViewById(R.id.content_list);
		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		
		exList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("I am LongClick!!!");
				// Both positions come from tags on the row view; a child position of -1 marks a
				// group header rather than a device row.
				int groupPos = (Integer)view.getTag(R.id.groupName);
				int childPos = (Integer)view.getTag(R.id.ct_name);
				
				if(childPos==-1){//点在分组栏
					System.out.println("I am LongClick group!!!"+groupData.get(groupPos).get("group_text").toString());
					Intent intent = new Intent();
					// The caller gets a type code plus the group label, so it can tell a group
					// choice from a device choice.
					intent.putExtra("type", CommandType.GPS_SELECT_TYPE_GROUP.getCode());
					intent.putExtra("name", groupData.get(groupPos).get("group_text").toString());
					setResult(201,intent);
					finish();
				}else{//点设备列表
					System.out.println("I am LongClick child!!!"+childData.get(groupPos).get(childPos).get("child_text2").toString());
					Intent intent = new Intent();
					intent.putExtra("type", CommandType.GPS_SELECT_TYPE_SN.getCode());
					// For a device, the serial number is returned rather than the alias.
					intent.putExtra("name", childData.get(groupPos).get(childPos).get("child_text2").toString());
					setResult(201,intent);
					finish();
				}
				return false;
			}
		});
		
		// 增加单击事件
		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				System.out.println("I am clicked!!!");
				
				// The popup is drawn at the tapped row's top, 160 pixels right of the row's left
				// edge on screen.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				
				//设备信息
				DeviceInfo tmp_DeviceInfo = listDeviceInfo.get(groupPosition).get(childPosition);
				//设备id
				deviceId = tmp_DeviceInfo.getId();
				
				// 更多
				menuWindow = new GPSRootActivity(GpsMenuActivity.this, itemsOnClick);
				menuWindow.setStrSelecedSN(tmp_DeviceInfo.getSn());
				// The link ids are passed as strings because the popup setters take text.
				menuWindow.setLinkId(tmp_DeviceInfo.getLinkId().toString());
				menuWindow.setUlinkId(tmp_DeviceInfo.getuLinkId().toString());
				menuWindow.setHandler_update(handler_update);
				menuWindow.setNikename(tmp_DeviceInfo.getAlias());
				
				menuWindow.showAtLocation(exList,Gravity.TOP|Gravity.LEFT,location[0]+160,location[1]);
				
				return false;
			}
		});
		
		// Assigned after the child-click listener is registered; this works because the listener
		// reads itemsOnClick only when a device is tapped, after initView has finished.
		itemsOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				//修改密码
				case R.id.tv_modify_password:
					Intent intent_modify_password = new Intent(GpsMenuActivity.this,WebViewActivity.class);
					String strURL = "http://app.service.example:8080/app/view/main.html?page=dmpwd";
					strURL += "&user=" + userId;
					// Uses the device id stored by the most recent child tap.
					strURL += "&device=" + deviceId.toString();
					intent_modify_password.putExtra("url",strURL);
					intent_modify_password.putExtra("title", "修改设备密码");
					// Request code 300 lets onActivityResult reload the list when the page returns
					// 200.
					startActivityForResult(intent_modify_password,300);
					menuWindow.dismiss();
					break;
				default:
						break;
				}
			}
		};
	}

	private void initHandler() {
		tv_add_gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(GpsMenuActivity.this, WebViewActivity.class);
				String strURL = "http://app.service.example:8080/app/view/main.html?page=device";
				strURL += "&userId=" + userId;
				// The password is URI-encoded so characters such as '&' or '=' do not split the
				// query string.
				strURL += "&password=" + Uri.encode(password);
				intent.putExtra("url", strURL);
				intent.putExtra("title", "添加设备");
				startActivityForResult(intent,300);
				
			}
		});
		handler_load = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what value of 1 carries the response text in obj; any other value is treated
				// as a failed request.
				if (msg.what == 1) {
					// 响应结果
					String data = msg.obj.toString();
					if (data != null && !"".equals(data)) {
						try {
							JSONObject obj;
							obj = new JSONObject(data);
							String state = obj.getString("code");
							// The value is not used, but the call throws JSONException when "data"
							// is absent, which sends control to the catch block.
							obj.getString("data");
							// Code "0" builds the list from "data", and "1" passes an empty array,
							// which clears the list. Code "-1" shows an error toast; any other
							// code leaves the list unchanged.
							if ("0".equals(state)) {
								encodeDeviceData(obj.getJSONArray("data"));
							} else if ("1".equals(state)) {// 空!
								encodeDeviceData(new JSONArray());
							} else if ("-1".equals(state)) {
								showToast("系统异常");
							}
						} catch (JSONException e) {
							NetWork.closeLoading(GpsMenuActivity.this);
							e.printStackTrace();
						}
					}
					NetWork.closeLoading(GpsMenuActivity.this);

				} else {
					NetWork.closeLoading(GpsMenuActivity.this);
					// 请求异常
					ToastUtil.showToast(GpsMenuActivity.this, "服务器连接超时，请稍后再试");
				}
			}
		};
		// Given to each popup; a what value of 1 from the popup triggers a fresh query.
		handler_update = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg.what == 1){
					queryDeviceData();					
				}
			}
		};
	}

	/**
	 * 解析设备信息
	 * */
	private void encodeDeviceData(JSONArray in_jsonArray) {
		// A null array returns early and keeps the list as it was.
		if (in_jsonArray == null) {
			return;
		}
		// The old rows are cleared and listDeviceInfo is replaced, so a reload never appends to
		// stale data.
		groupData.clear();
		childData.clear();
		try {
			listDeviceInfo = new ArrayList<List<DeviceInfo>>();
			JSONObject ojGroup;
			// For example, [{"name":"A","devices":[{"alias":"x","sn":"9",...}]}] yields groupData
			// [{group_text=A}], childData [[{child_text1=x, child_text2=9}]] and one DeviceInfo in
			// listDeviceInfo.get(0).
			for (int i = 0; i < in_jsonArray.length(); i++) {
				ojGroup = in_jsonArray.getJSONObject(i);
				if (ojGroup != null) {
					List<DeviceInfo> tmp_data = (List<DeviceInfo>) FieldUtils.convertBeanByJsonArr(
                            DeviceInfo.class, ojGroup.getString("devices"));
					listDeviceInfo.add(tmp_data);
					
					// 第一级菜单
					Map<String, String> curGroupMap = new HashMap<String, String>();
					// The map is added before it is filled; the list holds the same reference, so
					// the later put is still seen.
					groupData.add(curGroupMap);
					curGroupMap.put("group_text", ojGroup.getString("name"));

					// 第二级菜单
					JSONArray childrenJsonArray = ojGroup.getJSONArray("devices");
					if (childrenJsonArray != null) {
						List<Map<String, String>> children = new ArrayList<Map<String, String>>();
						JSONObject ojChild;
						for (int j = 0; j < childrenJsonArray.length(); j++) {
							ojChild = childrenJsonArray.getJSONObject(j);
							if (ojChild != null) {
								Map<String, String> curChildMap = new HashMap<String, String>();
								children.add(curChildMap);
								curChildMap.put("child_text1",ojChild.getString("alias"));
								curChildMap.put("child_text2",ojChild.getString("sn"));
							}
						}
						childData.add(children);
					}
				}
			}
		} catch (Exception ex) {
			// On any parse error, the groups built so far are still handed to the adapter.
			adapter.setGroupData(groupData, childData);
		}
		
		adapter.setGroupData(groupData, childData);
	}

	private void showToast(String in_strMessage) {
		ToastUtil.showToast(GpsMenuActivity.this, in_strMessage);
	}
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fl_reture:
			Intent intent = new Intent();
			// Result 200 with an empty intent tells the caller that nothing was selected.
			setResult(200, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded only for pages started with request 300 that report 200.
		if(resultCode==200 && 300==requestCode){
			queryDeviceData();
		}
	}
	
}
