package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Authorisation: the owner's number and up to three shared numbers of a camera. */
public class CameraAccreditTest extends CameraScreenTestBase {
	private static final int[] FIELDS = { R.id.et_accredit_mobile, R.id.et_accredit_kinsfolk_one, R.id.et_accredit_kinsfolk_two,
			R.id.et_accredit_kinsfolk_three };

	/**
	 * Fills the four fields in FIELDS order from the first four values; the expected toast stored
	 * as a fifth value in each case row is ignored.
	 */
	private static void type(DVRAccreditSettingActivity a, String... numbers) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) a.findViewById(FIELDS[i])).setText(numbers[i]);
		}
	}

	/**
	 * The first shared number showing from the server marks the screen as loaded.
	 */
	private static DVRAccreditSettingActivity loaded(DVRAccreditSettingActivity a) {
		waitUntil(() -> "13800000002".equals(text(a, R.id.et_accredit_kinsfolk_one)));
		return a;
	}

	@Test
	public void ownerChosenFromTheSharedNumbersAndSaved() {
		DVRManageActivity m = manageList();
		entry(m, 0, R.id.ll_accredit_setting);
		DVRAccreditSettingActivity a = loaded(next(m, DVRAccreditSettingActivity.class));
		assertEquals("授权设置", text(a, R.id.tv_page_title));
		assertEquals("13800000001", text(a, R.id.et_accredit_mobile));

		// Confirming with no number chosen gives the "please choose" toast; choosing the first
		// shared number and confirming makes it the owner.
		click(a, R.id.btn_accredit_select);
		View pick = shadowOf(app).getLatestPopupWindow().getContentView();
		pick.findViewById(R.id.btn_call_phone).performClick();
		assertEquals("请选择号码", toast());
		pick.findViewById(R.id.tv_family_number1).performClick();
		pick.findViewById(R.id.btn_call_phone).performClick();
		assertEquals("13800000002", text(a, R.id.et_accredit_mobile));
		((EditText) a.findViewById(R.id.et_accredit_kinsfolk_one)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_accredit_kinsfolk_three)).setText("13900000003");
		click(a, R.id.btn_accredit_save);
		waitUntil(a::isFinishing);
		assertEquals("授权设置成功！", toast());
		JsonObject st = server.find("settings", "sn", CAM1);
		assertEquals("13800000002", st.get("mobile").getAsString());
		// The server stores the shared numbers joined with commas, each followed by one.
		assertEquals("13800000001,13900000003,", st.get("kinsfolk").getAsString());
	}

	@Test
	public void numbersAreOneAndTenDigitsAndEmptySharesAreLeftOut() {
		prefs().edit().putString("account", "13800000001").commit();
		DVRAccreditSettingActivity a = loaded(Robolectric.buildActivity(DVRAccreditSettingActivity.class,
				new Intent().putExtra("did", CAM1)).setup().get());
		// Each row is four field values and the expected toast. The owner is checked first, then
		// shared numbers 1 to 3 in order: empty, not starting with 1, ten digits, twelve digits, a
		// letter and a plus sign are refused.
		String[][] refused = { { "", "", "", "", "请输入主绑定号码" }, { "23800000001", "", "", "", "输入主绑定号码格式不正确" },
				{ "1380000000", "", "", "", "输入主绑定号码格式不正确" }, { "13800000001", "138000000012", "", "", "输入1授权绑定号码格式不正确" },
				{ "13800000001", "", "1380000000a", "", "输入2授权绑定号码格式不正确" }, { "13800000001", "", "", "+8613800000", "输入3授权绑定号码格式不正确" } };
		for (String[] c : refused) {
			type(a, c);
			click(a, R.id.btn_accredit_save);
			assertEquals(c[4], toast());
		}
		assertFalse(a.isFinishing());
		// The server still holds the earlier list, so no refused attempt was saved.
		assertEquals("13800000002,", server.find("settings", "sn", CAM1).get("kinsfolk").getAsString());

		type(a, "13800000001", "", "13900000003", "");
		click(a, R.id.btn_accredit_save);
		waitUntil(a::isFinishing);
		// The empty first and third fields are dropped, leaving only the one number given.
		assertEquals("13900000003,", server.find("settings", "sn", CAM1).get("kinsfolk").getAsString());
	}
}
