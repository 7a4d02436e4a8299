/*
 * Hosts one child Activity at a time in a FrameLayout. Each child is started through the
 * LocalActivityManager, and its window's decor view is shown in the frame. The camera list shows
 * first. When the management list finishes, the container swaps back to the camera list instead of
 * closing.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

/**
 * 摄像机界面容器：在摄像机列表（DVRMainActivity）和设备管理列表（DVRManageActivity）之间切换
 */
public class DVRMainContainerActivity extends ActivityGroup {
	public static DVRMainContainerActivity dvrMainContainerActivity;
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		setContentView(container);
		changeOperate(0);
	}

	/** 当前显示的容器接收列表菜单的切换 */
	@Override
	protected void onResume() {
		super.onResume();
		// The static field points at whichever container was resumed most recently.
		dvrMainContainerActivity = this;
	}

	/** 1：设备管理列表；其他：摄像机列表 */
	public void changeOperate(int operate) {
		Class<?> c = operate == 1 ? DVRManageActivity.class : DVRMainActivity.class;
		// Clearing the frame first leaves only the new child's view showing.
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(c.getSimpleName(), new Intent(this, c))
				.getDecorView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 管理列表返回时回到摄像机列表 */
	@Override
	public void finishFromChild(Activity child) {
		if (child instanceof DVRManageActivity) {
			changeOperate(0);
		} else {
			super.finishFromChild(child);
		}
	}
}
