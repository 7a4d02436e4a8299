/*
 * A Spinner that notes when the user taps it open and returns the text of the selected item.
 */
package com.welteren.module.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 记录用户是否点开过的下拉框：bIsClicked 区分用户选择和代码设置的选项
 */
public class CustomerNormalSpinner extends Spinner {
	public boolean bIsClicked = false;

	public CustomerNormalSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		// This is set before the popup opens. It is only ever set to true here, so it stays true
		// until other code clears it.
		bIsClicked = true;
		return super.performClick();
	}

	/** 当前选项的文字，没有选项时为空串 */
	public String getText() {
		Object item = getSelectedItem();
		return item == null ? "" : item.toString();
	}
}
