/*
 * Stacks a header above a refreshable view and turns a downward drag into pull-to-refresh, but
 * only when the subclass reports the view at its top. The header hides behind a negative top
 * padding equal to its measured height. Dragging lowers that padding, and the header text switches
 * between the pull and release labels. onInterceptTouchEvent records where the touch started and
 * takes over once the drag passes the touch slop, then onTouchEvent follows it. Releasing far
 * enough calls setRefreshing, which ignores touches until onRefreshComplete is called.
 */
package com.welteren.mobile.pullToRefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：顶部是刷新头，下面是可刷新的视图（布局中写在本视图里的子视图都放进它）。
 * 可刷新视图在顶部时下拉，超过刷新头高度后松手即开始刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Example: a 200 px drag shows 100 px of header.
	 */
	private static final int RATIO = 2;// 手指移动距离与刷新头露出高度之比
	protected final T mRefreshableView;
	private final LinearLayout mHeader;
	private final TextView mHeaderText, mHeaderSubText;
	private final int mHeaderHeight, mTouchSlop;
	private CharSequence mPullLabel = "下拉刷新", mReleaseLabel = "松开刷新", mRefreshingLabel = "正在刷新...";
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mIsRefreshing;
	private float mStartY;
	private int mPullHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(0, pad, 0, pad);
		mHeaderText.setText(mPullLabel);
		mHeaderSubText = new TextView(context);
		mHeaderSubText.setVisibility(GONE);
		mHeader.addView(mHeaderText);
		mHeader.addView(mHeaderSubText);
		// The header is measured once with no size limit, and mHeaderHeight keeps that value when
		// the header's content changes later.
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeader.getMeasuredHeight();
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		// super.addView is used because the overridden addView below would put the header into
		// mRefreshableView.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 gives the refreshable view all the height left below the
		// header.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部，可以下拉 */
	protected abstract boolean isReadyForPull();

	/**
	 * Children declared in the layout go into the refreshable view, so T must be a ViewGroup
	 * whenever any are declared.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsRefreshing || !isReadyForPull()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
		}
		// Only a downward move longer than the touch slop is taken over. mStartY comes from the
		// ACTION_DOWN seen here, because the later events then go to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mStartY > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIsRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Example: with a 60 px header and the finger 150 px down, the pull height is 75. That
			// is at least 60, so the release label shows and the header's top padding is 15. An
			// upward drag is clamped to 0.
			mPullHeight = Math.max(0, (int) (ev.getY() - mStartY) / RATIO);
			mHeaderText.setText(mPullHeight >= mHeaderHeight ? mReleaseLabel : mPullLabel);
			mHeader.setPadding(0, mPullHeight - mHeaderHeight, 0, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing or cancelling short of the header height only hides the header again.
			if (mPullHeight >= mHeaderHeight) {
				setRefreshing();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	/** 显示刷新中并通知监听者，与下拉到位后松手相同 */
	public void setRefreshing() {
		// Touches are ignored from here until onRefreshComplete runs.
		mIsRefreshing = true;
		mHeaderText.setText(mRefreshingLabel);
		mHeader.setPadding(0, 0, 0, 0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mIsRefreshing = false;
		mPullHeight = 0;
		mHeaderText.setText(mPullLabel);
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderSubText.setText(label);
		// The second line shows only when the label is not empty.
		mHeaderSubText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// A new label appears at the next text update, not at once.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mHeaderSubText.setTypeface(tf);
	}
}
