/*
 * Signs a user in through a form. doLogin sends the typed account and password to a login
 * endpoint, and three Handlers then handle the replies on the main thread, one after another.
 * handler_load stores the profile in the default SharedPreferences and asks the mall for a value.
 * handlerLoginMallCode turns that value into a mall code and sends the mall login, and
 * handlerLoginMall stores the mall points and balance and closes the screen. The preferences are
 * the shared state: onStart reads them back to prefill the form, and later handlers read the
 * account that earlier ones wrote.
 */
package com.welteren.wxtong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welteren.module.utils.HttpOperate;
import com.welteren.module.utils.PwdPolicyUtils;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.ToastUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes that keep a reference to this activity; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {
	private EditText et_username;
	private EditText et_password;
	private CheckBox cb_auto_login;
	private Button btnLogin;
	private Button btnCancel;
	private TextView btnRegister;
	private TextView tv_findback_pwd;
	private CheckBox cb_password;
	/**
	 * Default preferences; the keys written here, such as account, password, userId and mallCode,
	 * are read back in onStart and by the chained handlers.
	 */
	private SharedPreferences sp;
	private Handler handlerLoginMall;
	private Handler handlerLoginMallCode;
	private Handler handler_load;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		mContext = this;
		initView();
		initHandler();
	}

	/**
	 * Opens cls and closes this screen; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance
	 * of cls in the task forward instead of stacking a new one.
	 */
	public void intentActivity(Class <?> cls){
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	
	public void initView(){
		
		btnRegister = (TextView) findViewById(R.id.Register);
		btnLogin  = (Button) findViewById(R.id.Login);
		btnCancel = (Button) findViewById(R.id.cancel);
		tv_findback_pwd = (TextView) findViewById (R.id.tv_findback_pwd);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_password = (CheckBox) findViewById(R.id.cb_password);
		cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
		// One shared listener dispatches on view id; the two checkboxes fall to the default
		// branch, so their state is only read when a login reply arrives.
		btnRegister.setOnClickListener(myOnClickListener);
		btnLogin.setOnClickListener(myOnClickListener);
		tv_findback_pwd.setOnClickListener(myOnClickListener);
		cb_password.setOnClickListener(myOnClickListener);
		cb_auto_login.setOnClickListener(myOnClickListener);
		btnCancel.setOnClickListener(myOnClickListener);
	}
	
	public void initHandler(){
		handlerLoginMallCode = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// In every handler, what == 1 marks a reply whose body is in obj; any other value
				// is shown as a server timeout.
				if(msg.what == 1){
					String data = msg.obj.toString();
					if(data == null || "".equals(data)){
					}else{
						// The account was written by handler_load just before this request, so it
						// is the one the server returned for this login.
						String account = sp.getString("account", "");
						// The mall code joins the md5 of the returned value, the md5 of the
						// account and the plain account, in that order, and is saved under
						// mallCode before it is sent.
						String code = PwdPolicyUtils.md5(data)+ PwdPolicyUtils.md5(account) + account;
						sp.edit().putString("mallCode", code).commit();
						String url = "http://mall.example/login_app.php?uid="+ account+"&r="+code ;
						NetWork.queryInfo(handlerLoginMall, url,1);
					}
					// The loading indicator is closed here while the mall login is still pending.
					NetWork.closeLoading(LoginActivity.this);
				}else{
					NetWork.closeLoading(LoginActivity.this);
					ToastUtil.showToast(LoginActivity.this, "服务器连接超时，请稍后再试");
				}
			}
		};
		
		handlerLoginMall = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					String data = msg.obj.toString();
					if("".equals(data) || data == null){
					}else{
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							// Only code "0" saves the fields m and mv as mall points and balance
							// and finishes the activity; any other code shows a failure toast and
							// the screen stays open.
							if("0".equals(state)){
								sp.edit().putString("mallIntegral", obj.getString("m")).commit();
								sp.edit().putString("mallBalance", obj.getString("mv")).commit();
								finish();
							}else{
								ToastUtil.showToast(LoginActivity.this, "登录失败，请稍后再试");
							}
							NetWork.closeLoading(LoginActivity.this);
						} catch (JSONException e) {
							NetWork.closeLoading(LoginActivity.this);
							e.printStackTrace();
						}
					}
					NetWork.closeLoading(LoginActivity.this);
				}else{
					NetWork.closeLoading(LoginActivity.this);
					ToastUtil.showToast(LoginActivity.this, "服务器连接超时，请稍后再试");
				}
			}
		};
		
		handler_load = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					String data = msg.obj.toString();
					if("".equals(data) || data == null){
					}else{
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							// Read before the state check; when code is "1", this string is an
							// error id such as 200001 or 100001 that picks the toast text.
							String result =  obj.getString("data");
							if("0".equals(state)){
								JSONObject json = obj.getJSONObject("data");
								sp.edit().putString("userId", json.getString("id")).commit();
								sp.edit().putString("account", json.getString("account")).commit();
								// Each value is committed separately; the checkbox states are
								// taken when the reply arrives, not when the button was pressed.
								sp.edit().putBoolean("recodePwd", cb_password.isChecked()).commit();
								sp.edit().putString("password", json.getString("password")).commit();
								sp.edit().putInt("integral", json.getInt("integral")).commit();
								sp.edit().putInt("currency", json.getInt("currency")).commit();
								sp.edit().putString("userLevelName", json.getString("userLevelName")).commit();
								sp.edit().putInt("userLevel", json.getInt("userLevel")).commit();
								sp.edit().putBoolean("loadState", true).commit();
								sp.edit().putBoolean("isLoad", true).commit();
								// The whole raw reply is kept as well, under loaddata.
								sp.edit().putString("loaddata", data).commit();//保存这份
								sp.edit().putBoolean("autologin", cb_auto_login.isChecked()).commit();
								
								// The second step uses the account returned by the server plus
								// g=1; handlerLoginMallCode goes on only if its reply comes with
								// what == 1.
								String url = "http://mall.example/login_app.php?uid="+ json.getString("account") +"&g=1";
								HttpOperate.doRequest(mContext, handlerLoginMallCode, "value", url, 1);
							}else if("1".equals(state)){
								if("200001".equals(result)){
									ToastUtil.showToast(LoginActivity.this, "登陆失败, 账号或密码错误！");
								}else if("100001".equals(result)){
									ToastUtil.showToast(LoginActivity.this, "登陆失败, 参数错误！");
								}else{
									ToastUtil.showToast(LoginActivity.this, "登陆失败, 其它错误！");
								}
							}else if("-1".equals(state)){
								ToastUtil.showToast(LoginActivity.this, "系统异常");
							}
						} catch (JSONException e) {
							NetWork.closeLoading(LoginActivity.this);
							e.printStackTrace();
						}
					}
					// Runs after both the try and the catch, so the JSONException path calls
					// closeLoading twice.
					NetWork.closeLoading(LoginActivity.this);
				}else{
					NetWork.closeLoading(LoginActivity.this);
					ToastUtil.showToast(LoginActivity.this, "服务器连接超时，请稍后再试");
				}
			}
		};
	}
	
	
	View.OnClickListener myOnClickListener=new View.OnClickListener(){  
    	@Override
    	public void onClick(View v) {  
    		switch(v.getId()){
	    		case R.id.Register:
	    			intentActivity(RegisterActivity.class);
	    		    break;
    			case R.id.Login:
    				doLogin();
    				break;
    			case R.id.cancel:
    				finish();
    				break;
    			case R.id.tv_findback_pwd:
    				Intent intent = new Intent();
    				intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
    				startActivity(intent);
    				break;
				default:
    				break; 
    		}
    	}
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		
		// Prefills the form from preferences before super.onStart; the password is restored only
		// when recodePwd was true at the last successful login.
		et_username.setText(sp.getString("account", ""));
		if(!sp.getBoolean("recodePwd", false)){
			et_password.setText("");
		}else{
			et_password.setText(sp.getString("password", ""));
		}
		cb_auto_login.setChecked(sp.getBoolean("autologin", false));
		cb_password.setChecked(sp.getBoolean("recodePwd", false));
		
		super.onStart();
	}
	
	private void doLogin() { 
		String password = et_password.getText().toString();
		String username = et_username.getText().toString();
		// Empty fields stop here with a toast; input made only of whitespace is not rejected.
		if("".equals(password) || "".equals(username)){
			ToastUtil.showToast(LoginActivity.this, "账号或密码不能为空！");
		}else{
			// A result of -1 from getAPNType shows a network-settings toast and sends nothing.
			if(NetWork.getAPNType(LoginActivity.this) == -1){
				ToastUtil.showToast(LoginActivity.this, "请检查你的网络设置！");
			}else{
				// Both values pass through Uri.encode, so characters such as & or = in a password
				// cannot break the query string; the reply goes to handler_load.
				NetWork.queryInfo(handler_load, "http://app.example:8080/adminportal/api/user/login/2?account="
						+ Uri.encode(username) + "&password=" + Uri.encode(password), 1);
				// The indicator opens after the request is queued; each handler closes it in both
				// its success and timeout branches.
				NetWork.openLoading(LoginActivity.this, "正在登录......");
				// Push registration binds the typed username, runs alongside the login request and
				// does not wait for its outcome; both callbacks only log.
				XGPushManager.registerPush(getApplicationContext(),username,new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.d("TPush", "注册成功，设备token为：" + data );
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg );	
					}
				});
			}
		}
	}
}
