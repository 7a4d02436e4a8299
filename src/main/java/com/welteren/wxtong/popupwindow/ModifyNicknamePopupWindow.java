/*
 * Shows a full-screen popup with an edit box pre-filled with the nickname, a modify button and a
 * cancel button. Modify passes a URL carrying ulinkId and the typed alias to NetWork.queryInfo,
 * along with the caller's Handler or a do-nothing one if none was set, then closes. Cancel or a
 * tap outside the panel just closes it.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welteren.wxtong.R;
import com.welteren.wxtong.utils.NetWork;

import java.net.URLEncoder;

public class ModifyNicknamePopupWindow extends PopupWindow {
	private OnClickListener buttonsOnClick;
	private EditText et_nikename;
	private Button btn_modify;
	private Button btn_cancel;
	private Context context;
	private View mMenuView;
	private SharedPreferences sp;
	private String linkId = "";
	private String ulinkId = "";
	private String nikename;
	private String strSelecedSN;
	private Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public ModifyNicknamePopupWindow(Activity context,
			String in_strSelecedSN, String linkId, String nikename) {
		super(context);
		this.context = context;
		strSelecedSN = in_strSelecedSN;
		this.linkId = linkId;
		// Must be assigned before initView, which copies it into the edit box. A later setNikename
		// changes only the field, not the text shown.
		this.nikename = nikename;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_modify_nikename, null);
		initView();
		initTabsHanduler();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	private void initView() {
		et_nikename = (EditText) mMenuView.findViewById(R.id.tv_nikename);
		btn_modify = (Button) mMenuView.findViewById(R.id.btn_modify);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		et_nikename.setText(nikename);
	}

	private void initTabsHanduler() {
		// 触摸位置在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.rl_pop).getTop();
				int bottom = mMenuView.findViewById(R.id.rl_pop).getBottom();
				int left = mMenuView.findViewById(R.id.rl_pop).getLeft();
				int right = mMenuView.findViewById(R.id.rl_pop).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Unlike the menus, which check only the top edge, this popup closes on a lift
					// outside the rl_pop rectangle on any side.
					if ((y < top) || (y > bottom) || (x < left) || (x > right)) {
						dismiss();
					}
				}
				return true;
			}
		});
		buttonsOnClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built for both buttons at click time, so a ulinkId set after construction is
				// still sent, along with the current edit box text.
				String strUrl = "http://api.devicecloud.example:8080/adminportal/api/userDevice/modify";
				strUrl += "?id=" + ulinkId;
				// The one-argument URLEncoder.encode uses the platform default charset and turns
				// spaces into plus signs, so "my car" becomes "my+car".
				strUrl += "&alias="
						+ URLEncoder.encode(et_nikename.getText().toString());
				// A no-op Handler replaces a missing one, so queryInfo always receives a non-null
				// Handler. Because it is created in the click callback, it binds to the main
				// thread's Looper.
				if (handler == null) {
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
						}
					};
				}

				switch (v.getId()) {
				case R.id.btn_cancel: {

					dismiss();
					break;
				}
				case R.id.btn_modify: {
					// Passes 2 as the last argument, whereas the menus' unbind requests pass 1.
					// The popup closes as soon as the call returns.
					NetWork.queryInfo(handler, strUrl, 2);

					dismiss();
					break;
				}

				default:
					break;
				}
			}
		};
		// 设置按钮监听
		btn_modify.setOnClickListener(buttonsOnClick);
		btn_cancel.setOnClickListener(buttonsOnClick);
	}

	public String getStrSelecedSN() {
		return strSelecedSN;
	}

	public void setStrSelecedSN(String strSelecedSN) {
		this.strSelecedSN = strSelecedSN;
	}

	public String getUlinkId() {
		return ulinkId;
	}

	public void setUlinkId(String ulinkId) {
		this.ulinkId = ulinkId;
	}

}
