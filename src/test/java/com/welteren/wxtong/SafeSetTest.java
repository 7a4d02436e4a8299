/*
 * Checks the tracker safety screen against the fake server, with spinner selections reported by
 * the framework as on a device. open starts the screen for an SN and waits until the device number
 * field is filled, which means the settings have loaded. Each spinner pick is expected to forward
 * one SLC1 command and save a setting. Further tests cover the family and device numbers, the week
 * picker, an SN without settings, a refused save, and how command 04 fills in empty family
 * numbers.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welteren.wxtong.gps.TimeSelectActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Safety settings (SafeSetActivity) of a tracker. */
public class SafeSetTest extends GpsTestBase {
	/**
	 * The order here matches the picks array and the order of setting keys read in the first test.
	 */
	static final int[] SPINNERS = { R.id.sp_lbs_type, R.id.sp_work_mode, R.id.sp_talk_mode, R.id.sp_alarm_type,
			R.id.sp_ringoLite, R.id.sp_volume, R.id.sp_bluetooth_switch, R.id.sp_keeper_switch };

	/** A selection is reported once, by the framework's own layout, as on a device (not also by the shadow). */
	@Before
	public void realSpinners() {
		// Set before each test, so the screens built in it use real spinner selection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		// Cleared after each test, so later tests run with the default shadow behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private SafeSetActivity open(String sn) {
		SafeSetActivity a = Robolectric.buildActivity(SafeSetActivity.class,
				new Intent(app, SafeSetActivity.class).putExtra("SN", sn)).setup().get();
		// et_szsbhm is filled only after the settings arrive, so waiting for it means the spinners
		// show saved values.
		waitUntil(() -> text(a, R.id.et_szsbhm).length() > 0);
		return a;
	}

	private static int[] shown(SafeSetActivity a) {
		int[] p = new int[SPINNERS.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = ((Spinner) a.findViewById(SPINNERS[i])).getSelectedItemPosition();
		}
		return p;
	}

	/** The user opens the spinner and picks an item. */
	private static void pick(SafeSetActivity a, int id, int position) {
		Spinner s = (Spinner) a.findViewById(id);
		// performClick opens the spinner as a user would; the selection listener runs during the
		// idle() after setSelection.
		s.performClick();
		s.setSelection(position);
		idle();
	}

	private static void type(SafeSetActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void spinnersShowSaveAndSendCommands() {
		SafeSetActivity a = open(SN1);
		// datatype 1, workmodel 2, callmodel 1, push 1 show at value − 1; ring 0, volume 3, bluetooth 0, fall 0 at value
		assertEquals("[0, 1, 0, 0, 0, 3, 0, 0]", Arrays.toString(shown(a)));
		// Each pick differs from the position shown, so every spinner reports one change and eight
		// commands are expected.
		int[] picks = { 2, 0, 1, 2, 2, 5, 1, 1 };
		for (int i = 0; i < picks.length; i++) {
			pick(a, SPINNERS[i], picks[i]);
		}
		waitUntil(() -> "设置成功".equals(toast()));
		waitUntil(() -> server.forwarded().size() == 8);
		// The commands are compared as a set because their order is not checked. The number after
		// # in each command matches a saved value below, for example 3 and 5.
		assertEquals(new HashSet<String>(Arrays.asList(SN1 + "SLC1{<D08#3>}", SN1 + "SLC1{<D25#1>}", SN1 + "SLC1{<D26#2>}",
				SN1 + "SLC1{<D07#3>}", SN1 + "SLC1{<D38#2>}", SN1 + "SLC1{<D39#5>}", SN1 + "SLC1{<D41#1>}", SN1 + "SLC1{<D45#1>}")),
				new HashSet<String>(server.forwarded()));
		// The first four values are pick + 1 (2→3, 0→1, 1→2, 2→3) and the last four equal the
		// pick.
		waitUntil(() -> "3 1 2 3 2 5 1 1".equals(setting(SN1, "datatype", "workmodel", "callmodel", "push", "ring", "volume", "bluetooth", "fall")));
		// opened again, the screen shows what was picked
		assertEquals(Arrays.toString(picks), Arrays.toString(shown(open(SN1))));
	}

	@Test
	public void numbersSavedAndWeekPickerOpens() {
		SafeSetActivity a = open(SN1);
		// The second family number is loaded from the server's settings for SN1.
		assertEquals("13800000002", text(a, R.id.et_family_number2));
		// Toggling tb_qqhm shows the section for editing family numbers.
		click(a, R.id.tb_qqhm);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_szqqhm).getVisibility());
		type(a, R.id.et_family_number2, "13911112222");
		click(a, R.id.bt_szqqhm);
		// Command 04 carries all three numbers joined with commas, with only the second one
		// changed.
		waitUntil(() -> server.forwarded().contains(SN1 + "SLC1{<D04#13800000001,13911112222,13900000003>}")
				&& "13800000001,13911112222,13900000003".equals(setting(SN1, "kinsfolk")));

