/*
 * Lets the user view and edit a device's authorization settings, which hold one main bound mobile
 * number and up to three extra authorized numbers. onCreate reads the account from default
 * preferences and the device id from the "did" extra, then builds the views and listeners before
 * it requests the current settings. accredit_handler parses the reply into deviceSettingInfo,
 * fills the fields and gives the extra numbers to the spinner. Saving checks every number, sends
 * the form together with the loaded settings id, and save_handler closes the screen when the
 * server reports success.
 */
package com.welteren.wxtong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.module.spinner.CustomerNormalSpinner;
import com.welteren.wxtong.entity.DeviceSettingInfo;
import com.welteren.wxtong.popupwindow.SelectAccreditPopupWindow;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;
import com.lingdian.common.tools.util.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DVRAccreditSettingActivity extends Activity{
	Context context=null;
	private Button btn_accredit_save,btn_accredit_select;
	private EditText et_accredit_mobile;
	private EditText et_accredit_kinsfolk_one,et_accredit_kinsfolk_two,et_accredit_kinsfolk_three;
	private TextView tv_page_title; 
	private CustomerNormalSpinner  sp_accredit_mobile;
	private ArrayAdapter<String> adapter_accredit;
	private ArrayList<String> list_accredit;
    /**
     * Class-level reference to the selector popup. It is replaced on every select click and
     * cleared in onDestroy.
     */
    public static  SelectAccreditPopupWindow popupWindow=null;
	private String account=null;
	private String strDID=null;
	   
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_accredit_setting);
		context=this;
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		account=sp.getString("account", null);
	
		strDID=getIntent().getStringExtra("did");
		deviceSettingInfo=new DeviceSettingInfo();
		list_accredit=new ArrayList<String>();
		initView();
		// initHandler must run before initAccreditData, because the request is handed
		// accredit_handler; if the order were swapped, that field would still be null when the
		// request is made.
		initHandler();
		initAccreditData();
	}
	/**
	 * Starts as a fresh instance and is replaced by the parsed server settings in
	 * accredit_handler. Its id is the one sent in the save request.
	 */
	private DeviceSettingInfo deviceSettingInfo;
	public void initView(){
		sp_accredit_mobile=(CustomerNormalSpinner) findViewById(R.id.sp_accredit_mobile);
		
		tv_page_title=(TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("授权设置");
		
		 et_accredit_mobile=(EditText) findViewById(R.id.et_accredit_mobile);
		 et_accredit_kinsfolk_one=(EditText) findViewById(R.id.et_accredit_kinsfolk_one);
		 et_accredit_kinsfolk_two=(EditText) findViewById(R.id.et_accredit_kinsfolk_two);
		 et_accredit_kinsfolk_three=(EditText) findViewById(R.id.et_accredit_kinsfolk_three);
		 btn_accredit_save=(Button) findViewById(R.id.btn_accredit_save);
		 btn_accredit_select=(Button)findViewById(R.id.btn_accredit_select);
	}
	// Returns true when the number is NOT a valid mobile number
	private Boolean checkMobile(String mobile){
		// Accepts exactly 11 digits with a leading 1. For example, "13000000001" matches, while
		// "23000000001" and "1300" do not.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobile);
		if(!m.matches()){
			return true;
		}else{
			return false;
		}
	}
	private void saveAccreditOperation(){
		StringBuffer param=new StringBuffer();
		String mobile=et_accredit_mobile.getText().toString();
		// The main number is required. If it is empty, a prompt toast is shown; if it is filled
		// but badly formed, a format toast is shown. In both cases nothing is sent.
		if(mobile!=null && !"".equals(mobile)){
			if(checkMobile(mobile)){
				Toast.makeText(this, "输入主绑定号码格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			Toast.makeText(this, "请输入主绑定号码", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuffer kinsfolk=new StringBuffer();
		String one=et_accredit_kinsfolk_one.getText().toString();
		// The three extra numbers are optional and are only format-checked when non-empty. The
		// first bad one stops the save, so later fields are not checked.
		if(!Tools.isEmpty(one) && checkMobile(one)){
			Toast.makeText(this, "输入1授权绑定号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String two=et_accredit_kinsfolk_two.getText().toString();
		if(!Tools.isEmpty(two) && checkMobile(two)){
			Toast.makeText(this, "输入2授权绑定号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String three=et_accredit_kinsfolk_three.getText().toString();
		if(!Tools.isEmpty(three) && checkMobile(three)){
			Toast.makeText(this, "输入3授权绑定号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		// Each non-empty number is followed by a comma. For example, one="13000000001", two empty
		// and three="13000000003" give "13000000001,13000000003,". With no extra numbers, kinsfolk
		// stays empty.
		if(!Tools.isEmpty(one)){
			kinsfolk.append(one).append(",");
		}
		if(!Tools.isEmpty(two)){
			kinsfolk.append(two).append(",");
		}
		if(!Tools.isEmpty(three)){
			kinsfolk.append(three).append(",");
		}
		param.append("id=").append(deviceSettingInfo.getId())
		.append("&sn=").append(strDID)
		.append("&account=").append(account)
		.append("&mobile=").append(mobile)
		.append("&kinsfolk=").append(kinsfolk);
		
		String transUrl="http://mall.vendor.example/IPCamera/ipcamera_addshare.php?url=http://app.vendor.example:8080/adminportal/api/setting/modify&"+param.toString();
		// The reply is delivered to save_handler.
		NetWork.queryInfo(save_handler, transUrl, 2);
		
	}
	private void initAccreditData(){
		// Without a device id no load is made, so the fields stay empty and deviceSettingInfo
		// keeps its fresh instance.
		if(strDID!=null){
			String  url ="http://app.vendor.example:8080/adminportal/api/setting/find?sn=" + strDID;
			NetWork.queryInfo(accredit_handler, url, 1);
		}
	}
	 @SuppressLint("HandlerLeak")
	public void initHandler(){
			sp_accredit_mobile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Copies the chosen number into the main field only when the spinner's
					// bIsClicked flag is set, so programmatic selections do not overwrite it.
					if (sp_accredit_mobile.bIsClicked) {
						et_accredit_mobile.setText(list_accredit.get(position));
					}
					try {
						// AdapterView reports a selection only when it differs from
						// mOldSelectedPosition. Resetting that field to INVALID_POSITION makes a
						// repeated pick of the same item fire onItemSelected again. If the
						// reflection fails, the stack trace is printed and nothing else changes.
						Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
						field.setAccessible(true); // 设置mOldSelectedPosition可访问
						field.setInt(sp_accredit_mobile, AdapterView.INVALID_POSITION); // 设置mOldSelectedPosition的值
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// When nothing is selected, the spinner's own text is copied into the main
					// field instead.
					et_accredit_mobile.setText(sp_accredit_mobile.getText());
				}
			});

			
		btn_accredit_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAccreditOperation();
			}
		});	
		
		btn_accredit_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on each click and given this activity and the current
				// list_accredit.
				popupWindow=new SelectAccreditPopupWindow(DVRAccreditSettingActivity.this, strDID);
				popupWindow.accreditSetting=DVRAccreditSettingActivity.this;
				popupWindow.updatePhones(list_accredit);
				popupWindow.showAtLocation(btn_accredit_select, Gravity.CENTER, 0, 0);
			}
		});
		
		
	  save_handler=new Handler(){
		  public void handleMessage(Message msg) {
			  switch(msg.what){
			  case 1:
					try {
						  // A data value of "1" counts as success and closes the screen; any other
						  // value shows a failure toast and keeps the form. Unparsable JSON is
						  // only logged.
						  String data=new JSONObject(msg.obj.toString()).getString("data");
					      if("1".equals(data)){
					    	  Toast.makeText(context, "授权设置成功！", Toast.LENGTH_SHORT).show();
					    	  finish();
					      }else{
					    	  Toast.makeText(context, "授权设置失败！", Toast.LENGTH_SHORT).show();
					      }
					} catch (JSONException e) {
						Log.e("save_handler", e.getMessage(), e);
					}
				  break;
			  }
		  }
	  };
	  
	  
	 accredit_handler=new Handler(){
		 public void handleMessage(android.os.Message msg) { 
			 switch(msg.what){
			   case 1:
				try {
					// The "data" object is converted into a DeviceSettingInfo bean, and its mobile
					// field goes into the main number field.
					String jsonData=new JSONObject(msg.obj.toString()).getJSONObject("data").toString();
					deviceSettingInfo=(DeviceSettingInfo) FieldUtils.convertBeanByJson(DeviceSettingInfo.class, jsonData);
					et_accredit_mobile.setText(deviceSettingInfo.getMobile());
					if(!Tools.isEmpty(deviceSettingInfo.getKinsfolk())){
						list_accredit.clear();
						// split drops trailing empty strings, so "a,b," yields two entries. Only
						// the first three entries are used, and each one fills both its field and
						// the spinner list.
						String[] arrKinsfolk=deviceSettingInfo.getKinsfolk().split(",");
						for(int i=0;i<arrKinsfolk.length;i++){
							if(i==0){
								list_accredit.add(arrKinsfolk[i]);
								et_accredit_kinsfolk_one.setText(arrKinsfolk[i]);
							}else if(i==1){
								list_accredit.add(arrKinsfolk[i]);
								et_accredit_kinsfolk_two.setText(arrKinsfolk[i]);
							}else if(i==2){
								list_accredit.add(arrKinsfolk[i]);
								et_accredit_kinsfolk_three.setText(arrKinsfolk[i]);
							}
						}
					
					  // The adapter is rebuilt only when kinsfolk is non-empty. Otherwise the
					  // spinner keeps whatever adapter it had, which is none on the first load.
					  adapter_accredit=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list_accredit);
					  sp_accredit_mobile.setAdapter(adapter_accredit);  
					 }
				} catch (JSONException e) {
					Log.e("accredit_handler", e.getMessage(), e);
				}
				 break; 
			 }
		 };
	 }; 
	}
	 private Handler save_handler,accredit_handler;
	/**
	 * Only the back control id is handled; any other view id is ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fl_reture:
			finish();
			break;
		}
	}
	/**
	 * Puts the given number into the main field; a null argument leaves the field unchanged.
	 */
	public void updateAccreditPhone(String strPhone){
		if(strPhone!=null){
			et_accredit_mobile.setText(strPhone);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		popupWindow = null;
	}
}
