/*
 * Tests timed defence plans stored in the fake camera's plan slots; the list screen reads the
 * slots and the add or edit screen writes one back. Each slot is an int: bit 30 for Saturday, bits
 * 24 to 29 for Sunday to Friday, the end minute of the day shifted left 12, and the start minute
 * in the low bits. A plan that is off is stored bitwise inverted. A slot holding 0 or 1 counts as
 * free, and a new plan takes the first free one.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.welteren.wxtong.entity.TimingProtectionInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import vstc2.nativecaller.NativeCaller;

/** Timed defence plans, kept by the camera in its defense_plan slots. */
public class DefencePlanTest extends CameraScreenTestBase {
	/** The camera's stored plan: on, Monday to Friday, 08:00-18:00. */
	static final int WORKDAYS = 1044611552;

	private static ListView plans(DVRTimingProtectionActivity a) {
		return (ListView) a.findViewById(R.id.lv_timing_protection);
	}

	private static View plan(DVRTimingProtectionActivity a, int index) {
		return plans(a).getAdapter().getView(index, null, plans(a));
	}

	private static void time(Activity a, int picker, int hour, int minute) {
		((TimePicker) a.findViewById(picker)).setCurrentHour(hour);
		((TimePicker) a.findViewById(picker)).setCurrentMinute(minute);
	}

	/** The edit screen has closed: the list screen reads the plans again. */
	private static void back(DVRTimingProtectionActivity a, Activity edit, int count) {
		// The list reloads when the edit screen's result comes back, even a cancelled one, so the
		// wait on the count shows the slots were read again.
		shadowOf(a).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
		waitUntil(() -> plans(a).getCount() == count);
	}

