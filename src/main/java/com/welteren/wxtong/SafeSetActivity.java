/*
 * Shows and edits the safety settings of one tracking device, identified by the "SN" intent extra.
 * onCreate binds the views, builds the handlers, sets bIsNotInit to true and calls
 * queryDeviceSetting. That call fetches the device's setting record; on code "0" it stores the
 * record in currentSettingInfo, copies its values into the spinners and text fields through
 * updateSetting, and only then clears bIsNotInit. From then on, spinner selections become messages
 * to settingHandler, which sends one modify request to the server and one device command through
 * CreateNewTask. The two number buttons also post modify requests and cache the entered numbers in
 * default SharedPreferences under keys prefixed with the SN.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welteren.module.spinner.CustomerNormalSpinner;
import com.welteren.wxtong.entity.CommandType;
import com.welteren.wxtong.entity.DeviceSettingInfo;
import com.welteren.wxtong.gps.TimeSelectActivity;
import com.welteren.wxtong.task.CreateNewTask;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//安全设置
public class SafeSetActivity extends Activity implements AdapterView.OnItemClickListener {

	private CustomerNormalSpinner sp_lbs_type;//移动基站定位
	private CustomerNormalSpinner sp_work_mode;//工作模式
	private CustomerNormalSpinner sp_talk_mode;//通话模式
	private CustomerNormalSpinner sp_alarm_type;//警报接收模式
	private CustomerNormalSpinner sp_ringoLite;//来电响铃
	private CustomerNormalSpinner sp_volume;//免提音量

	private CustomerNormalSpinner sp_bluetooth_switch;//蓝牙开关
	private CustomerNormalSpinner sp_keeper_switch;//防丢器开关

	/**
	 * Rebuilt from the base modify URL for every spinner message, so it only ever holds the
	 * setting id plus the one parameter that changed.
	 */
	private String strFunctionUrl;
	
	private ToggleButton tb_sb;
	private ToggleButton tb_qqhm;
	private ToggleButton tb_ccsz;
	private ToggleButton tb_sbhm;
	
	private LinearLayout ll_szqqhm;
	private LinearLayout ll_szsbhm;
	
	private Button bt_szqqhm;
	private Button bt_szsbhm;
	private EditText et_family_number1;
	private EditText et_family_number2;
	private EditText et_family_number3;
	private EditText et_szsbhm;
	
	/**
	 * Default shared preferences; keys are strSN followed by "familyNumber1" to "familyNumber3" or
	 * "sbhm", so each device keeps its own cached numbers.
	 */
	private SharedPreferences sp;
	
	private ImageView iv_qqhm;
	private ImageView iv_sbhm;
	
	private TextView tv_time;

	private TextView tv_page_title;

	private String strSN;//若从设备列表传递过来，则传递设备的SN
	
	/**
	 * settingHandler receives spinner changes (what 1, arg1 the spinner view id, arg2 the selected
	 * position); settingSendHandler comes from NetWork.settingReplyHandler with the text "设置成功"
	 * and receives the replies to modify requests.
	 */
	private Handler settingHandler;
	private Handler settingSendHandler;

	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	
	/**
	 * Null until the find request succeeds; both number buttons return early while it is null.
	 */
	private DeviceSettingInfo currentSettingInfo;

	/**
	 * Boxed Boolean that starts as null, so it must be assigned before onItemSelected unboxes it;
	 * it is set to false only after updateSetting returns.
	 */
	private Boolean bIsNotInit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_sz);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// When the extra is absent strSN is null: encodeParam turns it into an empty sn query
		// value, and string concatenation makes the preference keys start with "null".
		strSN = getIntent().getStringExtra("SN");
		
		// initView has to run first, because initHandler attaches listeners to the buttons and
		// spinners that initView looks up; in the reverse order those fields are still null.
		initView();
		initHandler();
		
		bIsNotInit = true;
		
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("GPS-安全设置");
		tv_page_title.setTextColor(Color.parseColor("#accdc6"));

		//手表控制
		tb_sb = (ToggleButton) findViewById(R.id.tb_sb);
		tb_sb.setOnCheckedChangeListener(watchToggleListener);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		// Opens the time picker with an empty "week" extra; nothing is read back from it here.
		tv_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (SafeSetActivity.this, TimeSelectActivity.class);
				intent.putExtra("week", "");
		        startActivity(intent);
			}
		});
		/*
		 * 亲情号码设置
		 */
		tb_qqhm = (ToggleButton) findViewById(R.id.tb_qqhm);
		tb_qqhm.setOnCheckedChangeListener(familyNumbersToggleListener);
		
		
		/*
		 * 设备号码设置
		 */
		tb_sbhm = (ToggleButton) findViewById(R.id.tb_sbhm);
		tb_sbhm.setOnCheckedChangeListener(deviceNumberToggleListener);
		
		/*
		 * 系统设置--重置出厂设置
		 */
		tb_ccsz = (ToggleButton) findViewById(R.id.tb_ccsz);
		// A click listener, not a checked-change listener, so each tap opens the non-cancelable
		// confirmation dialog.
		tb_ccsz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SafeSetActivity.this);
		        builder.setTitle("警告")
		        .setMessage("恢复出厂设置将清楚您所有的资源和信息！您确定要恢复吗？")
		    	.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
					}
				})
		    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
		         });  
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});

		// Called last so that every view and handler already exists when the reply is handled.
		queryDeviceSetting();
	}
	
	public void initView() {
		this.bt_szqqhm = (Button) findViewById(R.id.bt_szqqhm);
		this.et_family_number1 = (EditText)findViewById(R.id.et_family_number1);
		this.et_family_number2 = (EditText)findViewById(R.id.et_family_number2);
		this.et_family_number3 = (EditText)findViewById(R.id.et_family_number3);
		
		this.bt_szsbhm = (Button) findViewById(R.id.bt_szsbhm);
		this.et_szsbhm = (EditText)findViewById(R.id.et_szsbhm);
		
		this.sp_lbs_type = (CustomerNormalSpinner) findViewById(R.id.sp_lbs_type);
		this.sp_work_mode = (CustomerNormalSpinner) findViewById(R.id.sp_work_mode);
		this.sp_talk_mode = (CustomerNormalSpinner) findViewById(R.id.sp_talk_mode);
		this.sp_alarm_type = (CustomerNormalSpinner) findViewById(R.id.sp_alarm_type);
		this.sp_ringoLite = (CustomerNormalSpinner) findViewById(R.id.sp_ringoLite);
		this.sp_volume = (CustomerNormalSpinner) findViewById(R.id.sp_volume);
		this.sp_bluetooth_switch = (CustomerNormalSpinner) findViewById(R.id.sp_bluetooth_switch);
		this.sp_keeper_switch = (CustomerNormalSpinner) findViewById(R.id.sp_keeper_switch);
	}
	
	/**
	 * Builds the two handlers and wires the buttons and the shared spinner listener; the spinner
	 * fields must already be bound.
	 */
	public void initHandler () {
		settingSendHandler = NetWork.settingReplyHandler(this, "设置成功");
		settingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only messages posted by onItemSelectedListener use what 1.
				if (msg.what == 1) {
					// The base URL is reset on every message so parameters from an earlier change
					// never pile up.
					strFunctionUrl = "http://app.tracker.example:8080/adminportal/api/setting/modify";
					strFunctionUrl += ("?id="+currentSettingInfo.getId());
					switch (msg.arg1) {
					case R.id.sp_lbs_type:
						// A second guard next to bIsNotInit: the request is sent only when the
						// spinner's bIsClicked flag is set.
						if (sp_lbs_type.bIsClicked) {
							// The first four spinners are zero-based but their values start at 1,
							// so position 0 is sent as "1" and position 2 as "3"; updateSetting
							// subtracts the same 1. The value goes both to the server (request
							// code 2) and to the device command.
							strFunctionUrl += ("&datatype="+Long.toString(msg.arg2 + 1));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.LBSTYPE.getValue(),Long.toString(msg.arg2 + 1),new Handler());
						}
						break;
					case R.id.sp_work_mode:
						if (sp_work_mode.bIsClicked) {
							strFunctionUrl += ("&workmodel="+Long.toString(msg.arg2 + 1));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.WORKMODE.getValue(),Long.toString(msg.arg2 + 1),new Handler());
						}
						break;
					case R.id.sp_talk_mode:
						if (sp_talk_mode.bIsClicked) {
							strFunctionUrl += ("&callmodel="+Long.toString(msg.arg2 + 1));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.TALKMODE.getValue(),Long.toString(msg.arg2 + 1),new Handler());
						}
						break;
					case R.id.sp_alarm_type:
						if (sp_alarm_type.bIsClicked) {
							strFunctionUrl += ("&push="+Long.toString(msg.arg2 + 1));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.MEDIATYPE.getValue(),Long.toString(msg.arg2 + 1),new Handler());
						}
						break;
					case R.id.sp_ringoLite:
						if (sp_ringoLite.bIsClicked) {
							// Ring, volume, bluetooth and fall are sent as the raw position, so
							// position 0 is sent as "0", matching updateSetting, which selects
							// these values directly.
							strFunctionUrl += ("&ring="+Long.toString(msg.arg2));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.RINGOLITE.getValue(),Long.toString(msg.arg2),new Handler());
						}
						break;
					case R.id.sp_volume:
						if (sp_volume.bIsClicked) {
							strFunctionUrl += ("&volume="+Long.toString(msg.arg2));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.VOLUME.getValue(),Long.toString(msg.arg2),new Handler());
						}
						break;
					case R.id.sp_bluetooth_switch:
						if (sp_bluetooth_switch.bIsClicked) {
							strFunctionUrl += ("&bluetooth="+Long.toString(msg.arg2));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.BLUETOOTH_SWITCH.getValue(),Long.toString(msg.arg2),new Handler());
						}
						break;
					case R.id.sp_keeper_switch:
						if (sp_keeper_switch.bIsClicked) {
							strFunctionUrl += ("&fall="+Long.toString(msg.arg2));
							NetWork.queryInfo(settingSendHandler, strFunctionUrl, 2);
							CreateNewTask.getInstance().settingGPSPhones(strSN,CommandType.KEEPER_SWITCH.getValue(),Long.toString(msg.arg2),new Handler());
						}
						break;
					default:
						break;
					};
				}
			}
		};
		// Saves the three family numbers to preferences, the server and the device.
		this.bt_szqqhm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSettingInfo == null) {
					return;
				}
				sp.edit().putString(strSN+"familyNumber1", et_family_number1.getText().toString()).commit();
				sp.edit().putString(strSN+"familyNumber2", et_family_number2.getText().toString()).commit();
				sp.edit().putString(strSN+"familyNumber3", et_family_number3.getText().toString()).commit();
				
				String tmp_strFamilyNumber1 = et_family_number1.getText().toString();
				String tmp_strFamilyNumber2 = et_family_number2.getText().toString();
				String tmp_strFamilyNumber3 = et_family_number3.getText().toString();
				
				String tmp_strPhones = "";
				String tmp_strSettingPhones = "";
				
				// The server gets all three fields joined in order, gaps included, e.g. "A,,C".
				tmp_strSettingPhones += tmp_strFamilyNumber1;
				tmp_strSettingPhones += ",";
				tmp_strSettingPhones += tmp_strFamilyNumber2;
				tmp_strSettingPhones += ",";
				tmp_strSettingPhones += tmp_strFamilyNumber3;

				// The device list has gaps filled instead. An empty first slot takes the second
				// number, or the third if the second is also empty; otherwise an empty third slot
				// copies the first. Example: "", "B", "" gives "B,B,", and "A", "B", "" gives
				// "A,B,A"; the second slot is never filled.
				if (tmp_strFamilyNumber1.equals("")) {
					if (!tmp_strFamilyNumber2.equals("")) {
						tmp_strFamilyNumber1 = tmp_strFamilyNumber2;
					}
					else {
						tmp_strFamilyNumber1 = tmp_strFamilyNumber3;
					}
				}
				else {
					if (("").equals(tmp_strFamilyNumber3)) {
						tmp_strFamilyNumber3 = tmp_strFamilyNumber1;
					}
				}
				tmp_strPhones += tmp_strFamilyNumber1;
				tmp_strPhones += ",";
				tmp_strPhones += tmp_strFamilyNumber2;
				tmp_strPhones += ",";
				tmp_strPhones += tmp_strFamilyNumber3;

				String tmp_strUrl = "http://app.tracker.example:8080/adminportal/api/setting/modify";
				tmp_strUrl += ("?id="+currentSettingInfo.getId());
				// encodeParam percent-encodes the commas and other reserved characters so the list
				// stays one query value.
				tmp_strUrl += ("&kinsfolk="+encodeParam(tmp_strSettingPhones));
				NetWork.queryInfo(settingSendHandler, tmp_strUrl, 2);
				if (tmp_strPhones == null || tmp_strPhones.equals("")) {
					// do nothing
				}
				else {
					// The device command carries the gap-filled list, so device and server can
					// hold different strings.
					CreateNewTask.getInstance().settingGPSPhones(strSN, CommandType.BINDPHONES.getValue(), tmp_strPhones, new Handler());
				}
			}
		});
		
		// The device number only goes to preferences and the server; no device command is created
		// for it.
		this.bt_szsbhm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentSettingInfo == null) {
					return;
				}
				sp.edit().putString(strSN+"sbhm", et_szsbhm.getText().toString()).commit();
				
				String tmp_strUrl = "http://app.tracker.example:8080/adminportal/api/setting/modify";
				tmp_strUrl += ("?id="+currentSettingInfo.getId());
				tmp_strUrl += ("&mobile="+encodeParam(et_szsbhm.getText().toString()));
				NetWork.queryInfo(settingSendHandler, tmp_strUrl, 2);
			}
		});
		
		// Shared by all eight spinners; it turns a selection into a message so settingHandler can
		// tell the spinners apart by view id.
		onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!bIsNotInit) {
					Message msg = settingHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = parent.getId();
					msg.arg2 = position;
					msg.sendToTarget();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		this.sp_ringoLite.setOnItemSelectedListener(onItemSelectedListener);
		this.sp_volume.setOnItemSelectedListener(onItemSelectedListener);
		this.sp_bluetooth_switch.setOnItemSelectedListener(onItemSelectedListener);
		this.sp_keeper_switch.setOnItemSelectedListener(onItemSelectedListener);

		this.sp_lbs_type.setOnItemSelectedListener(onItemSelectedListener);
		this.sp_work_mode.setOnItemSelectedListener(onItemSelectedListener);
		this.sp_talk_mode.setOnItemSelectedListener(onItemSelectedListener);
		this.sp_alarm_type.setOnItemSelectedListener(onItemSelectedListener);
}

	/**
	 * Only swaps the watch toggle's background drawable.
	 */
	private CompoundButton.OnCheckedChangeListener watchToggleListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setState(isChecked);
		}
		private void setState(boolean state) {
			tb_sb.setBackgroundResource(state ? R.drawable.on_off1 : R.drawable.on_off3);
		}
	};
	
	/**
	 * Expands or collapses the family number section and turns its arrow; the views are looked up
	 * again on every change.
	 */
	private CompoundButton.OnCheckedChangeListener familyNumbersToggleListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setState(isChecked);
		}
		private void setState(boolean state) {
			iv_qqhm = (ImageView) findViewById(R.id.iv_qqhm);
			iv_qqhm.setBackgroundResource(state ? R.drawable.next_down : R.drawable.next_right);
			
			ll_szqqhm = (LinearLayout) findViewById(R.id.ll_szqqhm);
			ll_szqqhm.setVisibility(state ? View.VISIBLE : View.GONE);
		}
	};
	/**
	 * Same expand and collapse behaviour for the device number section.
	 */
	private CompoundButton.OnCheckedChangeListener deviceNumberToggleListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setState(isChecked);
		}
		private void setState(boolean state) {
			iv_sbhm = (ImageView) findViewById(R.id.iv_sbhm);
			iv_sbhm.setBackgroundResource(state ? R.drawable.next_down : R.drawable.next_right);
			
			ll_szsbhm = (LinearLayout) findViewById(R.id.ll_szsbhm);
			ll_szsbhm.setVisibility(state ? View.VISIBLE : View.GONE);
		}
	};
	/**
	 * Only fl_reture is handled; it closes the activity.
	 */
	public void doClick(View v) {
		switch(v.getId()){
		case R.id.fl_reture:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		settingHandler.obtainMessage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Requests the stored settings by SN with request code 1; the reply is parsed on the handler's
	 * thread.
	 */
	private void queryDeviceSetting () {
		NetWork.queryInfo(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) {
					String data = msg.obj.toString();
					if (data !=null && !"".equals(data)) {
						try {
							JSONObject obj = new JSONObject(data);
							// getString throws JSONException when "code" or "data" is missing; it
							// is printed, currentSettingInfo stays null and bIsNotInit stays true,
							// so no change is sent.
							String state = obj.getString("code");
							String content = obj.getString("data");
							if ("0".equals(state)) {
								// FieldUtils maps the JSON text in "data" onto a
								// DeviceSettingInfo.
								currentSettingInfo = (DeviceSettingInfo) FieldUtils.convertBeanByJson(DeviceSettingInfo.class, content);
								updateSetting();
								// Cleared after the fields are filled, so user selections can only
								// produce requests once a setting id exists.
								bIsNotInit = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, "http://app.tracker.example:8080/adminportal/api/setting/find?sn="+encodeParam(strSN), 1);
	}

	/**
	 * Null becomes "", other values are form-encoded as UTF-8 (a space becomes "+"). UTF-8 is a
	 * charset every Java platform must support, so the exception branch is only wrapped as an
	 * unchecked one.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Copies currentSettingInfo into the widgets and refreshes the preference cache; it does
	 * nothing when the record is null.
	 */
	private void updateSetting () {
		if (currentSettingInfo != null) {
			// These four values are stored 1-based and shifted to positions, e.g. workmodel 2
			// selects position 1.
			sp_lbs_type.setSelection(currentSettingInfo.getDatatype().intValue()-1, true);
			sp_work_mode.setSelection(currentSettingInfo.getWorkmodel().intValue()-1, true);
			sp_talk_mode.setSelection(currentSettingInfo.getCallmodel().intValue()-1, true);
			sp_alarm_type.setSelection(currentSettingInfo.getPush().intValue()-1, true);
			
			// The nullable values are used as positions directly; when missing, ring, bluetooth
			// and fall default to position 0 and volume to position 3.
			if (currentSettingInfo.getRing() != null) {
				sp_ringoLite.setSelection(currentSettingInfo.getRing().intValue(),true);
			}
			else {
				sp_ringoLite.setSelection(0, true);
			}
			if (currentSettingInfo.getVolume() != null) {
				sp_volume.setSelection(currentSettingInfo.getVolume().intValue(),true);
			}
			else {
				sp_volume.setSelection(3, true);
			}
			if (currentSettingInfo.getBluetooth() != null) {
				sp_bluetooth_switch.setSelection(currentSettingInfo.getBluetooth().intValue(),true);
			}
			else {
				sp_bluetooth_switch.setSelection(0, true);
			}
			if (currentSettingInfo.getFall() != null) {
				sp_keeper_switch.setSelection(currentSettingInfo.getFall().intValue(),true);
			}
			else {
				sp_keeper_switch.setSelection(0, true);
			}
			// If kinsfolk is null the three number fields keep their current text.
			String[] tmp_strPhones = null;
			if (currentSettingInfo.getKinsfolk() != null) {
				// String.split drops trailing empty strings, so "A,B," gives two entries and the
				// third field is cleared, while ",B" keeps the leading empty entry.
				tmp_strPhones = currentSettingInfo.getKinsfolk().split(",");
			}
			if (tmp_strPhones !=null) {
				if (tmp_strPhones.length > 0) {
					et_family_number1.setText(tmp_strPhones[0]);
				}
				else {
					et_family_number1.setText("");
				}
				if (tmp_strPhones.length > 1) {
					et_family_number2.setText(tmp_strPhones[1]);
				}
				else {
					et_family_number2.setText("");
				}
				if (tmp_strPhones.length > 2) {
					et_family_number3.setText(tmp_strPhones[2]);
				}
				else {
					et_family_number3.setText("");
				}
			}
			et_szsbhm.setText(currentSettingInfo.getMobile());
			// The cache is rewritten from the fields just filled, so the stored numbers match what
			// is shown.
			sp.edit().putString(strSN+"familyNumber1", et_family_number1.getText().toString()).commit();
			sp.edit().putString(strSN+"familyNumber2", et_family_number2.getText().toString()).commit();
			sp.edit().putString(strSN+"familyNumber3", et_family_number3.getText().toString()).commit();
			sp.edit().putString(strSN+"sbhm", currentSettingInfo.getMobile()).commit();
		}
	}
}