		click(a, R.id.tb_sbhm);
		type(a, R.id.et_szsbhm, "13655556666");
		click(a, R.id.bt_szsbhm);
		// The device number is saved to prefs under SN + "sbhm" right away; the server setting is
		// polled for because it arrives later.
		assertEquals("13655556666", prefs().getString(SN1 + "sbhm", null));
		waitUntil(() -> "13655556666".equals(setting(SN1, "mobile")));

		click(a, R.id.tv_time);
		TimeSelectActivity t = next(a, TimeSelectActivity.class);
		click(t, R.id.cb_monday);
		click(t, R.id.cb_wednesday);
		click(t, R.id.btn_close);
		assertTrue(t.isFinishing());
		// Monday and Wednesday come back as "1 3".
		assertEquals("1 3", shadowOf(t).getResultIntent().getStringExtra("week"));
	}

	/** Saving numbers before the settings are there does nothing; a save the server refuses shows no success. */
	@Test
	public void noSettingsOrRefusedSave() {
		// The server has no settings for this SN, so the screen has nothing to save from.
		SafeSetActivity none = Robolectric.buildActivity(SafeSetActivity.class,
				new Intent(app, SafeSetActivity.class).putExtra("SN", "860000000000009")).setup().get();
		click(none, R.id.bt_szqqhm);
		click(none, R.id.bt_szsbhm);
		// Neither button forwards a command while the settings are missing.
		assertTrue(server.forwarded().isEmpty());

		SafeSetActivity a = open(SN1);
		synchronized (server) {
			// The record's id is changed while holding the server's monitor; after this the next
			// save is refused, as the 设置失败 toast shows.
			server.find("settings", "sn", SN1).addProperty("id", 99);
		}
		pick(a, R.id.sp_volume, 1);
		// A single spinner change is enough to try a save.
		waitUntil(() -> "设置失败".equals(toast()));
	}

	/** Command 04 fills an empty first number from the second (else the third), and an empty third from the first. */
	@Test
	public void familyNumberFilling() {
		// Only the command is filled in; the saved kinsfolk setting keeps the fields exactly as
		// typed.
		SafeSetActivity a = open(SN3);
		// Worked example: "", "222", "333" is sent as "222,222,333" but stored as ",222,333";
		// "111", "", "333" fills nothing because the first and third numbers are present.
		String[][] cases = { { "", "222", "333", "222,222,333" }, { "", "", "333", "333,,333" },
				{ "111", "222", "", "111,222,111" }, { "111", "", "333", "111,,333" } };
		for (String[] c : cases) {
			type(a, R.id.et_family_number1, c[0]);
			type(a, R.id.et_family_number2, c[1]);
			type(a, R.id.et_family_number3, c[2]);
			click(a, R.id.bt_szqqhm);
			waitUntil(() -> server.forwarded().contains(SN3 + "SLC1{<D04#" + c[3] + ">}")
					&& (c[0] + "," + c[1] + "," + c[2]).equals(setting(SN3, "kinsfolk")));
		}
	}
}
