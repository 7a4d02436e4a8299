/*
 * Walks the three ways of adding a camera from the camera list's add screen, each reaching the
 * info screen with the UID filled in. By UID, the info screen refuses an empty password and then
 * an empty nickname, adds the camera and warns about the weak password. The new camera then shows
 * as the third row of the camera list. By QR code, the scan screen is fed a blank frame and then a
 * frame holding a code, and hands the decoded text back. By LAN search, the found cameras show
 * only after the clock moves on.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welteren.wxtong.adapter.SearchListAdapter;
import com.welteren.wxtong.base.DVRBaseActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a camera by its UID, by its QR code and by LAN search. */
public class CameraAddTest extends CameraTestBase {

	private DVRAddActivity addScreen() {
		DVRMainActivity list = cameraList();
		click(list, R.id.tv_page_title); // 添加设备⊕
		return next(list, DVRAddActivity.class);
	}

	private static void type(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void addByUid() {
		DVRAddActivity add = addScreen();
		type(add, R.id.et_uid, "VSTA100004DEFGH");
		click(add, R.id.tv_next);
		DVRAddInfoActivity info = next(add, DVRAddInfoActivity.class);
		assertEquals("VSTA100004DEFGH", text(info, R.id.et_uid));
		click(info, R.id.btn_ok);
		assertEquals("密码不能为空", toast());
		type(info, R.id.et_password, "888888");
		click(info, R.id.btn_ok);
		assertEquals("昵称不能为空", toast());
		type(info, R.id.et_nikename, "车库");
		type(info, R.id.et_remark, "地下室");
		click(info, R.id.btn_ok);
		// The success toast comes later, so the looper is run until it shows.
		waitUntil(() -> "添加成功".equals(toast()));
		AlertDialog weak = ShadowAlertDialog.getLatestAlertDialog();
		// The simple password 888888 brings up the warning; its negative button closes it and lets
		// the info screen finish.
		assertTrue(shadowOf(weak).getMessage().toString().startsWith("您的摄像机原始密码过于简单"));
		weak.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(info.isFinishing());

		// mapActivity is keyed by tab name and gives the running home page.
		HomePageActivity home = (HomePageActivity) TabHostMain.mapActivity.get("tab首页");
		home.openCameraMain(null); // the home page's camera entry
		next(home, DVRMainContainerActivity.class);
		// The app's static device list must hold three cameras, the earlier two plus the new one,
		// before the rows are read.
		waitUntil(() -> MyApplication.listDVRUserDeviceInfo.size() == 3 && settled());
		// Row index 2 is the third row, the camera just added.
		View added = row(DVRBaseActivity.mapDVRBaseActivity.get("DVRMain"), 2);
		assertEquals("车库", text(added, R.id.tv_nickname));
		assertEquals("IPCAM-NEW", text(added, R.id.tv_official_name));
		assertEquals(R.drawable.img_ready, icon(added, R.id.iv_is_online));
	}

	@Test
	public void addByQrCode() throws Exception {
		DVRAddActivity add = addScreen();
		click(add, R.id.ll_scan);
		ShadowActivity.IntentForResult scanning = shadowOf(add).getNextStartedActivityForResult();
		// The add screen starts the scanner with request code 300.
		assertEquals(300, scanning.requestCode);
		DVRQrcodeScanActivity scan = Robolectric.buildActivity(DVRQrcodeScanActivity.class, scanning.intent).setup().get();
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		// 240*240*3/2 = 86400 bytes is one NV21 preview frame: 57600 luminance bytes, then half as
		// many for colour.
		byte[] frame = new byte[240 * 240 * 3 / 2];
		// Mid grey everywhere holds no code, so the scanner must keep running.
		Arrays.fill(frame, (byte) 128);
		scan.onPreviewFrame(frame, camera); // nothing in view yet
		assertFalse(scan.isFinishing());
		BitMatrix code = new QRCodeWriter().encode("VSTA-100004-DEFGH", BarcodeFormat.QR_CODE, 240, 240);
		// Only the luminance plane is written: 20 for dark modules and 235 for light ones, while
		// colour stays at 128.
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				frame[y * 240 + x] = (byte) (code.get(x, y) ? 20 : 235);
		scan.onPreviewFrame(frame, camera);
		assertTrue(scan.isFinishing());
		assertEquals(200, shadowOf(scan).getResultCode());
		assertEquals("VSTA-100004-DEFGH", shadowOf(scan).getResultIntent().getStringExtra("content"));
		// Hands the scanner's result back to the add screen, as the system would.
		shadowOf(add).receiveResult(scanning.intent, 200, shadowOf(scan).getResultIntent());
		DVRAddInfoActivity info = next(add, DVRAddInfoActivity.class);
		// The text scanned with dashes reaches the info screen without them.
		assertEquals("VSTA100004DEFGH", text(info, R.id.et_uid));
	}

	@Test
	public void addByLanSearch() {
		DVRAddActivity add = addScreen();
		click(add, R.id.ll_search);
		DVRLocalSearchActivity search = next(add, DVRLocalSearchActivity.class);
		ListView lv = (ListView) search.findViewById(R.id.lv_video_info);
		SearchListAdapter found = (SearchListAdapter) lv.getAdapter();
		// The adapter holds the three found cameras while the list still shows none, so the view
		// is refreshed only after a delay.
		waitUntil(() -> found.getListItems().size() == 3); // the cameras on the LAN, online
		assertEquals(0, lv.getCount());
		// Moving the clock 3000 ms lets the delayed refresh show the rows.
		advance(3000);
		assertEquals(3, lv.getCount());
		assertEquals("VSTA100004DEFGH", found.getItemContent(2).get("cameraid"));
		// Tapping the third row opens the info screen with that camera's UID.
		lv.performItemClick(found.getView(2, null, lv), 2, 2);
		DVRAddInfoActivity info = next(search, DVRAddInfoActivity.class);
		assertEquals("VSTA100004DEFGH", text(info, R.id.et_uid));
	}
}
