/*
 * Shows the finish_order_form layout titled "未完成的订单" in black, and closes when the back control
 * reaches doClick.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class UnfinishOrderFormActivity extends Activity {
	private TextView tv_page_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_order_form);

		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("未完成的订单");
		tv_page_title.setTextColor(Color.parseColor("#000000"));
	}

	public void doClick(View v) {
		// Only fl_reture finishes the activity; other ids are ignored.
		switch (v.getId()) {
		case R.id.fl_reture:
			this.finish();
			break;
		default:
			break;
		}
	}

}
