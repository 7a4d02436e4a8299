/*
 * Runs a timed LAN search for cameras and lists what it finds. The activity registers itself with
 * BridgeService, so each result arrives through callBackSearchResultData and is added to
 * searchAdapter. startSearch clears the list and starts the native search on a worker thread.
 * After SEARCH_TIME it runs updateThread, which closes the loading view, stops the search and
 * triggers a list refresh. Tapping a result opens DVRAddInfoActivity with that entry's camera id
 * as "UID".
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.welteren.wxtong.adapter.SearchListAdapter;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.third.BridgeService.AddCameraInterface;
import com.welteren.wxtong.utils.NetWork;

import vstc2.nativecaller.NativeCaller;

public class DVRLocalSearchActivity extends Activity implements
		AddCameraInterface {
	/**
	 * Length of the search window in milliseconds before the search is stopped and the list is
	 * redrawn.
	 */
	private static final int SEARCH_TIME = 3000;

	private ListView lv_video_info;
	private TextView tv_page_title;

	private SearchListAdapter searchAdapter;

	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_local_search);
		context = this;

		initView();
		initHandler();

		BridgeService.setAddCameraInterface(this);

		startSearch();
	}

	public void initView() {
		lv_video_info = (ListView) findViewById(R.id.lv_video_info);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);

		tv_page_title.setText("局域网搜索");

		searchAdapter = new SearchListAdapter(context);

		lv_video_info.setAdapter(searchAdapter);

	}

	public void initHandler() {
		lv_video_info.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DVRLocalSearchActivity.this,
						DVRAddInfoActivity.class);
				intent.putExtra("UID", searchAdapter
						.getItemContent(position).get("cameraid")
						.toString());
				startActivity(intent);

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

	/**
	 * Created with the activity on the main thread, so both the delayed updateThread and this
	 * redraw run on the UI thread; message.what is not checked.
	 */
	Handler updateListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			searchAdapter.notifyDataSetChanged();
		}
	};

	Runnable updateThread = new Runnable() {

		public void run() {
			NetWork.closeLoading(context);
			// 退出搜索
			NativeCaller.StopSearch();
			// 通知主线程刷新列表
			Message message = updateListHandler.obtainMessage();
			message.what = 1;
			updateListHandler.sendMessage(message);
		}

	};

	private class SearchThread implements Runnable {
		public void run() {
			// 开始搜索
			Log.d("tag", "startSearch");
			NetWork.openLoading(context, "加载中......");
			NativeCaller.StartSearch();
		}
	};

	private void startSearch() {
		// Clears earlier results so a repeated search lists only the devices found this time.
		searchAdapter.ClearAll();
		Thread thread = new Thread(new SearchThread());
		thread.start();

		// The timer starts as soon as the thread is launched, so the window counts from here and
		// not from when StartSearch returns.
		updateListHandler.postDelayed(updateThread, SEARCH_TIME);
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		// Only the MAC, name and device id are kept; the camera type, IP address and port are
		// dropped. updateListHandler redraws the list when the search window ends.
		searchAdapter.AddCamera(strMac, strName, strDeviceID);

	}

}
