/*
 * Builds the dialog entirely in code: a vertical white panel holds the title, the message, and a
 * row of two equal-width buttons, with cancel on the left and OK on the right. Paddings are given
 * in dp and converted with the display density that the constructor reads first. The OK listener
 * runs after the dialog has been dismissed.
 */
package com.welteren.wxtong.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类: NormalDialog</br>
 * 描述: 标题、内容、确定和取消按钮的对话框；任一按钮关闭它，确定按钮还通知监听者</br>
 */
public class NormalDialog extends Dialog {
	/**
	 * The panel keeps this same drawable object, so setStyle can reach it after construction.
	 */
	private GradientDrawable background = new GradientDrawable();
	private float density;
	private OnButtonOkListener onButtonOkListener;

	public interface OnButtonOkListener {
		void onClick();
	}

	public NormalDialog(Context context, String title, String msg, String okText, String cancelText) {
		super(context);
		// This must come before the first dp call below. While density is 0, every padding would
		// compute as 0.
		density = context.getResources().getDisplayMetrics().density;
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(dp(16), dp(16), dp(16), dp(8));
		background.setColor(Color.WHITE);
		panel.setBackground(background);
		panel.addView(text(new TextView(context), title, 18));
		panel.addView(text(new TextView(context), msg, 15));
		LinearLayout buttons = new LinearLayout(context);
		// Width 0 with weight 1 splits the row evenly between the two buttons. The same params
		// object is reused for both.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(text(new Button(context), cancelText, 15), params);
		// Child 0 is the cancel button and child 1 is OK, following the order of the addView
		// calls.
		buttons.getChildAt(0).setOnClickListener(v -> dismiss());
		buttons.addView(text(new Button(context), okText, 15), params);
		// dismiss runs first, so the listener is called on an already closed dialog.
		buttons.getChildAt(1).setOnClickListener(v -> {
			dismiss();
			if (onButtonOkListener != null) {
				onButtonOkListener.onClick();
			}
		});
		panel.addView(buttons);
		// This must precede setContentView, because Android refuses window features once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(panel);
		// A transparent window background lets the panel's own white drawable, with its corners,
		// show without the default window frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private int dp(int value) {
		// The cast truncates. At density 1.5, dp(16) is 24 and dp(5) is 7, since 7.5 is cut down.
		return (int) (value * density);
	}

	private TextView text(TextView view, String text, int size) {
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, dp(6), 0, dp(6));
		return view;
	}

	/** The style is the corner radius of the dialog's white panel, in dp. */
	public void setStyle(int style) {
		// At density 2, setStyle(8) gives a 16-pixel corner radius.
		background.setCornerRadius(dp(style));
	}

	public void setOnButtonOkListener(OnButtonOkListener onButtonOkListener) {
		this.onButtonOkListener = onButtonOkListener;
	}

	public void showNormalDialog() {
		show();
	}
}
