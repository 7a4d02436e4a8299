/*
 * On confirm, a points-exchange screen reads the entered points and the current coin count from
 * two text views. It converts every 500 points into one coin using integer division. A toast
 * reports the coins gained, the leftover points and the new coin total; nothing is stored or sent
 * anywhere.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welteren.wxtong.utils.ToastUtil;

public class IntegrationChangeActivity extends Activity {
	private TextView tv_page_title;
	private TextView tv_jf;
	private TextView tv_tb;
	private Button btn_sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integration_change);
		
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("积分兑换");
		tv_page_title.setTextColor(Color.parseColor("#000000"));

		initButton();
	}
	
	private void initButton(){
		 btn_sure= (Button) findViewById(R.id.btn_sure);
		 btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		 tv_jf=(TextView)findViewById(R.id.tv_jf);	
		 tv_tb=(TextView)findViewById(R.id.tv_tb);	
		//用户输入积分
		 String s_jf=tv_jf.getText().toString();
		//拿到编辑框输入的值后改成整型
		 Integer num_jf;
		 try {
			 // Empty or non-numeric input, or input outside the int range, shows a toast and ends
			 // the click without a conversion.
			 num_jf = Integer.parseInt(s_jf);
		 } catch (NumberFormatException e) {
			 ToastUtil.showToast(IntegrationChangeActivity.this, "请输入正确的积分");
			 return;
		 }
		
		//用户已有通币
		String s_tb=tv_tb.getText().toString();
		Integer num_tb = Integer.parseInt(s_tb);
		
		//所有的通币，含积分兑换的通币
		Integer num = num_jf/500;//换了多少通币 
		Integer num_all=num_tb+num;
		
		ToastUtil.showToast(
				IntegrationChangeActivity.this,
				"恭喜您用"+num_jf+"积分换取了"+num+"通币,您目前剩余的积分是："+(num_jf%500)+"积分，您目前的通币总量是："+num_all+"通币");
				
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fl_reture:

			finish();
			break;
		default:
			break;
		}
	}
	
}
