/*
 * Home list of the user's DVR devices, built on DVRBaseActivity, which supplies context, sp,
 * listview, mExitTime, stopPlay and initTask. onCreate registers the activity with BridgeService
 * for client and message callbacks, then calls initTask to load the devices. The updateListView
 * override redraws the list from MyApplication.listDVRUserDeviceInfo. Tapping a device stores it
 * as MyApplication.curUserDeviceInfo and opens its management screen. Pulling down reloads at most
 * once per ten seconds, and the title or the empty-list tip leads to adding a device.
 */
package com.welteren.wxtong;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.ToastUtil;
import com.welteren.wxtong.adapter.VideoListListViewAdapter;
import com.welteren.wxtong.adapter.VideoListViewAdapter;
import com.welteren.wxtong.base.DVRBaseActivity;
import com.welteren.wxtong.customview.MyListView;
import com.welteren.wxtong.customview.MyListView.OnRefreshListener;
import com.welteren.wxtong.third.BridgeService;

public class DVRMainActivity extends DVRBaseActivity implements OnClickListener {
	private ImageView iv_menu;
	private TextView tv_page_title;
	protected TextView tv_refresh_tip;

	private Boolean bIsListType = false;

	

	private VideoListViewAdapter adapter;
	private VideoListListViewAdapter adapterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_main);


		context = this;

		sp = PreferenceManager.getDefaultSharedPreferences(context);

		initView();
		initHandler();


		// stopPlay runs before the callbacks are registered and before the first load begins.
		stopPlay();

		BridgeService.setIpcamClientInterface(this);
		BridgeService.setCallBackMessage(this);

		initTask("正在获取更新，请稍后...");
	}

	public void initView() {
		tv_refresh_tip = (TextView) findViewById(R.id.tv_refresh_tip);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		listview = (MyListView) findViewById(R.id.lv_video_info);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);

		// Both adapters start empty and are filled by updateListView; only adapter is attached to
		// the list view.
		adapter = new VideoListViewAdapter(this, null);
		adapterList = new VideoListListViewAdapter(this, null);
		listview.setAdapter(adapter);

		tv_page_title.setText("添加设备⊕");
		tv_refresh_tip.setText("请添加设备⊕");
		
		tv_refresh_tip.setTextSize(36);
		
		tv_page_title.setOnClickListener(this);
		tv_refresh_tip.setOnClickListener(this);
	}

	public void initHandler() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are one ahead of the device list, so position 1 maps to index 0.
				MyApplication.curUserDeviceInfo = MyApplication.listDVRUserDeviceInfo
						.get(position - 1);


				// Accredit type 2 gets a refusal toast, and an offline device does nothing. Only
				// an online device opens DVRSingleManageActivity with its account, password and
				// serial.
				if (2 == MyApplication.curUserDeviceInfo.getAccreditType())//共享用户
				{
					Toast.makeText(context, "无权操作，请联系摄像机管理员!", Toast.LENGTH_SHORT).show();
				}
				else if (MyApplication.curUserDeviceInfo.getIsOnLine()) {
					Intent intent = new Intent();
					intent.putExtra("name", MyApplication.curUserDeviceInfo
							.getDevice().getAccount());
					intent.putExtra("pwd", MyApplication.curUserDeviceInfo
							.getDevice().getDevicepwd());
					intent.putExtra("did", MyApplication.curUserDeviceInfo
							.getDevice().getSn());
					intent.setClass(DVRMainActivity.this,
							DVRSingleManageActivity.class);
					startActivity(intent);
				}

			}
		});

		listview.setonRefreshListener(new OnRefreshListener() {

			

			@Override
			public void onRefresh() {

				// mExitTime moves only when a refresh is accepted. Example: a refresh accepted at
				// t = 0 s means a pull at 7 s is refused with a toast, and one at 12 s runs and
				// resets the timer.
				if (System.currentTimeMillis() - mExitTime > 10 * 1000) {
					mExitTime = System.currentTimeMillis();

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								stopPlay();
								initTask("正在获取更新，请稍后。。。");
							} catch (Exception e) {
								listview.onRefreshComplete();
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							listview.onRefreshComplete();
						}

					}.execute();
				} else {
					listview.onRefreshComplete();
					ToastUtil.showToast(context, "刷新过于频繁，请休息一下再刷！");
				}

			}

		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			// The container activity is reached through a static field and may be absent, in which
			// case the menu tap does nothing.
			if (DVRMainContainerActivity.dvrMainContainerActivity != null) {
				DVRMainContainerActivity.dvrMainContainerActivity
						.changeOperate(1);
			}

			break;

		case R.id.fl_reture:
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Calls cleanRQ on the shared TvbNet instance each time the screen leaves view.
		TvbNet.getInstance(this).cleanRQ();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refresh_tip:
		case R.id.tv_page_title:
			Intent intent = new Intent();
			intent.setClass(this, DVRAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public String getKeyName() {
		// Key this screen returns to DVRBaseActivity.
		return "DVRMain";
	}

	@Override
	public void updateListView() {
		super.updateListView();

		// The add-device tip shows only when no devices are loaded, and is hidden otherwise.
		if (MyApplication.listDVRUserDeviceInfo.size() < 1) {
			tv_refresh_tip.setVisibility(View.VISIBLE);
		} else {
			tv_refresh_tip.setVisibility(View.GONE);
		}

		// Both adapters get the same shared list, so they stay in step.
		adapter.update(MyApplication.listDVRUserDeviceInfo);
		adapterList.update(MyApplication.listDVRUserDeviceInfo);

	}

}
