/*
 * Lists configuration entries in the built-in one-line row, showing each entry's configValue1 as
 * the row text.
 */
package com.welteren.wxtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteren.wxtong.entity.ConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方网站列表：每行显示一个网址
 */
public class OfficialWebsiteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ConfigInfo> list;

	public OfficialWebsiteAdapter(Context context, List<ConfigInfo> list) {
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<ConfigInfo>() : list;
	}

	public void updateList(List<ConfigInfo> list) {
		// The given list replaces the current one as it is, and the view is told to redraw.
		this.list = list;
		notifyDataSetChanged();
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
		if (convertView == null) {
			// Recycled rows are reused, and the built-in layout's root is itself a TextView, which
			// allows the cast below.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getConfigValue1());
		return convertView;
	}
}
