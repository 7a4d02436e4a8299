/*
 * Shows detector entries as rows with an icon, name, remark and count, and starts code matching
 * for a detector when its add label is tapped. The constructor and update both go through set,
 * which swaps a null list for an empty one, so getCount never sees null. update also triggers a
 * redraw. getView reuses recycled rows through the ViewHolder tag and rebinds every field on each
 * call. The tap handler stores the chosen detector in the shared DetectorData instance before
 * starting DVRMatchCodeActivity, so that activity can read it from there.
 */
package com.welteren.wxtong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteren.module.task.TvbNet;
import com.welteren.wxtong.DVRMatchCodeActivity;
import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.DetectorInfo;
import com.welteren.wxtong.task.DetectorData;
import com.welteren.wxtong.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class DetectorListViewAdapter extends BaseAdapter {

	Activity activity;
	List<DetectorInfo> list;

	LayoutInflater inflater;
	TvbNet tvbNet;

	public DetectorListViewAdapter(Activity activity, List<DetectorInfo> list) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		set(list);
		tvbNet = TvbNet.getInstance(activity);
	}

	public void update(List<DetectorInfo> list) {
		set(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * appear once notifyDataSetChanged runs.
	 */
	public void set(List<DetectorInfo> list) {
		if (list == null)
			this.list = new ArrayList<DetectorInfo>();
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
			convertView = inflater.inflate(R.layout.layout_detector_list_item,
					null);
			holder.iv_poto = (ImageView) convertView.findViewById(R.id.iv_poto);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_explain = (TextView) convertView
					.findViewById(R.id.tv_explain);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// A new listener is set on every bind because a recycled row may now stand at another
		// position. The captured position picks the entry from DetectorData's own list, which must
		// line up index for index with this adapter's list.
		holder.tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetectorData detectorData=DetectorData.getInstance(activity);
				detectorData.setCurDetectorInfo(detectorData.getListDetectorInfo().get(position));
				Intent intent = new Intent(activity,DVRMatchCodeActivity.class);
				// Request code MATCH_CODE is what the calling activity has to match in onActivityResult.
				activity.startActivityForResult(intent, Const.MATCH_CODE);
				return;
			}
		});

		DetectorInfo detectorInfo = list.get(position);
		holder.iv_poto.setImageResource(detectorInfo.getPotoSourceId());		
		holder.tv_name.setText(detectorInfo.getName());
		holder.tv_explain.setText(detectorInfo.getRemark());
		// Concatenating with an empty string turns the count into text before it reaches setText.
		holder.tv_count.setText("" + detectorInfo.getCount());

		return convertView;
	}
	
	/**
	 * Caches the row's child views on the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView iv_poto;
		TextView tv_name,tv_explain,tv_count,tv_add;
	}
}
