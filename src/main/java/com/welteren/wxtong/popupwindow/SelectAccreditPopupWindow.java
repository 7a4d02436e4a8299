/*
 * Reuses the remote-monitoring layout as a picker for the main authorization number. The
 * constructor replaces the remark and button texts, and the caller supplies up to three numbers
 * through updatePhones. Tapping a number stores and highlights it. The button then passes the
 * number to accreditSetting.updateAccreditPhone and closes the popup. Nothing is fetched here, so
 * the numbers shown depend entirely on what the caller passes in.
 */
package com.welteren.wxtong.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.wxtong.DVRAccreditSettingActivity;
import com.welteren.wxtong.R;

import java.util.List;

/*
 *请选择主授权账号弹出框
 */
public class SelectAccreditPopupWindow extends PopupWindow {

	private View mMenuView;
	private Context context;
	private TextView tv_family_number1;
	private TextView tv_family_number2;
	private TextView tv_family_number3;
	private Button btn_call_phone;
	private TextView tv_remark;
	private String strPhone = "";
	private SharedPreferences sp;
	private String strSelecedSN;// 当前选择的设备
	private ArrayAdapter<String> adapter;
	private android.view.View.OnClickListener selectFamilyNumber;
	/**
	 * Not assigned in this class. The caller must set it before the button is tapped with a number
	 * picked; otherwise that tap throws NullPointerException.
	 */
	public DVRAccreditSettingActivity accreditSetting ;

	public SelectAccreditPopupWindow(Activity context ,String in_strSelecedSN) {
		super(context);
		this.context = context;
		strSelecedSN = in_strSelecedSN;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shares its layout with the monitoring popup, so rl_pop, tv_remark and the number views
		// exist here too.
		mMenuView = inflater.inflate(R.layout.layout_remote_monitoring, null);
		initView();
		initTabsHanduler();
		
		// These texts replace the layout defaults. initView must run first so that tv_remark and
		// btn_call_phone are already bound.
		tv_remark.setText("设置成功后，该号码成为主授权号码");
		btn_call_phone.setText("设置为主授权号码");
		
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

	/**
	 * Unlike the monitoring popup, this binds tv_remark and leaves the spinner unbound.
	 */
	private void initView(){
		
		tv_remark = (TextView)mMenuView.findViewById(R.id.tv_remark);
		tv_family_number1 = (TextView) mMenuView.findViewById(R.id.tv_family_number1);
		tv_family_number2 = (TextView) mMenuView.findViewById(R.id.tv_family_number2);
		tv_family_number3 = (TextView) mMenuView.findViewById(R.id.tv_family_number3);
		btn_call_phone = (Button) mMenuView.findViewById(R.id.btn_call_phone);
		
		tv_family_number1.setBackgroundResource(R.drawable.textview_border_has_conner);
		tv_family_number2.setBackgroundResource(R.drawable.textview_border_has_conner);
		tv_family_number3.setBackgroundResource(R.drawable.textview_border_has_conner);
	}

	private void initTabsHanduler(){

		// Closes the popup when a touch is released outside rl_pop and consumes every touch, the
		// same rule the monitoring popup uses.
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

		// One listener handles the three number views and the button. A number tap stores that
		// view's text and gives only that view the gray border.
		selectFamilyNumber = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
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
				case R.id.btn_call_phone:// 点击设置主授权号码按钮
					// An empty strPhone means nothing was picked, so a toast is shown and the
					// popup stays open.
					if (!"".equals(strPhone)) {
						// Hands the number to the activity and closes; any request or reply
						// handling happens in that activity.
						accreditSetting.updateAccreditPhone(strPhone);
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

	/**
	 * Shows the first three entries of list. For example, ["138", "", "139", "150"] shows 138,
	 * hides view 2, shows 139 and ignores 150. A shorter list hides the views past its end. A null
	 * list changes nothing. No spinner is filled here.
	 */
	public void updatePhones(List<String> list) {
		if (list!=null) {
			if (list.size()>0) {
				tv_family_number1.setText(list.get(0));
				if (!"".equals(list.get(0))) {
					tv_family_number1.setVisibility(View.VISIBLE);
				} else {
					tv_family_number1.setVisibility(View.GONE);
				}
			} else {
				tv_family_number1.setVisibility(View.GONE);
			}
			if (list.size()>1) {
				tv_family_number2.setText(list.get(1));
				if (!"".equals(list.get(1))) {
					tv_family_number2.setVisibility(View.VISIBLE);
				} else {
					tv_family_number2.setVisibility(View.GONE);
				}
			} else {
				tv_family_number2.setVisibility(View.GONE);
			}
			if (list.size()>2) {
				tv_family_number3.setText(list.get(2));
				if (!"".equals(list.get(2))) {
					tv_family_number3.setVisibility(View.VISIBLE);
				} else {
					tv_family_number3.setVisibility(View.GONE);
				}
			} else {
				tv_family_number3.setVisibility(View.GONE);
			}
		}
	}

	public String getStrSelecedSN() {
		return strSelecedSN;
	}

	/**
	 * Only stored; no method in this class reads strSelecedSN other than the getter.
	 */
	public void setStrSelecedSN(String strSelecedSN) {
		this.strSelecedSN = strSelecedSN;
	}

}
