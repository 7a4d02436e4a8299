/*
 * Shows a full-screen loading message and a frame animation. It closes itself when any broadcast
 * with the action "ACTION_CLOSE_LOADING" arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingActivity extends Activity {
	private TextView tv_loding_content;
	private TextView tv_loading_second;
	
	private ImageView imageProgressBar;
	private AnimationDrawable animProgressBar;
	
	//广播
	private CloseActivityBroadCast broadCast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loding);
		
		initView();
		
		//注册广播
				broadCast = new CloseActivityBroadCast();
				IntentFilter filter = new IntentFilter(
						"ACTION_CLOSE_LOADING");
				registerReceiver(broadCast, filter);
	}
	
	public void initView(){
		tv_loding_content = (TextView)findViewById(R.id.tv_loading_content);
		tv_loading_second = (TextView)findViewById(R.id.tv_loading_second);
		tv_loading_second.setVisibility(View.GONE);
		// The text comes from the "loadText" extra, so the starting intent must carry extras.
		tv_loding_content.setText(getIntent().getExtras().getString("loadText"));
		
		imageProgressBar = (ImageView)findViewById(R.id.anim_progressBar);
		// The image view's drawable must be an AnimationDrawable, or this cast throws.
		animProgressBar = (AnimationDrawable)imageProgressBar.getDrawable();
		animProgressBar.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(broadCast);
	}
	

	class CloseActivityBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast closes this screen, whichever component sent it.
			LoadingActivity.this.finish();
		}
	}
}
