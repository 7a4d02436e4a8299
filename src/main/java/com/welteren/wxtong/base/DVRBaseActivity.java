/*
 * Base activity for screens that list the user's DVR devices. initTask loads the device list into
 * MyApplication.listDVRUserDeviceInfo, and operationAccreditData then asks a settings endpoint,
 * once per device, whether the saved account is the owner, a relative or neither; for the first
 * two it starts a P2P session through NativeCaller. BridgeService callbacks report each device's
 * connection state and status text by device id, and the handlers update the matching list entry.
 * They retry other passwords after a login failure and post an empty message to mHandler, so that
 * the subclass's updateListView redraws on the main thread. context, sp and listview are read here
 * but never assigned in this class, so they must hold values before initTask runs.
 */
package com.welteren.wxtong.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.welteren.module.utils.PublicFunction;
import com.welteren.module.utils.ToastUtil;
import com.welteren.wxtong.MyApplication;
import com.welteren.wxtong.R;
import com.welteren.wxtong.customview.MyListView;
import com.welteren.wxtong.entity.DeviceSettingInfo;
import com.welteren.wxtong.entity.UserDeviceInfo;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;
import com.itvcp.tools.net.ItvNet;
import com.itvcp.tools.net.ItvNetListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public abstract class DVRBaseActivity extends Activity implements View.OnClickListener, BridgeService.IpcamClientInterface, BridgeService.CallBackMessageInterface{
	/**
	 * Static registry keyed by getKeyName(). The base getKeyName returns null, so without an
	 * override each new instance replaces the previous one under the null key.
	 */
	public static Map<String, DVRBaseActivity> mapDVRBaseActivity = new HashMap<String,  DVRBaseActivity>();
	
	/**
	 * 设备
	 */
	protected MyListView listview;
	protected long mExitTime;
	protected Context context = null;
	protected SharedPreferences sp;
	/**
	 * Created in onCreate on the main thread, so background callbacks can post to it and have
	 * updateListView run on the UI thread; what the message holds is ignored.
	 */
	private Handler mHandler;
	private ExecutorService cachedThreadPool;
	/**
	 * Has no handleMessage override, so the reply to the password-change request is received and
	 * dropped.
	 */
	private Handler modify_handler = new Handler();
	/**
	 * Replaced by a new handler on every operationAccreditData call.
	 */
	private Handler accredit_handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before content is set, which is why it runs here,
		// before a subclass calls setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mapDVRBaseActivity.put(getKeyName(), this);
		cachedThreadPool = Executors.newCachedThreadPool();
		mExitTime = System.currentTimeMillis();
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				updateListView();
			}
		};
	}
	/**
	 * 查询是否授权
	 */
	public void operationAccreditData(String sn){
		// A null serial sends no request and leaves the device's accreditType unchanged.
		if(sn != null){
			accredit_handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// what 1 matches the request code passed to NetWork.queryInfo below.
					switch (msg.what) {
					case 1:
						try {
							Class<DeviceSettingInfo> c = DeviceSettingInfo.class;
							String jsonData = new JSONObject(msg.obj.toString()).getJSONObject("data").toString();
							DeviceSettingInfo deviceSettingInfo = (DeviceSettingInfo)FieldUtils.convertBeanByJson(c, jsonData);
							// 0 means owner or unclaimed, 1 means relative and 2 means no rights.
							// For account "138": mobile "" gives 0, mobile "138" gives 0, mobile
							// "139" with kinsfolk "138,150" gives 1 by substring match, and mobile
							// "139" with null kinsfolk stays 2.
							Integer accreditType = 2;
							String account = sp.getString("account", "");
							if(account != null && deviceSettingInfo != null){
								String mobile=deviceSettingInfo.getMobile();
								String kinsfolk=deviceSettingInfo.getKinsfolk();
								if(mobile==null){
									accreditType = 0;
								}else{
									if("".equals(mobile)){
										accreditType = 0;
									}else if(account.equals(mobile)){
										accreditType = 0;
									}else{
										if(kinsfolk != null){
											if(kinsfolk.contains(account)){
												accreditType = 1;
											}
										}
									}
								}
							}
							
							// Only the first entry with the same serial is updated.
							for(UserDeviceInfo userDeviceInfo:MyApplication.listDVRUserDeviceInfo){
								if(userDeviceInfo.getDevice() != null){
									if(deviceSettingInfo != null && deviceSettingInfo.getSn().equals(userDeviceInfo.getDevice().getSn())){
										userDeviceInfo.setAccreditType(accreditType);
										// Owners and relatives get a fresh P2P session on a new
										// thread, because StartPPPPThread sleeps between its stop
										// and start calls.
										if(2 != accreditType){//操作授权
											new Thread(new StartPPPPThread(userDeviceInfo)).start();
										}
										mHandler.sendEmptyMessage(0);
										break;
									}
								}
							}
							
						} catch (JSONException e) {
							Log.e("operationAccreditData",e.getMessage(),e);
						}
						break;
					}
				}
			};
			// Request code 1 routes the reply to case 1 of accredit_handler.
			NetWork.queryInfo(accredit_handler, "http://app.camserver.example:8080/adminportal/api/setting/find?sn=" + sn,1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// No action here; subclasses override onClick to handle their views.
			v.getId();
		}
	}

	/**
	 * 存储SharedPreferences值公共方法
	 * 
	 * @param shareName
	 * @param key
	 * @param value
	 */
	public void putSharedPreferencesValue(String shareName, String key,
			Object value) {
		// This local sp shadows the field, so the named file is written and not the activity's
		// default preferences.
		SharedPreferences sp = this.getSharedPreferences(shareName);
		SharedPreferences.Editor editor = this.getEditor(sp);
		// A null key or value writes nothing. A value of any other type, such as Double, still
		// commits, but with no change.
		if (key != null && value != null) {
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			}
			editor.commit();
		}
	}

	/**
	 * 获取SharedPreferences 公共方法
	 */
	protected SharedPreferences getSharedPreferences(String name) {
		return getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 获取 Editor 公共方法
	 * 
	 * @param sp
	 * @return
	 */
	protected SharedPreferences.Editor getEditor(SharedPreferences sp) {
		if (sp != null) {
			return sp.edit();
		} else {
			return null;
		}
	}

	/**
	 * 提示公用方法
	 * 
	 * @param msg
	 */
	public void showOKDialog(CharSequence msg) {
		// msg must be non-null because of msg.toString(). Both the title and the button text are
		// empty strings.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setIcon(R.drawable.wxtong_64);
		dlg.setTitle("");
		dlg.setMessage(msg.toString());
		dlg.setPositiveButton("", null);
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化wxtong云数据
	 */
	public void initTask(String loadingText) {
		int netType = NetWork.getAPNType(DVRBaseActivity.this);
		// -1 is treated as no network: the user sees a toast, loading is closed and no request is
		// sent.
		if(netType == -1){
			ToastUtil.showToast(DVRBaseActivity.this, "请检查你的网络设置！");
			NetWork.closeLoading(DVRBaseActivity.this);
		}else{
			// userId comes from preferences and is empty when it has never been stored.
			String transUrl = "http://mall.camserver.example/IPCamera/ipcamera_request.php?userId="+sp.getString("userId", "");
			ItvNet.getInstance().SendGet(context, transUrl, new ItvNetListener() {
				
				@Override
				public void onResponseError(VolleyError error) {
					ToastUtil.showToast(context, "服务器连接超时");
					// Ends the pull-to-refresh so the list does not stay in its loading state.
					listview.onRefreshComplete();
				}
				
				@Override
				public void onResponse(JSONObject response) {
					try {
						Class<UserDeviceInfo> c = UserDeviceInfo.class;
						// Replaces the shared list wholesale; every callback below searches this
						// same list by serial.
						MyApplication.listDVRUserDeviceInfo = (List<UserDeviceInfo>) FieldUtils.convertBeanByJsonArr(c,
								response.getString("data"));
						for(UserDeviceInfo userDeviceInfo:MyApplication.listDVRUserDeviceInfo){
							if(userDeviceInfo.getDevice() != null){
								// Sends one authorization request for each entry that has a
								// device.
								operationAccreditData(userDeviceInfo.getDevice().getSn());
							}
						}
					} catch (JSONException e) {
						// If "data" is missing, getString throws before the assignment, so the
						// previous list stays and the screen is still refreshed.
						e.printStackTrace();
					}
					updateListView();
					listview.onRefreshComplete();
				}
			});
		}
	}
	
	/**
	 * Hook for subclasses; the base version does nothing.
	 */
	public void updateListView(){
		
	}

	class StartPPPPThread implements Runnable {
		UserDeviceInfo userDeviceInfo = new UserDeviceInfo();
		public StartPPPPThread(UserDeviceInfo userDeviceInfo) {
			this.userDeviceInfo = userDeviceInfo;
		}

		@Override
		public void run() {
			try {
				// Stops any old session, then waits 200 ms plus another 100 ms in startCameraPPPP
				// before starting again. Any exception, such as a null device, is swallowed.
				NativeCaller.StopPPPP(userDeviceInfo.getDevice().getSn());
				Thread.sleep(200);//start p2p
				startCameraPPPP(userDeviceInfo);
			} catch (Exception e) {
				
			}
		}
	}
	
	//向设备请求状态信息
	private void getDVRStatus(UserDeviceInfo userDeviceInfo) {
		if(userDeviceInfo != null && userDeviceInfo.getDevice() != null){
			// The device password is sent as both loginpas and pwd, with the user fixed to admin.
			String strCmd = "get_status.cgi?loginuse=admin&loginpas=";
			strCmd += userDeviceInfo.getDevice().getDevicepwd();
			strCmd += "&user=admin&pwd=";
			strCmd += userDeviceInfo.getDevice().getDevicepwd();
			NativeCaller.TransferMessage(userDeviceInfo.getDevice().getSn(), strCmd, 1);
		}
	}
	private void startCameraPPPP(UserDeviceInfo userDeviceInfo) {
		try {
			Thread.sleep(100);
			if(userDeviceInfo != null && userDeviceInfo.getDevice() != null){
				// The account is always set to admin, and a null password is replaced by the
				// default 888888 before connecting.
				userDeviceInfo.getDevice().setAccount("admin");
				
				if(userDeviceInfo.getDevice().getDevicepwd() == null){
					userDeviceInfo.getDevice().setDevicepwd("888888");
				}
				NativeCaller.StartPPPP(userDeviceInfo.getDevice().getSn(), userDeviceInfo.getDevice().getAccount(), 
						userDeviceInfo.getDevice().getDevicepwd(), 1, "");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void BSMsgNotifyData(String did,int type,int param) {
		for(UserDeviceInfo userDeviceInfo:MyApplication.listDVRUserDeviceInfo){
			if(userDeviceInfo.getDevice() != null){
				if(did.equals(userDeviceInfo.getDevice().getSn())){
					/** DVR状态获取 */
					getDVRStatus(userDeviceInfo);
					userDeviceInfo.setIsOnLine(param == 2);

					// Treated as a password error when the password is not already the default.
					// Example: with stored "abc" and new "xyz", the first failure tries "xyz", and
					// the second saves "xyz" and tries "888888". A later failure with "888888"
					// falls through to the else branch.
					if((6 == param || 8 == param) && !"888888".equals(userDeviceInfo.getDevice().getDevicepwd())){// 密码错误
						//自动修改密码为888888
						if(userDeviceInfo.getTimes() == 0){//第一次错误
							userDeviceInfo.getDevice().setDevicepwdOld(userDeviceInfo.getDevice().getDevicepwd());
							userDeviceInfo.getDevice().setDevicepwd(userDeviceInfo.getDevice().getNewDevicepwd());
							userDeviceInfo.setTimes(1);
						}else if(userDeviceInfo.getTimes() == 1){//第二次错误
							userDeviceInfo.getDevice().setNewDevicepwd(userDeviceInfo.getDevice().getDevicepwd());
							userDeviceInfo.getDevice().setDevicepwd("888888");
							userDeviceInfo.setTimes(2);
						}else if(userDeviceInfo.getTimes() >= 2){//获取的pwd错误
							userDeviceInfo.getDevice().setDevicepwd(userDeviceInfo.getDevice().getDevicepwdOld());//返回原来的密码
							userDeviceInfo.getDevice().setDevicepwdOld(null);
							userDeviceInfo.setIsGetstatus(true);
							mHandler.sendEmptyMessage(0);
							break;
						}
						
						// Reconnects with the password chosen above.
						NativeCaller.StopPPPP(userDeviceInfo.getDevice().getSn());
						new Thread(new StartPPPPThread(userDeviceInfo)).start();
						mHandler.sendEmptyMessage(0);
					}else{
						// On connection, a non-null devicepwdOld means a fallback password worked,
						// so the retry counter is reset and the server copy is updated.
						if(2 == param){
							userDeviceInfo.setIsGetstatus(true);
							if(userDeviceInfo.getDevice().getDevicepwdOld() != null){
								userDeviceInfo.setTimes(0);
								modifyDevicepwd(userDeviceInfo);
							}
							mHandler.sendEmptyMessage(0);
						}else if(1 == param || 0 == param){
							mHandler.sendEmptyMessage(0);
						}else{
							userDeviceInfo.setIsGetstatus(true);
							mHandler.sendEmptyMessage(0);
						}
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * 修改服务器上DVR设备密码
	 * */
	private void modifyDevicepwd(UserDeviceInfo userDeviceInfo) {
		// Sends the original (devicepwdOld) and working (devicepwd) passwords URI-encoded with
		// request code 2; the reply goes to modify_handler.
		if(userDeviceInfo.getDevice() != null){
			StringBuffer param = new StringBuffer();
			param.append("&id=").append(userDeviceInfo.getDeviceId())
			.append("&userId=").append(sp.getString("userId", ""))
			.append("&devicepwd=").append(Uri.encode(userDeviceInfo.getDevice().getDevicepwdOld()))
			.append("&newpwd=").append(Uri.encode(userDeviceInfo.getDevice().getDevicepwd()));
			
			String transUrl = "http://mall.camserver.example/IPCamera/ipcamera_changepwd.php?url=http://app.camserver.example:8080/adminportal/api/device/modifypwd"+param.toString();
			NetWork.queryInfo(modify_handler, transUrl, 2);
		}
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		
	}
	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		// Each value is the text between key=" and the following ";\r\n in the status reply.
		String strMac = PublicFunction.getValueForString(resultPbuf, "mac=\"", "\";\r\n");
		String stralias = PublicFunction.getValueForString(resultPbuf, "alias=\"", "\";\r\n");
		String strSysVersion = PublicFunction.getValueForString(resultPbuf, "sys_ver=\"", "\";\r\n");
		String [] arryVersionValues = strSysVersion.split("\\.");
		Boolean isJointAlarm = false;
		if((arryVersionValues.length>3))
		{
			if(("5".equals(arryVersionValues[1]))||("56".equals(arryVersionValues[1])))
			{
				isJointAlarm = true;
			}
		}
		
		// Stores the values on the first entry whose serial matches did, then redraws.
		for(UserDeviceInfo userDeviceInfo:MyApplication.listDVRUserDeviceInfo){
			if(userDeviceInfo.getDevice() != null){
				if(did.equals(userDeviceInfo.getDevice().getSn())){
					userDeviceInfo.setMac(strMac);
					userDeviceInfo.setOfficialName(stralias);
					userDeviceInfo.setIsJointAlarm(isJointAlarm);
					userDeviceInfo.setVersion(strSysVersion);
					mHandler.sendEmptyMessage(0);
					break;
				}
			}
		}
	}
	@Override
	public void CameraStatus(String did, int status) {
		
	}
	public void stopPlay(){
		try {
			// Blocks the calling thread for one second before stopping playback; from onDestroy
			// this is the main thread.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MyApplication.stopPlay();
	}
	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		
	}
	
	@Override
	protected void onDestroy() {
		stopPlay();
		super.onDestroy();
	}
	/**
	 * Subclasses override this to pick their key in mapDVRBaseActivity.
	 */
	public String getKeyName(){
		return null;
	}
}