	@Test
	public void plansListedSwitchedAddedEditedAndDeleted() {
		DVRMainActivity list = cameraList();
		tapRow(list, 0);
		DVRSingleManageActivity single = next(list, DVRSingleManageActivity.class);
		click(single, R.id.iv_adddefense);
		DVRTimingProtectionActivity tp = next(single, DVRTimingProtectionActivity.class);
		assertEquals("定时布防", text(tp, R.id.tv_page_title));
		waitUntil(() -> plans(tp).getCount() == 1);
		View row = plan(tp, 0);
		assertEquals("08:00-18:00", text(row, R.id.tv_time));
		assertEquals("星期一 星期二 星期三 星期四 星期五 ", text(row, R.id.tv_week));
		NativeCaller.Camera cam = NativeCaller.camera(CAM1);
		row.findViewById(R.id.iv_switch).performClick();
		// WORKDAYS is 0x3e << 24 | 1080 << 12 | 480, which is Monday to Friday from 08:00 to
		// 18:00; switching the plan off stores its complement.
		waitUntil(() -> cam.plans[0] == ~WORKDAYS);

		click(tp, R.id.bt_add_timing_protection);
		DVRTimingProtectionAddActivity add = next(tp, DVRTimingProtectionAddActivity.class);
		time(add, R.id.tp_start_time, 22, 30);
		time(add, R.id.tp_end_time, 6, 0);
		click(add, R.id.tv_saturday);
		click(add, R.id.tv_sunday);
		click(add, R.id.bt_add_timing_protection);
		// Saturday is bit 30 and Sunday bit 24; the end is 6 h = 360 minutes and the start 22 h 30
		// = 1350 minutes.
		waitUntil(() -> cam.plans[1] == ~(1 << 30 | 1 << 24 | 360 << 12 | 1350)); // a new plan is saved switched off
		back(tp, add, 2);
		assertEquals("22:30-06:00", text(plan(tp, 1), R.id.tv_time));
		// The days are listed Sunday first, then Saturday.
		assertEquals("星期日 星期六 ", text(plan(tp, 1), R.id.tv_week));

		plans(tp).performItemClick(plan(tp, 0), 0, 0);
		DVRTimingProtectionAddActivity edit = next(tp, DVRTimingProtectionAddActivity.class);
		time(edit, R.id.tp_end_time, 20, 0);
		click(edit, R.id.bt_add_timing_protection);
		// Only the end moved, to 20:00 = 1200 minutes; plan 0 stays inverted because it was
		// switched off above.
		waitUntil(() -> cam.plans[0] == ~(0x3e << 24 | 1200 << 12 | 480));
		back(tp, edit, 2);

		plans(tp).performItemClick(plan(tp, 1), 1, 1);
		DVRTimingProtectionAddActivity del = next(tp, DVRTimingProtectionAddActivity.class);
		click(del, R.id.bt_delete_timing_protection);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> cam.plans[1] == 0);
		back(tp, del, 1);
	}

	@Test
	public void freeSlotsAreZeroOrOneAndANewPlanTakesTheFirst() {
		tapRow(cameraList(), 0);
		// Drops the start of the single screen so the null check at the end sees only what the add
		// button starts.
		shadowOf(app).clearNextStartedActivities();
		NativeCaller.Camera cam = NativeCaller.camera(CAM1);
		// Slot 0 holds 1, a free value, so only the plan in slot 1 is listed.
		cam.plans[0] = 1;
		cam.plans[1] = WORKDAYS;
		DVRTimingProtectionActivity tp = Robolectric.buildActivity(DVRTimingProtectionActivity.class).setup().get();
		waitUntil(() -> plans(tp).getCount() == 1);
		click(tp, R.id.bt_add_timing_protection);
		DVRTimingProtectionAddActivity add = next(tp, DVRTimingProtectionAddActivity.class);
		assertEquals(View.GONE, add.findViewById(R.id.bt_delete_timing_protection).getVisibility());
		click(add, R.id.bt_add_timing_protection);
		// An untouched new plan is all zeros; saved off, it becomes ~0 in the first free slot,
		// slot 0.
		waitUntil(() -> cam.plans[0] == ~0);

		// With all 20 slots in use, the add button opens no screen.
		Arrays.fill(cam.plans, WORKDAYS);
		back(tp, add, 20);
		click(tp, R.id.bt_add_timing_protection);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void planValueHoldsSwitchDaysAndMinutesAndOffInvertsThem() {
		TimingProtectionInfo p = new TimingProtectionInfo();
		p.setDefense(WORKDAYS, 3);
		assertEquals(3, p.getiDefenseIndex());
		assertTrue(p.getbIsSwitch());
		assertEquals("08:00-18:00", p.makeStartTime() + "-" + p.makeEndTime());
		assertEquals("星期一 星期二 星期三 星期四 星期五 ", p.makeWeekString());
		assertEquals(WORKDAYS, p.calcTiming());
		// notbIsSwitch flips the switch, so the same days and times come back inverted.
		p.notbIsSwitch();
		assertEquals(~WORKDAYS, p.calcTiming());

		TimingProtectionInfo off = new TimingProtectionInfo();
		// An inverted value reads back as off, with the same days and times.
		off.setDefense(~WORKDAYS, 0);
		assertFalse(off.getbIsSwitch());
		assertEquals("08:00-18:00", off.makeStartTime() + "-" + off.makeEndTime());
		assertEquals("星期一 星期二 星期三 星期四 星期五 ", off.makeWeekString());

		TimingProtectionInfo bits = new TimingProtectionInfo();
		bits.setbIsSwitch(true);
		bits.setbIsSelectSaturday(true);
		bits.setiEndHourOfDay(1);
		bits.setiStartMinute(1);
		// End hour 1 gives 60 << 12, start minute 1 gives 1, and Saturday sets bit 30; because the
		// plan is on, nothing is inverted.
		assertEquals(1 << 30 | 60 << 12 | 1, bits.calcTiming());
		bits.setbIsSelectSaturday(false);
		bits.setbIsSelectSunday(true);
		assertEquals(1 << 24 | 60 << 12 | 1, bits.calcTiming());
	}
}
