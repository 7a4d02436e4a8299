/*
 * Builds each simple screen directly with Robolectric. The test checks its title and that its back
 * view finishes it. The conversion test puts a points value in the input and checks the result
 * toast, then checks the toast for empty input.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Plain screens started by their intent: title, back; the points-to-coins conversion. */
public class PlainScreensTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void plainScreensShowTitleAndGoBack() {
		Object[][] screens = { { SetActivity.class, "设  置" }, { RegardingActivity.class, null },
				{ DealActivity.class, "无限通协议" }, { AgreeProtocolActivity.class, "星桥用户服务条款" },
				{ FinishOrderFormActivity.class, "完成的订单" }, { UnfinishOrderFormActivity.class, "未完成的订单" },
				{ IntegrationChangeActivity.class, "积分兑换" } };
		for (Object[] s : screens) {
			// The unchecked cast is needed because the table holds classes as Object.
			Activity a = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get();
			// A null title means the screen's title is not checked.
			if (s[1] != null) { // 关于 sets no title of its own
				assertEquals(s[1], text(a, R.id.tv_page_title));
			}
			click(a, R.id.fl_reture);
			assertTrue(a.isFinishing());
		}
		// the agreement's back leads to registration
		assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void integrationChangeConvertsPointsToCoins() {
		IntegrationChangeActivity a = Robolectric.buildActivity(IntegrationChangeActivity.class).setup().get();
		((TextView) a.findViewById(R.id.tv_jf)).setText("1234");
		click(a, R.id.btn_sure);
		// The message means 1234 − 234 = 1000 points bought 2 coins, that is 500 points per coin
		// with the remainder kept.
		assertEquals("恭喜您用1234积分换取了2通币,您目前剩余的积分是：234积分，您目前的通币总量是：2通币", toast());
		((TextView) a.findViewById(R.id.tv_jf)).setText("");
		click(a, R.id.btn_sure);
		// An empty input is rejected before any conversion.
		assertEquals("请输入正确的积分", toast());
	}
}
