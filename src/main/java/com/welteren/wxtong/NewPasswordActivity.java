/*
 * Lets the user set a new password, using the phone number and code passed in the starting intent.
 * The two entries are checked locally, then sent with the phone and code as URL-encoded query
 * parameters. The JSON reply decides whether the screen closes or shows the server's message.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welteren.wxtong.utils.NetWork;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordActivity extends Activity{
	private Button btn_sure;
	private EditText et_password;
	private EditText et_password_agin;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_agin = (EditText) findViewById(R.id.et_password_agin);
		
		// Read once and captured by the click listener, so they stay fixed for the life of the
		// screen.
		final String phone = getIntent().getStringExtra("phone");	
		final String code = getIntent().getStringExtra("code");
		
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String password = et_password.getText().toString();
				String passwordAgain = et_password_agin.getText().toString();
				
				// Checks run in order: empty password, empty confirmation, then mismatch. Only the
				// first failure shows a toast, and no request is sent.
				if("".equals(password)){
					Toast.makeText(NewPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else if("".equals(passwordAgain)){
					Toast.makeText(NewPasswordActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				}else if(!passwordAgain.equals(password)){
					Toast.makeText(NewPasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					// Uri.encode escapes characters such as & and =, so a password like a&b=c
					// stays a single query value.
					String url = "http://app.store.example:8080/adminportal/api/user/newPassword?account="+Uri.encode(phone);
					url = url+"&code="+Uri.encode(code);
					url = url+"&password="+Uri.encode(password);
					NetWork.queryInfo(new Handler(){
						public void handleMessage(Message msg) {
							if(msg.what== 1){
								String data = msg.obj.toString();
								if(!"".equals(data) && null != data){
									try{
										JSONObject obj = new JSONObject(data);
										String state = obj.getString("code");
										String result = obj.getString("data");
										// Success needs both code "0" and data "1"; any other
										// reply shows the data field as a toast. A reply lacking
										// either field ends in the empty catch, so nothing is
										// shown.
										if("0".equals(state)){
											if("1".equals(result)){
												Toast.makeText(NewPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
												finish();
											}else{
												Toast.makeText(NewPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(NewPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
										}
										
									}catch(JSONException e){
									}
								}
							}
						};
					},url,2);
				}		
			}
		});
	}
	
	/**
	 * Closes the screen when the clicked view has id fl_reture; other ids are ignored.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.fl_reture:
			finish();
			break;
		
		default:
			break;
		}
	}
}
