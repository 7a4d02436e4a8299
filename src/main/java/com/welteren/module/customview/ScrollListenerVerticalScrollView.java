/*
 * Reports a ScrollView's scroll state to one listener as IDLE, TOUCH_SCROLL or FLING. A touch move
 * reports TOUCH_SCROLL and cancels polling. Lifting the finger, or calling autoMove, starts a
 * runnable that compares the scroll position every 50 ms, reporting FLING while the position
 * changes and IDLE once it holds still. A Handler must be supplied through setHandler before any
 * polling can happen, and the listener also receives every raw touch event.
 */
package com.welteren.module.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollListenerVerticalScrollView extends ScrollView {
	
	public interface ScrollViewListener {
		public void onTouchEvent(MotionEvent ev);
		public void onScrollChanged(ScrollType scrollType);
	};
	
	public enum ScrollType {IDLE,//停止滚动
							TOUCH_SCROLL,//触摸滚动
							FLING,//滑动
		};

	private Handler mHandler;
	private ScrollViewListener scrollViewListener;
	/**
	 * Starts far from any real scroll position, so the first poll sees a change and reports FLING
	 * at least once. It is not reset after IDLE, so a later poll that starts at the same position
	 * reports IDLE at once.
	 */
	private int currentY = -9999999;
	private ScrollType scrollType = ScrollType.IDLE;
	private int scrollDealy = 50;//长于一帧(约16ms), 滑动中两次检查之间位置才会变化

	public ScrollListenerVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListenerVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerVerticalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(scrollViewListener != null){
			scrollViewListener.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP://抬起的时候
			// Without a handler the stop is never detected, and no IDLE is reported.
			if(mHandler != null)
				mHandler.post(scrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE://移动的时候
			scrollType = ScrollType.TOUCH_SCROLL;//滚动状态为触摸滚动
			if(scrollViewListener != null){
				scrollViewListener.onScrollChanged(scrollType);
			}
			// Stopping the polling here keeps an earlier poll from reporting FLING or IDLE during
			// a drag.
			if (mHandler != null) {//停止自动滚动
				mHandler.removeCallbacks(scrollRunnable);
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	private Runnable scrollRunnable = new Runnable() {

		// For example, a lift at y 300 reports FLING, sets currentY to 300 and reruns after 50 ms;
		// if y is still 300 the run reports IDLE and stops, and if y has moved to 420 it reports
		// FLING again.
		@Override
		public void run() {
			
			//判断是否同一个y的坐标--如果一致说明是滚动停止了
			if (getScrollY() == currentY) {
				Log.d("", "停止滚动");
				scrollType = ScrollType.IDLE;
				if(scrollViewListener != null){
					scrollViewListener.onScrollChanged(scrollType);
				}
				// Removes any other queued copy, so one stop ends the whole loop.
				mHandler.removeCallbacks(this);
				return;
			} else {
				Log.d("", "Fling。。。。。");
				scrollType = ScrollType.FLING;
				if(scrollViewListener != null){
					scrollViewListener.onScrollChanged(scrollType);
				}
			}
			
			
			currentY = getScrollY();
			mHandler.postDelayed(this, scrollDealy);

		}
	};

	/**
	 * Starts polling without a touch, such as after a programmatic scroll; it does nothing before
	 * setHandler.
	 */
	public void autoMove(){
		if(mHandler == null)
			return;
		mHandler.post(scrollRunnable);
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	
	public void setOnScrollStateChangedListener(ScrollViewListener scrollViewListener){
		this.scrollViewListener = scrollViewListener;
	}

}
