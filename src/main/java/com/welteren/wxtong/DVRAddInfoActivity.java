/*
 * This is the second step of adding a device. It shows the UID from the "UID" extra in an editable
 * field, collects device password, nickname and remark, and posts them together with the user id
 * and password stored in default preferences. checkParam gates the request. The response callback
 * either reports success, shows the server's data text on failure, or warns about a default
 * password before closing.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.entity.DeviceInfo;
import com.welteren.wxtong.utils.ToastUtil;
import com.itvcp.tools.net.ItvNet;
import com.itvcp.tools.net.ItvNetListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DVRAddInfoActivity extends Activity {
	Context context = null;
	private EditText et_remark, et_nikename, et_password, et_uid;
	private SharedPreferences sp;
	private String strUID;
	private TextView tv_page_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_add_info);
		context = this;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		strUID = getIntent().getStringExtra("UID");
		initView();
		initHandler();
	}

	public void initView() {
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_nikename = (EditText) findViewById(R.id.et_nikename);
		et_password = (EditText) findViewById(R.id.et_password);
		et_uid = (EditText) findViewById(R.id.et_uid);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("添加摄像机");
	}

	public void initHandler() {
		// Only prefills the field. The user may edit it, and the field's value, not strUID, is
		// what gets sent.
		et_uid.setText(strUID);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			commitAddDVR();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.fl_reture:
			finish();
			break;
		}
	}

	private void commitAddDVR() {
		if (checkParam()) {
			String url = "http://app.vendor.example:8080/adminportal/api/device/addByTerminal";
			DeviceInfo deviceInfo = new DeviceInfo();
			// The account identity comes from default preferences, while the device fields come
			// from the form. dtype is a fixed value.
			deviceInfo.setUserId(Integer.valueOf(sp.getString("userId", "")));
			deviceInfo.setPassword(sp.getString("password", ""));
			deviceInfo.setDevicepwd(et_password.getText().toString());
			deviceInfo.setSn(et_uid.getText().toString());
			deviceInfo.setRemark(et_remark.getText().toString());
			deviceInfo.setAlias(et_nikename.getText().toString());
			deviceInfo.setDtype("1000303");
			// The query string is whatever DeviceInfo.toString produces, appended after "&".
			// SendPost is given null as its third argument.
			String transUrl = "http://mall.vendor.example/IPCamera/ipcamera_adddevice.php?url=" + url + "&"
					+ deviceInfo.toString();
			Log.d("transurl", transUrl);
			ItvNet.getInstance().SendPost(context, transUrl, null,
					new ItvNetListener() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String strCode = response.getString("code");
								String strData = response.getString("data");
								// A code of "0" means success. Any other code shows the server's
								// data text and leaves the form open for correction.
								if ("0".equals(strCode)) {
									ToastUtil.showToast(context, "添加成功");
									// Warn about the factory default password before closing
									if("888888".equals(et_password.getText().toString())){
										// Here finish is deferred to the dialog's button, so the
										// warning stays on screen; every other success closes
										// immediately.
										PublicFunction.showDialog("您的摄像机原始密码过于简单，处于极其不安全的状态，请务必修改密码！", "", context, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});
									}else{
										finish();
									}
								} else {
									ToastUtil.showToast(context, strData);
								}
							} catch (JSONException e) {
								// If the JSON lacks code or data, the screen stays open and no
								// message is shown.
								e.printStackTrace();
							}
						}
						@Override
						public void onResponseError(VolleyError error) {
							// Every Volley error is reported with the same timeout message.
							ToastUtil.showToast(context, "服务器连接超时");
						}
					});
		}
	}

	/**
	 * Fields are checked in the order uid, password, nickname, and the first empty one stops the
	 * request with its own toast. The remark is optional. Only exactly empty text fails, so a
	 * value made of spaces passes.
	 */
	private Boolean checkParam() {
		if ("".equals(et_uid.getText().toString())) {
			ToastUtil.showToast(context, "uid不能为空");
			return false;
		}
		if ("".equals(et_password.getText().toString())) {
			ToastUtil.showToast(context, "密码不能为空");
			return false;
		}
		if ("".equals(et_nikename.getText().toString())) {
			ToastUtil.showToast(context, "昵称不能为空");
			return false;
		}
		return true;
	}
}
