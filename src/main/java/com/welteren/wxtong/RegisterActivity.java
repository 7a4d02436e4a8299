/*
 * Registers a new account by phone number, password and an SMS verification code. The code request
 * sets a 120-second cooldown from a timestamp saved in default SharedPreferences, and a one-second
 * timer shows the countdown on the code button. On submit, CheckData validates the form and fills
 * the shared parameters list. A background myRequest posts that list and reports back through
 * handler_zhuce with what codes 0, -1 or -2, which the handler turns into a login dialog or a
 * toast.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	//标题栏
	private ImageView iv_return;
	private FrameLayout fl_reture;
	private TextView tv_title;
	
	private int height;
	private RelativeLayout rl_info;
	private CheckBox ck_agree;
	private TextView tv_deal,tv_zhuce_submit;
	private EditText et_name,et_password,et_password_agin,et_code,et_recommend_id;
	
	
	private TextView tv_page_title;    //中间标题
	
	private Handler handler_zhuce;
	List<NameValuePair> parameters;    //参数
	
	private Button bt_get_code;
	LinearLayout ll_bottom;
	private SharedPreferences sp;
	
	
	/**
	 * Time of the last code request, in milliseconds; both doClick and the timer measure the
	 * 120-second cooldown from it.
	 */
	private long mExitTime;
	private Timer timerGetCode;
	private Handler getCodeHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);
		tv_page_title=(TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("注  册");
		tv_page_title.setTextColor(Color.parseColor("#FFFFFF"));
		
		sp=PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
		// Read from preferences so the cooldown still holds after the activity is closed and
		// reopened; 0 means no earlier request, so the button starts enabled.
		mExitTime = sp.getLong("mExitTime", 0);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels; 
		initHandler();
		initView();
	}
	
	/*
	 * 初始化所有Handler
	 */
	public void initHandler() {
		// Runs on the main thread; each branch first closes the loading indicator that CheckData
		// opened.
		handler_zhuce=new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what==0) {
					NetWork.closeLoading(RegisterActivity.this);
					new AlertDialog.Builder(RegisterActivity.this).setMessage("恭喜您 ，注册成功！请登录")
							.setPositiveButton("马上登录",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent=new Intent();
									intent.setClass(RegisterActivity.this, LoginActivity.class);
									startActivity(intent);
									RegisterActivity.this.finish();
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									RegisterActivity.this.finish();
								}
							}).create().show();
				}
				if (msg.what==-1) {
					NetWork.closeLoading(RegisterActivity.this);
					ToastUtil.showToast(RegisterActivity.this,msg.obj.toString());
				}
				if (msg.what==-2) {
					NetWork.closeLoading(RegisterActivity.this);
					ToastUtil.showToast(RegisterActivity.this, "非常抱歉，注册失败，服务器异常！");
				}
			};
		};
		// The timer thread cannot touch views, so each tick is posted here to update the button on
		// the main thread.
		getCodeHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				checkGetCodeTimeOut();
			}
		};

		// A daemon thread ticking from time 0 every 1000 ms until onDestroy cancels it.
		timerGetCode = new Timer(true);//守护线程定时器
		timerGetCode.schedule(new TimerTask(){
			@Override
			public void run() {
				getCodeHandler.obtainMessage().sendToTarget();//每秒循环一次
			}
		}, 0, 1000);//定时器生效
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no updates reach the button after the activity is gone.
		timerGetCode.cancel();
	}
	
	/**
	 * Enables the button once more than 120000 ms have passed; otherwise disables it and shows the
	 * whole seconds left, truncated by integer division, for example 35000 ms elapsed gives
	 * (120000-35000)/1000 = 85, shown as "85s".
	 */
	public void checkGetCodeTimeOut() {
		long elapsed = System.currentTimeMillis() - mExitTime;
		if (elapsed > 120000) {
			if (bt_get_code != null) {
				bt_get_code.setEnabled(true);
				bt_get_code.setText("获取验证码");
			}
		} else {
			if (bt_get_code != null) {
				bt_get_code.setEnabled(false);
				long time = (120000 - elapsed) / 1000;
				bt_get_code.setText(time + "s");
			}
		}
	}
	
	
	/**
	 * 用来初始化各个控件
	 */
	public void initView() {
		rl_info=(RelativeLayout) findViewById(R.id.rl_info);
		ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
		ck_agree = (CheckBox) findViewById(R.id.ck_agree);
		tv_zhuce_submit=(TextView) findViewById(R.id.tv_zhuce_submit);
		ck_agree.setChecked(false);
		tv_zhuce_submit.setClickable(false);
		tv_zhuce_submit.setBackgroundResource(R.drawable.zhuce_bg_org);
		
		et_name=(EditText) findViewById(R.id.et_name);
		et_password=(EditText) findViewById(R.id.et_password);
		et_password_agin=(EditText) findViewById(R.id.et_password_agin);
		bt_get_code=(Button) findViewById(R.id.bt_get_code);
		et_code=(EditText) findViewById(R.id.et_code);
		et_recommend_id=(EditText) findViewById(R.id.et_recommend_id);
	}
	
	/**
	 * Dispatches clicks by view id; the phone text is read up front because only the code-request
	 * branch uses it.
	 */
	public void doClick(View v) {
		final String phone = et_name.getText().toString();
		switch (v.getId()) {
		case R.id.fl_reture:
			Intent intent_fl = new Intent();
			intent_fl.setClass(RegisterActivity.this, LoginActivity.class);
			// Finishes this screen before opening login, so back does not return to the form.
			RegisterActivity.this.finish();
			startActivity(intent_fl);
			break;
		case R.id.bt_get_code:
			if (phone==null||"".equals(phone)) {
				Toast.makeText(this,"请输入手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// A click inside the cooldown does nothing here; the timer keeps the button disabled
			// until the window ends.
			if (System.currentTimeMillis() - mExitTime > 120000) {
				mExitTime = System.currentTimeMillis();
				// commit() writes the timestamp synchronously so it is already saved for the next
				// launch.
				sp.edit().putLong("mExitTime", mExitTime).commit();
				if (bt_get_code != null) {
					bt_get_code.setEnabled(false);
				}
				// The phone number is URI-encoded into the request path; only a reply with what 1
				// produces a toast.
				NetWork.queryInfo(
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 1) {
									Toast.makeText(RegisterActivity.this, "已经把验证码发到手机上，请输入",
											Toast.LENGTH_SHORT).show();
								}
							}
						},
						"http://api.service.example:8080/adminportal/api/user/code/" + Uri.encode(phone), 1);

			}
			break;
		case R.id.ck_agree:
			// The submit view is clickable only while the agreement box is checked, matching the
			// unchecked start set in initView.
			if (!ck_agree.isChecked()) {
				tv_zhuce_submit.setClickable(false);
				tv_zhuce_submit.setBackgroundResource(R.drawable.zhuce_bg_org);
			}else {
				tv_zhuce_submit.setClickable(true);
				tv_zhuce_submit.setBackgroundResource(R.drawable.denglu_selector);
			}
			break;
		case R.id.tv_agree:
			Intent intent_deal = new Intent();
			intent_deal.setClass(RegisterActivity.this, DealActivity.class);
			RegisterActivity.this.finish();
			startActivity(intent_deal);
			RegisterActivity.this.overridePendingTransition(R.anim.open_setting, 0);
			break;
		case R.id.tv_zhuce_submit:
			CheckData();
		}

	}
	/**
	 * 验证注册的信息
	 */
	public void CheckData() {
		String recommendId=et_recommend_id.getText().toString();
		String name=et_name.getText().toString();
		String pwd=et_password.getText().toString();
		String pwd_agin=et_password_agin.getText().toString();
		String code=et_code.getText().toString();
		if ("".equals(code)) {
			Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(name)) {
			Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else if(!isCellphone(name)){
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(pwd) || "".equals(pwd_agin)) {
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if (!pwd.equals(pwd_agin)) {
			Toast.makeText(RegisterActivity.this, "两次密码输入不同，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		//密码简单验证
		if(PublicFunction.isSimplePwd(pwd)) {
			Toast.makeText(RegisterActivity.this, "密码过于简单，请使用数字与字母组合", Toast.LENGTH_SHORT).show();
			return;
		}
		int netType=NetWork.getAPNType(RegisterActivity.this);  //-1表示无网络
		if (netType==-1) {
			Toast.makeText(RegisterActivity.this, "请检查你的网络设置！", Toast.LENGTH_SHORT).show();
			return;
		}else {
			NetWork.openLoading(RegisterActivity.this, "正在注册中。。。");
			// A fresh list is built for each submit; myRequest reads this field from its own
			// thread after it is started.
			parameters=new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("account",name));
			parameters.add(new BasicNameValuePair("password",pwd));
			parameters.add(new BasicNameValuePair("code",code));
			// A fixed role value is always sent; the recommender id is added only when the field
			// is not empty.
			parameters.add(new BasicNameValuePair("role","2"));
			if(recommendId!=null&&!recommendId.isEmpty()){
				parameters.add(new BasicNameValuePair("recommendId",recommendId));  //推荐人非必填
			}
			new Thread(new myRequest()).start();
		}
	}
	
	class myRequest implements Runnable{
		@Override
		public void run() {
			HttpEntity entity=NetWork.getEntity("http://api.service.example:8080/adminportal/api/user/register", parameters,2);
			Message msg=handler_zhuce.obtainMessage();
			try {
				String result=EntityUtils.toString(entity);
				JSONObject obj=new JSONObject(result);
				if(obj.has("code")){
					if ("0".equals(obj.getString("code"))) {
						int re=obj.getInt("data");
						if (re==1) {
							msg.what=0;
						}else {
							msg.what=-1;
							msg.obj="";                    
						}
					} else {
						msg.what=-1;
						msg.obj=obj.getString("data");
					} }else{
						msg.what=-2;
					}

			}catch (Exception e) {
				e.printStackTrace();
				msg.what=-2;
			}
			// Sent once after every path, so the loading indicator is always closed.
			msg.sendToTarget();
		}
		
	}

	/** 是否是邮箱 */
	public static boolean isEmail(String strEmail) {
		// Accepts an address whose domain ends in a 2–3 letter suffix with an optional extra
		// 2-letter part.
		String strPattern = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/** 是否是手机号 */
	public  static boolean isCellphone(String str) {
		// Requires exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine digits; "13812345678"
		// matches, "12812345678" does not.
		Pattern pattern = Pattern.compile("[1][34578]\\d{9}");  //{9}表示的是数量
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

}
