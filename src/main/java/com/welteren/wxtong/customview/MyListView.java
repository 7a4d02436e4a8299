/*
 * Adds pull-to-refresh to a list. A header row is hidden by a negative top padding equal to its
 * own height and is uncovered as the finger drags down from the top of the list. Releasing with
 * the header fully shown calls setRefreshing, which holds the header open and calls the listener.
 * onRefreshComplete must be called afterwards to hide the header and accept new pulls.
 */
package com.welteren.wxtong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：第 0 行是刷新头，数据行从 1 开始
 */
public class MyListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int RATIO = 2;// 手指移动距离与刷新头露出高度之比
	private final LinearLayout headView;
	private final TextView tvHead;
	private final int headHeight;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing;
	private float startY = -1;
	private int pullHeight;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		tvHead = new TextView(context);
		tvHead.setGravity(Gravity.CENTER);
		tvHead.setPadding(0, pad, 0, pad);
		tvHead.setText("下拉刷新");
		headView = new LinearLayout(context);
		headView.addView(tvHead, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header is measured here, before any layout, so its height is known for the hiding
		// padding.
		headView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable, so taps on the header do not count as item clicks.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !isRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// A pull starts at the first down or move seen while the first row is visible;
				// until then, dragging only scrolls the list.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// For example, headHeight 50 and a 120 px drag give 120 / 2 = 60, which is
					// enough to refresh. Dragging upward clamps the height to 0.
					pullHeight = Math.max(0, (int) (ev.getY() - startY) / RATIO);
					tvHead.setText(pullHeight >= headHeight ? "松开刷新" : "下拉刷新");
					headView.setPadding(0, pullHeight - headHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pullHeight >= headHeight) {
					setRefreshing();
				} else {
					// This also resets startY, so a release without enough pull ends the gesture.
					onRefreshComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 显示“正在刷新”并通知监听者，与下拉到位后松手相同 */
	public void setRefreshing() {
		isRefreshing = true;
		tvHead.setText("正在刷新...");
		headView.setPadding(0, 0, 0, 0);
		refreshListener.onRefresh();
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		startY = -1;
		pullHeight = 0;
		tvHead.setText("下拉刷新");
		headView.setPadding(0, -headHeight, 0, 0);
	}
}
