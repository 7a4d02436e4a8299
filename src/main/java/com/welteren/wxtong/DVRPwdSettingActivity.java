/*
 * Changes the device administrator password and then syncs it to the web service. onCreate reads
 * userId from preferences and the device ids from the intent, registers for user callbacks and
 * asks the device for its parameters. callBackUserParams stores the three user and password pairs
 * and posts PARAMS, which sets successFlag. Saving checks the input, compares the old password
 * with the stored admin password, then sends a web request and pushes the user table to the
 * device. The device result comes back as a message whose what equals the result value. SUCCESS
 * starts a server sync, and save_handler reboots the device and closes once the server answers
 * data "1".
 */
package com.welteren.wxtong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.NetWork;
import com.itvcp.tools.net.ItvNet;
import com.itvcp.tools.net.ItvNetListener;
import com.lingdian.common.tools.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class DVRPwdSettingActivity extends Activity implements BridgeService.UserInterface{

	private final int TIMEOUT = 3000;
	/**
	 * These values also serve as message codes; FAILED and SUCCESS match the result values that
	 * callBackSetSystemParamsResult forwards unchanged.
	 */
	private final int FAILED = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 3;
	private TextView tv_page_title;
	private Button btn_pwd_save;
	private EditText et_pwd_newpwd,et_pwd_confirm_pwd;
	private EditText et_pwd_devicepwd;
	
	private Handler mHandler;
	private String cameraName;
	
	/**
	 * Stays false until the device has sent its user list, and savePwdOperation refuses to save
	 * while it is false.
	 */
	private boolean successFlag = false;
	private int CAMERAPARAM = -1;
	
	private Handler save_handler;
	/**
	 * Copies of the device's user table, sent back unchanged with the new password in
	 * PPPPUserSetting.
	 */
	private String operatorName = "";
	private String operatorPwd = "";
	private String visitorName = "";
	private String visitorPwd = "";
	private String adminName = "";
	private String adminPwd = "";
	
	Context context = null;
	private SharedPreferences sp;
	
	private String userId = null;
	private String strDID = null;
	private String deviceId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_pwd_setting);
		context = this;
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		userId = sp.getString("userId", "");
		deviceId = getIntent().getStringExtra("deviceId");
		strDID = getIntent().getStringExtra("did");
		
		initView();
		initHandler();
		
		BridgeService.setUserInterface(this);
		// Requests parameter set 4; until callBackUserParams runs and PARAMS is handled, saving is
		// refused.
		NativeCaller.PPPPGetSystemParams(strDID, 4);
	}
	
	public void initView(){
		
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("密码设置");
		
		et_pwd_devicepwd = (EditText)findViewById(R.id.et_pwd_devicepwd);
		et_pwd_newpwd = (EditText)findViewById(R.id.et_pwd_newpwd);
		et_pwd_confirm_pwd = (EditText)findViewById(R.id.et_pwd_confirm_pwd);
		
		
		btn_pwd_save = (Button)findViewById(R.id.btn_pwd_save);
	}
	
	/**
	 * Checks run in order: all three fields filled, new equals confirm, new is not a simple
	 * password, user table loaded, old equals the device admin password. The first failure shows a
	 * toast and stops.
	 */
	private void savePwdOperation() {
		String devicepwd = et_pwd_devicepwd.getText().toString();//旧密码输入
		String newpwd = et_pwd_newpwd.getText().toString();//新密码输入
		String conpwd = et_pwd_confirm_pwd.getText().toString();//确认密码输入
		
		if(Tools.isEmpty(devicepwd) || Tools.isEmpty(newpwd) || Tools.isEmpty(conpwd))
		{
			Toast.makeText(this,"请输入完整的信息",Toast.LENGTH_SHORT).show();
			return;
		}
		if(!newpwd.equals(conpwd))
		{
			Toast.makeText(this,"新密码和确认密码不一致",Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicFunction.isSimplePwd(newpwd))
		{
			Toast.makeText(this,"密码过于简单，请使用数字与字母组合",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (successFlag) {// 已获取设备用户参数
			
			Log.d("demoapp", "adminName:"+adminName);
			// Compares against the password the device reported, not a stored one, so the check
			// only works after the user table has loaded.
			if (!devicepwd.equals(adminPwd)) {
				showToast(R.string.old_pwd_wrong);
				return;
			}
			
			//修改数据库管理员密码
			String transUrl = "http://mall.demoapp.example/IPCamera/ipcamera_pwd.php?id=" + deviceId + "&newpwd=" + Uri.encode(newpwd);
			// Both listener methods are empty, so the outcome of this request has no effect on the
			// screen.
			ItvNet.getInstance().SendGet(context, transUrl, new ItvNetListener() {

				@Override
				public void onResponseError(VolleyError error) {
				}

				@Override
				public void onResponse(JSONObject response) {
				}
			});
			
			// Only the admin password changes; the visitor and operator entries go back as the
			// device reported them.
			NativeCaller.PPPPUserSetting(strDID, visitorName,visitorPwd,operatorName,operatorPwd,adminName, newpwd);
	
		} else {
			showToast(R.string.user_set_failed);
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	public void initHandler() {

		btn_pwd_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePwdOperation();
			}
		});
		
		// Only SUCCESS is handled; msg.obj is parsed as JSON. A data value of "1" reboots the
		// device and closes the screen, and any other value is shown as a toast. Parse errors are
		// only logged.
		save_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					try {
						JSONObject jObj = new JSONObject(msg.obj.toString());
						String data = jObj.getString("data");
						if ("1".equals(data)) {
							showToast(R.string.user_set_success);
							NativeCaller.PPPPRebootDevice(strDID);
							finish();
						}else{
							Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Log.e("save_handler", e.getMessage(), e);
					}
					break;
				}
			}
		};
		
		// Runs on the main thread. PARAMS enables saving, SUCCESS means the device accepted the
		// change, and FAILED shows an error.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PARAMS:
					successFlag = true;
					break;
				case SUCCESS:
					// 设备密码修改成功，同步到服务器
					if(!PublicFunction.isSimplePwd(et_pwd_newpwd.getText().toString())){
						StringBuffer param = new StringBuffer();
						String devicepwd = et_pwd_devicepwd.getText().toString();//旧密码输入
						String newpwd = et_pwd_newpwd.getText().toString();//新密码输入

						param.append("&id=").append(deviceId)
						.append("&userId=").append(userId)
						.append("&devicepwd=").append(Uri.encode(devicepwd))
						.append("&newpwd=").append(Uri.encode(newpwd));
						NetWork.queryInfo(save_handler,"http://app.demoapp.example:8080/adminportal/api/device/modifypwd?"+param.toString(),2);
					}else{
						Toast.makeText(context, "密码过于简单，请使用数字与字母组合", Toast.LENGTH_SHORT).show();
					}
					break;
				case FAILED:
					showToast(R.string.user_set_failed);
					break;
				}
			};
		};
	}

	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.fl_reture:
				finish();
				break;
		}
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		adminName = user3;
		adminPwd = pwd3;
		operatorName = user2;
		operatorPwd = pwd2;
		visitorName = user1;
		visitorPwd = pwd1;
		
		Log.e("用户信息", "管理员名称"+adminName);
		
		mHandler.sendEmptyMessage(PARAMS);
	}
	
	@Override
	public void callBackPPPPMsgNotifyData(String did, int MsgType, int param) {
		
	}
	
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
		// The result goes through unchanged, e.g. 1 starts the server sync, 0 shows failure, 3
		// would be handled like PARAMS, and other values are ignored.
		mHandler.sendEmptyMessage(result);
	}
	
	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes a string resource id and uses LENGTH_LONG, unlike the String overload.
	 */
	public void showToast(int rid) {
		Toast.makeText(this, getResources().getString(rid), Toast.LENGTH_LONG).show();
	}
}
