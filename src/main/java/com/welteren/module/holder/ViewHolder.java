/*
 * Holds a single TextView reference, with no behavior of its own.
 */
package com.welteren.module.holder;

import android.widget.TextView;

public class ViewHolder {
	public TextView textView;
 }
