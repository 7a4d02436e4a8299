package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTabsAndHomePage() {
		TabHostMain main = Robolectric.buildActivity(TabHostMain.class).setup().get();
		idle();
		TabWidget tabs = main.getTabWidget();
		assertEquals(6, tabs.getTabCount());
		assertEquals("首页", text(main, R.id.title));
		assertTrue(TabHostMain.mapActivity.get("tab首页") instanceof HomePageActivity);
		assertEquals(View.GONE, main.findViewById(R.id.img_background).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.img_loadding).getVisibility());
	}
}
