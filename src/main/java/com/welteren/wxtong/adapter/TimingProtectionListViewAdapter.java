/*
 * Shows timed protection schedules with their time span, weekdays and an on/off switch image. Rows
 * are recycled through a ViewHolder, and each bind attaches a fresh myOnclickListener that carries
 * the row's position and holder. Tapping the switch flips the entry's state in the list and passes
 * the entry and its calcTiming result to DVRTimingProtectionAddActivity.setAlarmTime. It then
 * repaints only that row's switch image instead of refreshing the whole list.
 */
package com.welteren.wxtong.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteren.wxtong.DVRTimingProtectionAddActivity;
import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.TimingProtectionInfo;

import java.util.ArrayList;
import java.util.List;

public class TimingProtectionListViewAdapter extends BaseAdapter {

	Activity activity;
	List<TimingProtectionInfo> list;

	LayoutInflater inflater;

	public TimingProtectionListViewAdapter(Activity activity,
			List<TimingProtectionInfo> list) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		set(list);
	}

	public void update(List<TimingProtectionInfo> list) {
		set(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps a reference to the caller's list, so a switch toggled here changes the caller's
	 * entries too.
	 */
	public void set(List<TimingProtectionInfo> list) {
		if (list == null)
			this.list = new ArrayList<TimingProtectionInfo>();
		else
			this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_dvr_timing_protection_list_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_switch = (ImageView) convertView
					.findViewById(R.id.iv_switch);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		TimingProtectionInfo info = list.get(position);

		// 设置时间段
		String strTime = info.makeStartTime();
		// Joins start and end with a dash: if makeStartTime gives A and makeEndTime gives B, the
		// row shows A-B.
		strTime += "-";
		strTime += info.makeEndTime();
		holder.tv_time.setText(strTime);

		// 设置星期
		holder.tv_week.setText(info.makeWeekString());
		// 设置开关状态

		updateSwitch(list.get(position).getbIsSwitch(), holder.iv_switch);
		// The id passed is that of the view found by R.id.iv_switch, so the switch branch in
		// onClick matches for this listener.
		holder.iv_switch.setOnClickListener(new myOnclickListener(position,
				holder.iv_switch.getId(), holder));

		return convertView;
	}

	/**
	 * Picks the open or closed drawable; getView and the click handler both use it, so the state
	 * is drawn the same way in both places.
	 */
	public void updateSwitch(Boolean bIsSwitch, ImageView ivSwitch) {
		if (bIsSwitch)
			ivSwitch.setImageResource(R.drawable.list_switch_open);
		else
			ivSwitch.setImageResource(R.drawable.list_switch_closed);
	}

	private class ViewHolder {
		ImageView iv_switch;
		TextView tv_time, tv_week;
	}

	/**
	 * The holder is saved so onClick can repaint the same row. Because getView sets a new listener
	 * on every bind, a recycled holder is always paired with its current index.
	 */
	class myOnclickListener implements View.OnClickListener {
		int iViewId = 0;
		int index = 0;
		ViewHolder holder;

		public myOnclickListener(int position, int iViewId, ViewHolder holder) {
			this.index = position;
			this.holder = holder;
			this.iViewId = iViewId;
		}

		@Override
		public void onClick(View v) {
			switch (iViewId) {
			case R.id.iv_switch:
				// The state is flipped first, so both setAlarmTime and updateSwitch see the new
				// value.
				list.get(index).notbIsSwitch();
				DVRTimingProtectionAddActivity.setAlarmTime(list.get(index),
						list.get(index).calcTiming());
				updateSwitch(list.get(index).getbIsSwitch(), holder.iv_switch);
				break;

			default:
				break;
			}

		}
	}
}
