/*
 * Adapter for a drop-down list that shows one string per row and reuses row views through a
 * ViewHolder.
 */
package com.welteren.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteren.module.holder.ViewHolder;
import com.welteren.wxtong.R;

import java.util.ArrayList;

/**
 * 下拉列表的文字行
 */
public class DropDownListviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;

	public DropDownListviewAdapter(Context context, ArrayList<String> list) {
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one. Otherwise the caller's list is kept, so its later
		// changes show after notifyDataSetChanged.
		this.list = list == null ? new ArrayList<String>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The root of item_drop_down is itself the TextView, which is why the whole row is
			// cast.
			convertView = inflater.inflate(R.layout.item_drop_down, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position));
		return convertView;
	}
}
