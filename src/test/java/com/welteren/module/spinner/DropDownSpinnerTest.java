/*
 * Checks that clicking a DropDownSpinner marks it clicked and shows a popup whose list has one row
 * per item passed to setList. Tapping a row makes that row's text the spinner's value and closes
 * the popup. The popup is held in a static field of DropDownSpinner, which the test reads to reach
 * it and which is null again once an item is picked.
 */
package com.welteren.module.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteren.module.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DropDownSpinner lists its items through DropDownListviewAdapter in a popup and takes the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DropDownSpinnerTest {

	@Test
	public void clickListsItemsAndTapTakesOne() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DropDownSpinner spinner = new DropDownSpinner(a);
		a.setContentView(spinner);
		spinner.setList(new ArrayList<String>(Arrays.asList("GPS", "基站", "混合")));
		// performClick returns true only when a click listener handled the click, so the spinner
		// must have one.
		assertTrue(spinner.performClick());
		assertTrue(spinner.bIsClicked);
		// popupWindow is static, so it is reached through the class rather than through this
		// spinner.
		PopupWindow popup = DropDownSpinner.popupWindow;
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_drop_down);
		ListAdapter rows = list.getAdapter();
		assertEquals(3, rows.getCount());
		// Row 1 is the second of the three items, so its text view shows the second string.
		assertEquals("基站", ((TextView) rows.getView(1, null, list)).getText().toString());

		// Taps the row at position 1 with id 1; no row view is passed.
		list.performItemClick(null, 1, 1);
		assertEquals("基站", spinner.getText());
		assertNull(new DropDownSpinner(a).getText()); // a second spinner on the screen has nothing picked
		assertFalse(popup.isShowing());
		// Picking both closes the popup and empties the static field.
		assertNull(DropDownSpinner.popupWindow);
	}
}
