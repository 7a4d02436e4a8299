/*
 * Lists the sensors of one detector and lets the user delete one after a confirmation dialog.
 * update supplies both the sensor list and the DetectorInfo whose icon and name every row shows.
 * From each SensorStatus entry, the code here reads only its index, which is used for deletion.
 * Deleting sends a del_sensor.cgi command to the current device through NativeCaller. It then
 * drops the row locally and redraws without waiting for any reply.
 */
package com.welteren.wxtong.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.MyApplication;
import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.DetectorInfo;
import com.welteren.wxtong.entity.SensorStatus;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class SensorStatusListAdapter extends BaseAdapter {

	private Activity activity;
	private List<SensorStatus> list;
	private LayoutInflater inflater;
	private DetectorInfo detectorInfo;

	/**
	 * The list field is still null at this point, so set replaces it with an empty list. Rows
	 * appear only after update.
	 */
	public SensorStatusListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		set(list);
	}

	public void update(List<SensorStatus> list, DetectorInfo detectorInfo) {
		this.detectorInfo = detectorInfo;
		set(list);
		this.notifyDataSetChanged();
	}

	public void set(List<SensorStatus> list) {
		if (list == null)
			this.list = new ArrayList<SensorStatus>();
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
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_sensor_status_list_item, null);
			holder.iv_poto = (ImageView) convertView.findViewById(R.id.iv_poto);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Until a detector is supplied, the icon and name keep whatever the row last showed or was
		// inflated with.
		if (detectorInfo != null) {
			holder.iv_poto.setImageResource(detectorInfo.getPotoSourceId());
			holder.tv_name.setText(detectorInfo.getName());
		}

		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 删除探测器
				
				PublicFunction.showDialog("确认删除?","确认", activity, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button deletes; any other button does nothing here.
						if (DialogInterface.BUTTON_POSITIVE == which) {
							deleteSensor(position);
						}
						
					}
				});
			}

		});


		return convertView;
	}

	/**
	 * Builds the command from the entry's index as the sensor id and puts the current device's
	 * password into both credential pairs. It sends the command to the device addressed by its
	 * serial number. MyApplication.curUserDeviceInfo must be set before any delete.
	 */
	public void deleteSensor(int position) {
		Log.e("1qaz","delete Sensor Index="+position);
		String strCmd = "del_sensor.cgi?"
				+ "&sensorid="
				+ list.get(position).getIndex()
				+ "&loginuse=admin&loginpas="
				+ MyApplication.curUserDeviceInfo.getDevice().getDevicepwd()
				+ "&user=admin&pwd="
				+ MyApplication.curUserDeviceInfo.getDevice().getDevicepwd();
		NativeCaller.TransferMessage(MyApplication.curUserDeviceInfo
				.getDevice().getSn(), strCmd, 1);
		
		// Removal shifts later entries down by one, and it also changes the caller's list, since
		// set keeps that reference. For example, deleting position 1 of three entries makes the
		// old position 2 the new position 1. The redraw that follows rebinds every listener with
		// the new positions.
		list.remove(position);
		
		notifyDataSetChanged();


	}

	class ViewHolder {
		ImageView iv_poto;
		TextView tv_name, tv_delete;
	}
}
