/*
 * Pops up a settings menu for one DVR device, identified by the serial number, link id, nickname
 * and Handler the caller sets before showing it. Each item is routed through onClick. The Wi-Fi,
 * storage, accredit and other-settings items start an Activity with the serial under "did". The
 * nickname item opens a ModifyNicknamePopupWindow. The delete item asks for confirmation, then
 * passes an unbind URL and the caller's Handler to NetWork.queryInfo. Every click on these items
 * dismisses the menu after its branch has run.
 */
package com.welteren.wxtong.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.DVRAccreditSettingActivity;
import com.welteren.wxtong.DVROtherSettingActivity;
import com.welteren.wxtong.DVRStoreSettingActivity;
import com.welteren.wxtong.DVRWifiSettingActivity;
import com.welteren.wxtong.MyApplication;
import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.UserDeviceInfo;
import com.welteren.wxtong.utils.NetWork;

import java.util.ArrayList;
import java.util.List;

public class DvrSettingPopuwindow extends PopupWindow implements
		OnClickListener {
	public static RemoteMonitoringPopupWindow popupWindow = null;
	private Activity context;
	private View mMenuView;
	private TextView tv_wifi_setting;
	private TextView tv_store_setting;
	private TextView tv_accredit_setting;
	private TextView tv_other_setting;
	private TextView tv_modify_password;
	private TextView tv_delete_device;
	private TextView tv_modify_nickname;
	/**
	 * Static, so it keeps the nickname popup most recently opened from any instance.
	 */
	public static ModifyNicknamePopupWindow modifyNicknamePopupWindow = null;
	private String strSelecedSN;
	private String linkId = "";
	List<String> list = null;
	ArrayAdapter adpter = null;
	private SharedPreferences sp;
	private String nikename;
	/**
	 * Passed on to the nickname popup and to the unbind request, so it must be set before those
	 * items are tapped.
	 */
	private Handler handler_update;

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public Handler getHandler_update() {
		return handler_update;
	}

	public void setHandler_update(Handler handler_update) {
		this.handler_update = handler_update;
	}

	public DvrSettingPopuwindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		// The default shared preferences supply the stored user id for the unbind request.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_dvr_setting, null);
		list = new ArrayList<String>();
		tv_wifi_setting = (TextView) mMenuView
				.findViewById(R.id.tv_wifi_setting);
		tv_store_setting = (TextView) mMenuView
				.findViewById(R.id.tv_store_setting);
		tv_accredit_setting = (TextView) mMenuView
				.findViewById(R.id.tv_accredit_setting);
		tv_other_setting = (TextView) mMenuView
				.findViewById(R.id.tv_other_setting);
		tv_modify_nickname = (TextView) mMenuView
				.findViewById(R.id.tv_modify_nickname);
		tv_delete_device = (TextView) mMenuView
				.findViewById(R.id.tv_delete_device);
		tv_modify_password = (TextView) mMenuView
				.findViewById(R.id.tv_modify_password);

		// 添加点击监听器
		tv_wifi_setting.setOnClickListener(this);
		tv_store_setting.setOnClickListener(this);
		tv_accredit_setting.setOnClickListener(this);
		tv_other_setting.setOnClickListener(this);
		tv_modify_nickname.setOnClickListener(this);
		tv_delete_device.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touch coordinates are relative to mMenuView, so the top edge of rl_pop separates
				// the area above the menu body from the body itself.
				int height = mMenuView.findViewById(R.id.rl_pop).getTop();
				int y = (int) event.getY();
				// Only a finger lift above that edge closes the popup. Returning true consumes
				// every touch on the root view.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_modify_nickname:
			// The popup receives linkId as its ulinkId too, and ulinkId is the id its modify
			// request sends.
			modifyNicknamePopupWindow = new ModifyNicknamePopupWindow(context,
					strSelecedSN, linkId, nikename);
			modifyNicknamePopupWindow.setStrSelecedSN(strSelecedSN);
			modifyNicknamePopupWindow.setUlinkId(linkId);
			modifyNicknamePopupWindow.setHandler(handler_update);
			modifyNicknamePopupWindow.setNikename(nikename);
			modifyNicknamePopupWindow.showAtLocation(
					context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_delete_device:
			PublicFunction.showDialog("确认解除绑定？", "确定", context,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								// The confirmed URL ends with the link id as a path segment and
								// adds the userId preference, or an empty value if none is stored.
								// For example, link "42" and user "7" give
								// ".../removeGDLink/42?userId=7".
								String url = "http://api.devicecloud.example:8080/adminportal/api/device/removeGDLink/"
										+ linkId;
								url += "?userId="
										+ sp.getString("userId", "");
								// handler_update is handed to NetWork.queryInfo with 1 as the last
								// argument, whereas the nickname popup passes 2.
								NetWork.queryInfo(handler_update, url, 1);
							}
							dialog.dismiss();
						}
					});
			break;
		case R.id.tv_wifi_setting:
			Intent intent = new Intent();
			intent.putExtra("did", strSelecedSN);
			intent.setClass(context, DVRWifiSettingActivity.class);
			context.startActivity(intent);
			break;
		case R.id.tv_store_setting:
			intent = new Intent();
			intent.putExtra("did", strSelecedSN);
			intent.setClass(context, DVRStoreSettingActivity.class);
			context.startActivity(intent);
			break;
		case R.id.tv_accredit_setting:
			intent = new Intent();
			intent.putExtra("did", strSelecedSN);
			intent.setClass(context, DVRAccreditSettingActivity.class);
			context.startActivity(intent);
			break;
		case R.id.tv_other_setting:
			intent = new Intent();
			intent.putExtra("did", strSelecedSN);
			// Scans every device entry and skips those without a device. When several entries
			// share the serial, the last one's account and password win. With no match, neither
			// extra is set.
			for (UserDeviceInfo info : MyApplication.listDVRUserDeviceInfo) {
				if (info.getDevice() != null && strSelecedSN.equals(info.getDevice().getSn())) {
					intent.putExtra("name", info.getDevice().getAccount());
					intent.putExtra("pwd", info.getDevice().getDevicepwd());
				}
			}
			intent.setClass(context, DVROtherSettingActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
		// Also runs for the delete item, so the menu closes while the confirm dialog stays open.
		// The dialog's callback still reads this object's linkId, sp and handler_update.
		dismiss();
	}

	public String getStrSelecedSN() {
		return strSelecedSN;
	}

	public void setStrSelecedSN(String strSelecedSN) {
		this.strSelecedSN = strSelecedSN;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

}
