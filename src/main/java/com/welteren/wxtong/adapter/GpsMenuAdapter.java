/*
 * Feeds an expandable list of GPS device groups with their devices from two parallel lists that
 * setGroupData swaps in whole: groups[i] holds the group text and children[i] the devices of group
 * i. Every row view carries its group and child positions as tags, so a click handler can find the
 * entry from the view alone.
 */
package com.welteren.wxtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welteren.wxtong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GPS 设备树：分组（group_text）下是设备（child_text1 别名，child_text2 SN）。
 * 每行的标签 R.id.groupName 为分组位置，R.id.ct_name 为设备位置（分组行为 -1）。
 */
public class GpsMenuAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();

	public GpsMenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The lists are kept as given, not copied, so later changes to them show only after another
	 * notifyDataSetChanged.
	 */
	public void setGroupData(List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
		this.groups = groups;
		this.children = children;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 解析中断时分组可能没有设备列表
		return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and change whenever the data is replaced, hence false.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gps_menu_group, parent, false);
		}
		((TextView) convertView).setText(groups.get(groupPosition).get("group_text"));
		convertView.setTag(R.id.groupName, groupPosition);
		// -1 marks a group row, so a reader of the ct_name tag can tell it apart from device 0.
		convertView.setTag(R.id.ct_name, -1);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gps_menu_child, parent, false);
		}
		// The row text is the alias followed by the sn in full-width parentheses; for example,
		// alias Car1 and sn 123 give "Car1（123）".
		Map<String, String> child = children.get(groupPosition).get(childPosition);
		((TextView) convertView).setText(child.get("child_text1") + "（" + child.get("child_text2") + "）");
		convertView.setTag(R.id.groupName, groupPosition);
		convertView.setTag(R.id.ct_name, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
