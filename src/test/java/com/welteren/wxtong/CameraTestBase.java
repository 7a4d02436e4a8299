package com.welteren.wxtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welteren.wxtong.base.DVRBaseActivity;
import com.welteren.wxtong.entity.UserDeviceInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Camera tests: the user logs in and opens the camera list (the 设备 tab: CameraListTest; else the home page). */
public abstract class CameraTestBase extends AppTestBase {
	protected TabHostMain main;

	/** A new app process: no cameras loaded yet (so no password retry pending). */
	@Before
	public void freshProcess() {
		// The list is static, so without this it would keep an earlier test's cameras.
		MyApplication.listDVRUserDeviceInfo = new ArrayList<UserDeviceInfo>();
	}

	/** Starts the app and logs in (the prefs LoginActivity sets). */
	protected void login(String userId, String account, String password) {
		main = Robolectric.buildActivity(TabHostMain.class).setup().get();
		idle();
		prefs().edit().putString("userId", userId).putString("account", account).putString("password", password)
				.putBoolean("isLoad", true).commit();
	}

	/** Logs in and opens the camera list from the home page's camera entry. */
	protected DVRMainActivity cameraList(String userId, String account, String password) {
		login(userId, account, password);
		HomePageActivity home = (HomePageActivity) TabHostMain.mapActivity.get("tab首页");
		home.openCameraMain(null);
		next(home, DVRMainContainerActivity.class);
		waitUntil(CameraTestBase::settled);
		return (DVRMainActivity) DVRBaseActivity.mapDVRBaseActivity.get("DVRMain");
	}

	protected DVRMainActivity cameraList() {
		return cameraList("1001", "13800000001", "abc12345");
	}

	/** Cameras loaded, access known, the allowed ones connected (and their status read) or given up. */
	protected static boolean settled() {
		for (UserDeviceInfo u : MyApplication.listDVRUserDeviceInfo) {
			// Access 3 means not yet known. Type 2 (another owner) is not connected, so it needs
			// no status. An online camera must also have its version read.
			if (u.getAccreditType() == 3 || u.getAccreditType() != 2 && !u.getIsGetstatus()
					|| u.getIsOnLine() && u.getVersion() == null) return false;
		}
		// An empty list never counts as settled, so waits end only after the cameras load.
		return !MyApplication.listDVRUserDeviceInfo.isEmpty();
	}

	protected static UserDeviceInfo camera(int index) {
		return MyApplication.listDVRUserDeviceInfo.get(index);
	}

	/** The row the list shows for camera index (row 0 of a MyListView is its refresh header). */
	protected static View row(Activity a, int index) {
		ListView lv = (ListView) a.findViewById(R.id.lv_video_info);
		// This builds a new view from the adapter, not the one laid out. Position index + 1 skips
		// the header.
		return lv.getAdapter().getView(index + 1, null, lv);
	}

	protected static void tapRow(Activity a, int index) {
		ListView lv = (ListView) a.findViewById(R.id.lv_video_info);
		// Position and id are index + 1 for the same header.
		lv.performItemClick(row(a, index), index + 1, index + 1);
		idle();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Lets the app's clock run (delayed work on the main thread). */
	protected static void advance(long ms) {
		// Runs main-thread work due within ms, then whatever is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}
}
