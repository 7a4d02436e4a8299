/*
 * Presents a full-screen popup for starting remote monitoring on one device. It loads the device's
 * settings from the server, shows up to three family numbers taken from them, lets the user pick
 * one, and sends a monitor-phone command with that number. The constructor binds views and
 * listeners, then calls queryDeviceSetting. Its asynchronous reply reaches updatePhones, which
 * fills the three number views and the spinner. strPhone holds the current pick and stays empty
 * until a number view is tapped, and the call button checks it before sending.
 */
package com.welteren.wxtong.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.CommandType;
import com.welteren.wxtong.entity.DeviceSettingInfo;
import com.welteren.wxtong.task.CreateNewTask;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 远程监听选拨打择电话号码页面
 */
public class RemoteMonitoringPopupWindow extends PopupWindow {

	private View mMenuView;
	private Spinner sp_phones;
	private Context context;
	private TextView tv_family_number1;
	private TextView tv_family_number2;
	private TextView tv_family_number3;
	private Button btn_call_phone;
	/**
	 * Empty means no number has been picked; the call button will not send anything while it is
	 * empty.
	 */
	private String strPhone = "";
	private SharedPreferences sp;
	private String strSelecedSN;// 当前选择的设备
	private DeviceSettingInfo currentSettingInfo;
	private ArrayAdapter<String> adapter;
	/**
	 * Static and rebuilt by every updatePhones call, so all instances share it, and it holds the
	 * numbers from whichever popup loaded last.
	 */
	public static ArrayList<String> list = new ArrayList<String>();
	/**
	 * A single listener serves the three number views and the call button, and chooses its action
	 * by the clicked view's id.
	 */
	private android.view.View.OnClickListener selectFamilyNumber;

