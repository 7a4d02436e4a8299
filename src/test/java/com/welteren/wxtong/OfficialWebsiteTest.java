/*
 * Checks that the sixth tab opens a popup of official websites instead of switching tabs. Before
 * starting, the test appends a config entry of type 10006 with an ftp address to the server state.
 * The list then loads three rows asynchronously. Clicking the ftp row starts nothing, and clicking
 * the first row starts an ACTION_VIEW intent for its http address.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.welteren.wxtong.entity.ConfigInfo;

import org.junit.Test;

/** The tab 官方 shows the official websites (config 10006); an http(s) entry opens in the browser. */
public class OfficialWebsiteTest extends ShellSteps {

	@Test
	public void officialTabListsWebsitesAndOpensOne() {
		JsonObject other = new JsonObject();
		other.addProperty("configType", 10006);
		other.addProperty("configValue1", "ftp://files.homeguard.example/");
		// The entry is added before the launcher starts, so any load of the configs already sees
		// three entries.
		server.state().getAsJsonArray("configs").add(other);
		TabHostMain m = start(null, null);
		m.getTabWidget().getChildTabViewAt(5).performClick();
		idle();
		// The selected tab stays 首页, which shows that this tab only raises the popup.
		assertEquals("tab首页", m.getTabHost().getCurrentTabTag());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_official_website);
		ListAdapter rows = list.getAdapter();
		// The rows load asynchronously; the count of 3 is the server's two entries plus the one
		// appended above.
		waitUntil(() -> rows.getCount() == 3);
		assertEquals("http://mall.homeguard.example/", ((ConfigInfo) rows.getItem(1)).getConfigValue1());

		// Position 2 is the appended ftp entry.
		list.performItemClick(null, 2, 2); // not a web address: nothing opens
		assertNull(shadowOf(app).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.homeguard.example/", browser.getDataString());
	}
}
