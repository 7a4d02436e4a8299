/*
 * Collects cameras found by a LAN search into listFound, which search callbacks may fill from
 * another thread under its lock. A snapshot of it is shown from listShown. Additions stay
 * invisible until notifyDataSetChanged copies listFound into listShown, so the list view only
 * reads a list that no other code changes. AddCamera skips a did it already holds.
 */
package com.welteren.wxtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网搜索到的摄像机：搜索回调随时 AddCamera，列表在 notifyDataSetChanged 时才显示新结果
 */
public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Every method that touches this list holds its monitor.
	 */
	private final List<Map<String, Object>> listFound = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listShown = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listShown.size();
	}

	@Override
	public Object getItem(int position) {
		return listShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Map<String, Object> item = listShown.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.get("name").toString());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.get("cameraid") + "  " + item.get("mac"));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// A fresh copy is taken before the base class tells the view to redraw, so the count it
		// reads matches the rows.
		listShown = getListItems();
		super.notifyDataSetChanged();
	}

	public Map<String, Object> getItemContent(int position) {
		return listShown.get(position);
	}

	/** 已搜索到的全部摄像机（含尚未显示的） */
	public List<Map<String, Object>> getListItems() {
		synchronized (listFound) {
			return new ArrayList<Map<String, Object>>(listFound);
		}
	}

	public void ClearAll() {
		synchronized (listFound) {
			// Clearing only listFound leaves the shown rows in place until the next
			// notifyDataSetChanged.
			listFound.clear();
		}
	}

	/** 同一 did 只加一次，已有时返回 false */
	public boolean AddCamera(String mac, String name, String did) {
		synchronized (listFound) {
			// Linear search by did: a second result with the same did but another mac is dropped
			// and returns false.
			for (Map<String, Object> item : listFound) {
				if (did.equals(item.get("cameraid"))) {
					return false;
				}
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("mac", mac);
			item.put("name", name);
			item.put("cameraid", did);
			listFound.add(item);
			return true;
		}
	}
}
