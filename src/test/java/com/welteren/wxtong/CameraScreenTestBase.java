package com.welteren.wxtong;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welteren.wxtong.base.DVRBaseActivity;

/**
 * The camera screens behind the camera list of user 1001 (13800000001), owner of VSTA100001ABCDE (客厅, cam12345,
 * sensors, a plan; camera 0) and VSTA100002BCDEF (门口, 888888; camera 1).
 */
abstract class CameraScreenTestBase extends CameraTestBase {
	static final String CAM1 = "VSTA100001ABCDE", CAM2 = "VSTA100002BCDEF";

	/** The manage list, through 菜单 of the camera list. */
	protected DVRManageActivity manageList() {
		click(cameraList(), R.id.iv_menu);
		return (DVRManageActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRManage");
	}

	/** The row a list shows for camera index, as laid out on the screen. */
	protected static View shownRow(Activity a, int index) {
		ListView list = (ListView) a.findViewById(R.id.lv_video_info);
		// getChildAt counts only laid-out rows, starting from the first visible one; +1 skips the
		// refresh header. Clicks on these views change what the screen shows.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** A camera's entry of the manage list: its row is opened, then the entry clicked. */
	protected static void entry(DVRManageActivity m, int index, int id) {
		// A row's entries are clicked only after its ll_video part is opened.
		shownRow(m, index).findViewById(R.id.ll_video).performClick();
		shownRow(m, index).findViewById(id).performClick();
		idle();
	}
}
