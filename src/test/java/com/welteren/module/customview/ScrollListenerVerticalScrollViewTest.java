/*
 * Checks that a vertical scroll view with content taller than itself reports each touch event, and
 * its scroll state, to one listener in order. A move reports touch scroll. Lifting the finger
 * reports fling. A later check that finds the position changed reports fling again, and one that
 * finds it unchanged reports idle. The view queues those checks on the handler it is given, so the
 * test steps and advances the main looper to decide what each check sees.
 */
package com.welteren.module.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.welteren.module.customview.ScrollListenerVerticalScrollView.ScrollType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ScrollListenerVerticalScrollView reports touch scrolling, then flinging while the position moves, then idle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollListenerVerticalScrollViewTest {

	@Test
	public void reportsTouchScrollFlingAndIdle() {
		ScrollListenerVerticalScrollView view = new ScrollListenerVerticalScrollView(RuntimeEnvironment.getApplication());
		View content = new View(view.getContext());
		content.setMinimumHeight(1000);
		view.addView(content);
		// A 100-pixel-square view with a 1000-pixel-tall child leaves room for the scroll to 300
		// made later.
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		// Actions (Integers) and ScrollTypes share one list, so the final assertion checks their
		// order across both callbacks.
		List<Object> seen = new ArrayList<Object>();
		view.setOnScrollStateChangedListener(new ScrollListenerVerticalScrollView.ScrollViewListener() {
			@Override
			public void onTouchEvent(MotionEvent ev) {
				seen.add(ev.getAction());
			}

			@Override
			public void onScrollChanged(ScrollType scrollType) {
				seen.add(scrollType);
			}
		});
		// The handler is on the main looper, so the shadow looper calls below decide when the
		// view's checks run.
		view.setHandler(new Handler(Looper.getMainLooper()));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 50, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 50, 0));
		while (!seen.contains(ScrollType.FLING)) { // the first check only, whatever the clock did meanwhile
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Ten milliseconds is short of the next check, so the scroll below lands before that check
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // a fling moves once a frame (16 ms)
		// With a new position, the next check reports FLING a second time.
		view.scrollTo(0, 300); // still moving at the next check
		// In 100 ms the position no longer changes, so a later check reports IDLE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList(MotionEvent.ACTION_MOVE, ScrollType.TOUCH_SCROLL, MotionEvent.ACTION_UP, ScrollType.FLING,
				ScrollType.FLING, ScrollType.IDLE), seen);
	}
}
