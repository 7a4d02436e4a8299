/*
 * Spinner that replaces the platform dropdown with its own PopupWindow listing the strings from
 * setList. A click builds a new popup under the spinner. Picking a row updates the selection and
 * text, then closes the popup. The popup sits in a static field, so all instances share one
 * reference.
 */
package com.welteren.module.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.welteren.module.R;
import com.welteren.module.adapter.DropDownListviewAdapter;

import java.util.ArrayList;

public class DropDownSpinner extends Spinner implements AdapterView.OnItemClickListener {

	private ArrayList<String> list;//数据集合

	/**
	 * Static, so a second spinner's click replaces the reference held for the first.
	 */
	public static PopupWindow popupWindow=null;
	public Boolean bIsClicked = false;
	public int mIndexOfList =-1;

	public String text;

	public DropDownSpinner(Context context) {
		super(context);
	}

	public DropDownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean performClick() {
		
		bIsClicked = true;
		Context context = getContext();
		
		//准备popwindow布局
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.layout_drop_down_spinner, null);
		ListView listview = (ListView) view.findViewById(R.id.lv_drop_down);
		//加载数据
		DropDownListviewAdapter adapters = new DropDownListviewAdapter(context,getList());

		listview.setAdapter(adapters);
		// Rows report back to onItemClick on this spinner.
		listview.setOnItemClickListener(this);
		popupWindow=new PopupWindow(context);
		popupWindow.setContentView(view);
		// Matches the spinner's width, while the height follows the list.
		popupWindow.setWidth(getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		
		int[] location = new int[2];
		// These are the spinner's screen coordinates. Adding its height puts the popup's top-left
		// corner just under it: a spinner at y=400 that is 60 tall opens the popup at y=460.
		getLocationOnScreen(location);  //相对于屏幕的位置
		
		//showAsDropDown(anchor) :相对某个控件的位置（正左下方），无偏移  
		//showAsDropDown(anchor, xoff, yoff) :相对某个控件的位置，有偏移;  
		//showAtLocation(parent, gravity, x, y):相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移  
		popupWindow.showAtLocation(DropDownSpinner.this,Gravity.LEFT|Gravity.TOP, location[0], location[1]+DropDownSpinner.this.getHeight());

		// Returning true without calling super.performClick keeps the stock Spinner popup from
		// opening.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {

		setSelection(position);
		// Reads from the list field, so setList must have been given the same list the popup
		// shows.
		setText(list.get(position));
		if(popupWindow!=null) {
			popupWindow.dismiss();
			popupWindow=null;
		}
	}


	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


}