	public RemoteMonitoringPopupWindow(Activity context ,String in_strSelecedSN) {
		super(context);
		this.context = context;
		strSelecedSN = in_strSelecedSN;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_remote_monitoring, null);
		initView();
		initTabsHanduler();
		// The request is asynchronous, so the numbers appear only after the handler receives the
		// reply.
		queryDeviceSetting();
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		this.setBackgroundDrawable(dw);
	}

	private void initView(){
		sp_phones = (Spinner)mMenuView.findViewById(R.id.sp_phones);
		tv_family_number1 = (TextView) mMenuView.findViewById(R.id.tv_family_number1);
		tv_family_number2 = (TextView) mMenuView.findViewById(R.id.tv_family_number2);
		tv_family_number3 = (TextView) mMenuView.findViewById(R.id.tv_family_number3);
		btn_call_phone = (Button) mMenuView.findViewById(R.id.btn_call_phone);
		// All three views start with the plain border; the gray border marks the picked number.
		tv_family_number1.setBackgroundResource(R.drawable.textview_border_has_conner);
		tv_family_number2.setBackgroundResource(R.drawable.textview_border_has_conner);
		tv_family_number3.setBackgroundResource(R.drawable.textview_border_has_conner);
	}

	private void initTabsHanduler(){
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.rl_pop).getTop();
				int bottom = mMenuView.findViewById(R.id.rl_pop).getBottom();
				int left = mMenuView.findViewById(R.id.rl_pop).getLeft();
				int right = mMenuView.findViewById(R.id.rl_pop).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left	|| x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		selectFamilyNumber = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Each number case stores that view's text and gives only that view the gray
				// border, so exactly one number looks selected.
				case R.id.tv_family_number1:// 选择亲情号码1
					strPhone = tv_family_number1.getText().toString();
					tv_family_number1.setBackgroundResource(R.drawable.textview_border_gray_has_conner);
					tv_family_number2.setBackgroundResource(R.drawable.textview_border_has_conner);
					tv_family_number3.setBackgroundResource(R.drawable.textview_border_has_conner);
					break;
				case R.id.tv_family_number2: // 选择亲情号码2
					strPhone = tv_family_number2.getText().toString();
					tv_family_number1.setBackgroundResource(R.drawable.textview_border_has_conner);
					tv_family_number2.setBackgroundResource(R.drawable.textview_border_gray_has_conner);
					tv_family_number3.setBackgroundResource(R.drawable.textview_border_has_conner);
					break;
				case R.id.tv_family_number3:// 选择亲情号码3
					strPhone = tv_family_number3.getText().toString();
					tv_family_number1.setBackgroundResource(R.drawable.textview_border_has_conner);
					tv_family_number2.setBackgroundResource(R.drawable.textview_border_has_conner);
					tv_family_number3.setBackgroundResource(R.drawable.textview_border_gray_has_conner);
					break;
				case R.id.btn_call_phone:// 点击拨打按钮
					// A pick is required. Tapping the button before picking shows a toast and
					// keeps the popup open.
					if (!"".equals(strPhone)) {
						// Sends the MONITORPHONE command for the current device with the picked
						// number. The new Handler does not override handleMessage, so any reply is
						// discarded, and the popup closes without waiting for it.
						CreateNewTask.getInstance().settingGPSPhones(
								strSelecedSN,
								CommandType.MONITORPHONE
										.getValue(),
								strPhone,
								new Handler());
						dismiss();
					}else{
						Toast.makeText(context, "请选择号码", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		tv_family_number1.setOnClickListener(selectFamilyNumber);
		tv_family_number2.setOnClickListener(selectFamilyNumber);
		tv_family_number3.setOnClickListener(selectFamilyNumber);
		btn_call_phone.setOnClickListener(selectFamilyNumber);
	}

	private void queryDeviceSetting() {
		// With no serial, no request is made and the number views keep their layout state.
		if (strSelecedSN != null) {
			NetWork.queryInfo(new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						String data = msg.obj.toString();
						if ( data==null || "".equals(data)) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							String content = obj.getString("data");
							// getString("data") is read before the code check, so a reply without
							// data throws JSONException even when the code is nonzero. In either
							// case the views are left unchanged.
							if ("0".equals(state)) {
								// convertBeanByJson maps the data object to a DeviceSettingInfo,
								// which updatePhones then reads from currentSettingInfo.
								currentSettingInfo = (DeviceSettingInfo) FieldUtils.convertBeanByJson(DeviceSettingInfo.class, content);
								updatePhones();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}, "http://app.example:8080/adminportal/api/setting/find?sn=" + strSelecedSN, 1);
		}
	}

	/**
	 * Splits the kinsfolk string on commas and shows at most the first three parts. For "138,,139"
	 * view 1 shows 138, view 2 is hidden and view 3 shows 139, and the list becomes [138, 139].
	 * split drops trailing empty parts, so for "138,," views 2 and 3 are hidden by the length
	 * checks.
	 */
	private void updatePhones() {
		if (currentSettingInfo != null) {
			list = new ArrayList<String>();
			list.clear();
			String[] phones = null;
			// A null kinsfolk leaves phones null, so all three views keep their current state and
			// the list stays empty.
			if (currentSettingInfo.getKinsfolk() != null) {
				phones = currentSettingInfo.getKinsfolk().split(",");
			}
			if (phones != null) {
				if (phones.length > 0) {
					tv_family_number1.setText(phones[0]);
					if (!"".equals(phones[0])) {
						list.add(phones[0]);
						tv_family_number1.setVisibility(View.VISIBLE);
					} else {
						tv_family_number1.setVisibility(View.GONE);
					}
				} else {
					tv_family_number1.setVisibility(View.GONE);
				}
				if (phones.length > 1) {
					tv_family_number2.setText(phones[1]);
					if (!"".equals(phones[1])) {
						list.add(phones[1]);
						tv_family_number2.setVisibility(View.VISIBLE);
					} else {
						tv_family_number2.setVisibility(View.GONE);
					}
				} else {
					tv_family_number2.setVisibility(View.GONE);
				}
				if (phones.length > 2) {
					tv_family_number3.setText(phones[2]);
					if (!"".equals(phones[2])) {
						list.add(phones[2]);
						tv_family_number3.setVisibility(View.VISIBLE);
					} else {
						tv_family_number3.setVisibility(View.GONE);
					}
				} else {
					tv_family_number3.setVisibility(View.GONE);
				}
			}
			// The spinner gets a new adapter only when at least one number exists; otherwise it
			// keeps any earlier adapter.
			if (!list.isEmpty()) {
				adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, list);
				sp_phones.setAdapter(adapter);
			}
		}
	}

	public String getStrSelecedSN() {
		return strSelecedSN;
	}

	/**
	 * Changing the serial after construction affects only later call-button taps. The numbers were
	 * loaded for the serial given to the constructor.
	 */
	public void setStrSelecedSN(String strSelecedSN) {
		this.strSelecedSN = strSelecedSN;
	}
	
	

}
