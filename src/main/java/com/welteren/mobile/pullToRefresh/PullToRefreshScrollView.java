/*
 * Pull-to-refresh around a ScrollView, where pulling can start only when the scroll position is at
 * the very top.
 */
package com.welteren.mobile.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView；布局中写在里面的唯一子视图放进 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		// Any scroll offset above 0 leaves the drag to the ScrollView.
		return mRefreshableView.getScrollY() == 0;
	}
}
