/*
 * Abstract click listener that holds a settable int index, which subclass onClick code can read
 * through getIndex.
 */
package com.welteren.wxtong.customview;

import android.view.View;

/**
 * @Description 拓展有角标功能的点击事件
 */
public abstract class MyIndexOnClickListener implements View.OnClickListener {
	// 角标值
	int index;

	// 构造函数
	public MyIndexOnClickListener(int index) {
		super();
		this.index = index;
	}

	// 获取角标值
	public int getIndex() {
		return index;
	}

	// 设置角标
	public void setIndex(int index) {
		this.index = index;
	}
}
