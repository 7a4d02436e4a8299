package com.welteren.wxtong;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welteren.wxtong.base.DVRBaseActivity;

import org.robolectric.Robolectric;

/**
 * The camera screens behind the camera list of user 1001 (13800000001), owner of VSTA100001ABCDE (客厅, cam12345,
 * sensors, a plan; camera 0) and VSTA100002BCDEF (门口, 888888; camera 1).
 */
abstract class CameraScreenTestBase extends CameraTestBase {
	static final String CAM1 = "VSTA100001ABCDE", CAM2 = "VSTA100002BCDEF";

	/**
	 * Logs in (the prefs LoginActivity sets) and opens the camera list through the home page's 视频监控 (one list,
	 * where the 设备 tab makes two that connect the cameras in turn); waits until every camera's state is known.
	 */
	protected DVRMainActivity cameras() {
		Robolectric.buildActivity(TabHostMain.class).setup();
		idle();
		prefs().edit().putString("userId", "1001").putString("account", "13800000001").putString("password", "abc12345")
				.putBoolean("isLoad", true).commit();
		HomePageActivity home = (HomePageActivity) TabHostMain.mapActivity.get("tab首页");
		withText(home.getWindow().getDecorView(), "视频监控").performClick();
		next(home, DVRMainContainerActivity.class);
		waitUntil(CameraTestBase::settled);
		return (DVRMainActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRMain");
	}

	/** The manage list, through 菜单 of the camera list. */
	protected DVRManageActivity manageList() {
		click(cameras(), R.id.iv_menu);
		return (DVRManageActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRManage");
	}

	/** The row a list shows for camera index, as laid out on the screen. */
	protected static View shownRow(Activity a, int index) {
		ListView list = (ListView) a.findViewById(R.id.lv_video_info);
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** A camera's entry of the manage list: its row is opened, then the entry clicked. */
	protected static void entry(DVRManageActivity m, int index, int id) {
		shownRow(m, index).findViewById(R.id.ll_video).performClick();
		shownRow(m, index).findViewById(id).performClick();
		idle();
	}
}
