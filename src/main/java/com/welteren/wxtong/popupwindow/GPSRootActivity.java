/*
 * Pops up a PopupWindow menu for one GPS device selected by serial number, built the same way as
 * the DVR menu but with different items. The security and electronic-fence items start Activities
 * with the serial under "SN". The call item dials the number stored for that serial, the
 * monitoring item opens a RemoteMonitoringPopupWindow, and the nickname item opens a
 * ModifyNicknamePopupWindow. Delete sends an unbind request after confirmation. The password item
 * is wired to the listener the caller passes in rather than to onClick, so this class neither
 * handles it nor dismisses on it.
 */
package com.welteren.wxtong.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.welteren.wxtong.R;
import com.welteren.wxtong.SafeSetActivity;
import com.welteren.wxtong.SetElectronicFenceActivity;
import com.welteren.wxtong.utils.NetWork;

import java.util.ArrayList;
import java.util.List;

public class GPSRootActivity extends PopupWindow implements
		OnClickListener {
	/**
	 * Static, holding the monitoring popup most recently opened from any instance.
	 */
	public static RemoteMonitoringPopupWindow popupWindow = null;
	private Activity context;
	private View mMenuView;
	private TextView tv_safe_set;
	private TextView tv_dz_set;
	private TextView tv_th_set;
	private TextView tv_jt_set;
	private TextView tv_modify_password;
	private TextView tv_delete_device;
	private TextView tv_modify_nickname;
	public static ModifyNicknamePopupWindow modifyNicknamePopupWindow = null;
	private String strSelecedSN;
	private String linkId = "";
	/**
	 * Kept separate from linkId: the nickname popup's modify request sends this value, while the
	 * unbind request sends linkId.
	 */
	private String ulinkId = "";
	List<String> list = null;
	ArrayAdapter adpter = null;
	private SharedPreferences sp;
	private String nikename;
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

	public GPSRootActivity(Activity context, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.gps_root, null);
		list = new ArrayList<String>();
		tv_safe_set = (TextView) mMenuView
				.findViewById(R.id.tv_safe_set);
		tv_dz_set = (TextView) mMenuView
				.findViewById(R.id.tv_dz_set);
		tv_th_set = (TextView) mMenuView
				.findViewById(R.id.tv_th_set);
		tv_jt_set = (TextView) mMenuView
				.findViewById(R.id.tv_jt_set);
		tv_modify_nickname = (TextView) mMenuView
				.findViewById(R.id.tv_modify_nickname);
		tv_delete_device = (TextView) mMenuView
				.findViewById(R.id.tv_delete_device);
		tv_modify_password = (TextView) mMenuView
				.findViewById(R.id.tv_modify_password);
		
		
		// 添加点击监听器
		tv_safe_set.setOnClickListener(this);
		tv_dz_set.setOnClickListener(this);
		tv_th_set.setOnClickListener(this);
		tv_jt_set.setOnClickListener(this);
		tv_delete_device.setOnClickListener(this);
		tv_modify_nickname.setOnClickListener(this);
		// A tap on this item goes only to itemsOnClick, so the closing dismiss in onClick does not
		// run for it.
		tv_modify_password.setOnClickListener(itemsOnClick);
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
				// Same rule as the DVR menu: a lift above the top of rl_pop, in mMenuView
				// coordinates, closes the popup, and every touch is consumed.
				int height = mMenuView.findViewById(R.id.rl_pop)
						.getTop();
				int y = (int) event.getY();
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
		// 安防设置
		case R.id.tv_safe_set:
			Intent intent = new Intent();
			intent.putExtra("SN", strSelecedSN);
			intent.setClass(context, SafeSetActivity.class);
			context.startActivity(intent);
			break;
		// 电子围栏
		case R.id.tv_dz_set:
			Intent fenceIntent = new Intent();
			fenceIntent.putExtra("SN", strSelecedSN);
			fenceIntent.setClass(context, SetElectronicFenceActivity.class);
			context.startActivity(fenceIntent);
			break;
		// 拨打设备号码
		case R.id.tv_th_set:
			// The preference key is the serial with "sbhm" appended, so serial "A1" reads key
			// "A1sbhm". An unset key yields "tel:" with no number.
			String string_phoneNum = sp.getString(
					strSelecedSN + "sbhm", "");
			// ACTION_CALL dials directly instead of opening the dialer, and it requires the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + string_phoneNum));
			context.startActivity(callIntent);
			break;
		// 监听
		case R.id.tv_jt_set:
			// The serial goes in through the constructor and again through the setter.
			popupWindow = new RemoteMonitoringPopupWindow(context,
					strSelecedSN);
			popupWindow.setStrSelecedSN(strSelecedSN);
			popupWindow.showAtLocation(context.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			break;
		// 修改昵称
		case R.id.tv_modify_nickname:
			modifyNicknamePopupWindow = new ModifyNicknamePopupWindow(context,
					strSelecedSN, linkId, nikename);
			modifyNicknamePopupWindow.setStrSelecedSN(strSelecedSN);
			modifyNicknamePopupWindow.setLinkId(linkId);
			modifyNicknamePopupWindow.setUlinkId(ulinkId);
			modifyNicknamePopupWindow.setHandler(handler_update);
			// The edit box shows the nickname only because it was passed to the constructor. This
			// later setter changes the field but not the text shown.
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
								// Same unbind URL as the DVR menu: linkId as the last path segment
								// plus the stored userId, which is empty if none is stored.
								String url = "http://api.devicecloud.example:8080/adminportal/api/device/removeGDLink/"
										+ linkId;
								url += "?userId="
										+ sp.getString("userId", "");
								NetWork.queryInfo(handler_update, url, 1);
							}
							dialog.dismiss();
						}
					});
			break;
		default:
			break;
		}
		// Also runs after the delete branch, so the menu closes while the confirm dialog stays up.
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

	public String getUlinkId() {
		return ulinkId;
	}

	public void setUlinkId(String ulinkId) {
		this.ulinkId = ulinkId;
	}

}
