/*
 * Reuses CaptureActivity's scan screen and only restyles its title after the parent has built the
 * layout, giving white 24sp text on the hear_bg drawable.
 */
package com.welteren.wxtong;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.welteren.module.scan.CaptureActivity;

public class DVRQrcodeScanActivity extends CaptureActivity{
	TextView tv_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Drawable btnDrawable = getBaseContext().getResources().getDrawable(R.drawable.hear_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextColor(0xFFFFFFFF);
		tv_title.setTextSize(24);
		tv_title.setBackgroundDrawable(btnDrawable);
	}
}
