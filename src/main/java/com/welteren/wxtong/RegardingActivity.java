/*
 * Shows the layout named regarding and closes the screen when the view with id fl_reture is
 * clicked.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class RegardingActivity extends Activity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regarding);
	}
	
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
