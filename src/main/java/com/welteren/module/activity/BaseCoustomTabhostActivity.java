/*
 * Builds a tab screen from the custom tab layout, with each tab running an Activity. onCreate sets
 * the layout and takes the TabHost, and only then calls the subclass's setTabs, because the addTab
 * calls made there need that TabHost.
 */
package com.welteren.module.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welteren.wxtong.R;

/**
 * 自定义标签页容器：子类在 setTabs 中用 addTab 添加各标签页
 */
public abstract class BaseCoustomTabhostActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_custom_tabhost);
		tabHost = getTabHost();
		setTabs();
	}

	protected abstract void setTabs();

	/** 标签页的 Activity 读取 labelId（"tab"+标签名）和 noReturnFlag（不显示返回） */
	protected void addTab(String label, int drawableId, Class<?> c) {
		Intent intent = new Intent(this, c);
		intent.putExtra("noReturnFlag", true);
		intent.putExtra("labelId", "tab" + label);
		// The indicator is inflated without being attached, because TabHost adds it itself.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		((TextView) tabIndicator.findViewById(R.id.title)).setText(label);
		((ImageView) tabIndicator.findViewById(R.id.icon)).setImageResource(drawableId);
		// The tab's tag is the same "tab"+label string that is passed as labelId, so each tab
		// should have its own label.
		tabHost.addTab(tabHost.newTabSpec("tab" + label).setIndicator(tabIndicator).setContent(intent));
	}
}
