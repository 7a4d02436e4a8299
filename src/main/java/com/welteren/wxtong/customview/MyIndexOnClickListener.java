package com.welteren.wxtong.customview;

import android.view.View;

/**
 * @Description 拓展有角标功能的点击事件
 */
public abstract class MyIndexOnClickListener implements View.OnClickListener {
	// 角标值
	int indext;

	// 构造函数
	public MyIndexOnClickListener(int indext) {
		super();
		this.indext = indext;
	}

	// 获取角标值
	public int getIndext() {
		return indext;
	}

	// 设置角标
	public void setIndext(int indext) {
		this.indext = indext;
	}
}
