/*
 * Device management list that shares the base activity's list view, refresh throttle and initTask
 * loader. The list is redrawn from MyApplication.listDVRUserDeviceInfo in onCreate and again on
 * every onResume. A pull refresh reloads at most once per ten seconds. A long press opens a
 * DvrSettingPopuwindow for that device, and its update handler reloads the list through initTask.
 */
package com.welteren.wxtong;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.ToastUtil;
import com.welteren.wxtong.adapter.VideoManageListViewAdapter;
import com.welteren.wxtong.base.DVRBaseActivity;
import com.welteren.wxtong.customview.MyListView;
import com.welteren.wxtong.customview.MyListView.OnRefreshListener;
import com.welteren.wxtong.entity.UserDeviceInfo;
import com.welteren.wxtong.popupwindow.DvrSettingPopuwindow;

/**
 * 设备管理列表界面
 *
 */
public class DVRManageActivity extends DVRBaseActivity {

	private VideoManageListViewAdapter adapter;

	private FrameLayout fl_reture;

	private TextView tv_page_title;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick;
	/** 菜单管理 */
	private DvrSettingPopuwindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_manage);
		context = this;
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		initView();
		initHandler();

		
		updateListView();

	}

	public void initView() {
		fl_reture = (FrameLayout) findViewById(R.id.fl_reture);
		// The back control is hidden on this screen.
		fl_reture.setVisibility(View.GONE);
		listview = (MyListView) findViewById(R.id.lv_video_info);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		// Starts with the shared device list; updateListView passes that list again after each
		// reload.
		adapter = new VideoManageListViewAdapter(this,
				MyApplication.listDVRUserDeviceInfo);
		listview.setAdapter(adapter);
		tv_page_title.setText("设备管理");
	}

	public void initHandler() {

		listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Uses the same ten-second throttle as the main list, and mExitTime advances only
				// when a refresh is accepted. Example: accepted at 0 s, refused at 4 s, accepted
				// at 11 s.
				if (System.currentTimeMillis() - mExitTime > 10 * 1000) {
					mExitTime = System.currentTimeMillis();

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								stopPlay();
								initTask("正在获取更新，请稍后。。。");
							} catch (Exception e) {
								// On failure the refresh header is released here, and
								// onPostExecute releases it again afterwards.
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

		// 长按设备：设备菜单
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one from the device list, so position 1 is the first
				// device.
				UserDeviceInfo info = MyApplication.listDVRUserDeviceInfo.get(position - 1);
				// The popup is built with getParent(), the activity hosting this one, and is then
				// given the device's serial, link id and alias.
				menuWindow = new DvrSettingPopuwindow(getParent(), itemsOnClick);
				menuWindow.setStrSelecedSN(info.getDevice().getSn());
				menuWindow.setLinkId(String.valueOf(info.getId()));
				menuWindow.setNikename(info.getAlias());
				// When the popup reports a change, this handler calls initTask(null), the same
				// loader the refresh uses, with no message text.
				menuWindow.setHandler_update(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						initTask(null);
					}
				});
				menuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				// Returning true consumes the long press so it does not also count as an item
				// click.
				return true;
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

	@Override
	public void onStop() {
		super.onStop();
		TvbNet.getInstance(this).cleanRQ();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on each return to the screen so that changes made elsewhere appear; onCreate
		// already did the first draw.
		updateListView();
	}

	@Override
	public String getKeyName() {
		return "DVRManage";
	}

	@Override
	public void updateListView() {
		super.updateListView();
		// Passes the shared list to the adapter again so that it shows the current entries.
		adapter.update(MyApplication.listDVRUserDeviceInfo);

	}

}
