/*
 * Binds the user's devices to video rows with alias, official name, a cached snapshot from
 * external storage and a status image. Rows are recycled through the shared DVRViewHolder, which
 * this adapter fills with ll_video and iv_is_online instead of the status text field. The status
 * image is chosen first by accreditType. For types 0 and 1, it then depends on whether the status
 * has been fetched yet and on the online flag. Each bind reloads the snapshot from the device's
 * serial-named jpg and stores it on the UserDeviceInfo before showing it.
 */
package com.welteren.wxtong.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.DVRViewHolder;
import com.welteren.wxtong.entity.UserDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListViewAdapter extends BaseAdapter {

	Activity activity;
	List<UserDeviceInfo> list;

	LayoutInflater inflater;
	TvbNet tvbNet;

	public VideoListViewAdapter(Activity activity, List<UserDeviceInfo> list) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		set(list);
		tvbNet = TvbNet.getInstance(activity);
	}

	public void update(List<UserDeviceInfo> list) {
		set(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps a null list for an empty one; otherwise keeps the caller's list itself.
	 */
	public void set(List<UserDeviceInfo> list) {
		if (list == null)
			this.list = new ArrayList<UserDeviceInfo>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		DVRViewHolder holder = null;
		if (null == convertView) {
			holder = new DVRViewHolder();
			convertView = inflater.inflate(R.layout.video_list_item, null);

			holder.ll_video = (LinearLayout) convertView
					.findViewById(R.id.ll_video);
			holder.iv_video = (ImageView) convertView
					.findViewById(R.id.iv_video);
			holder.tv_official_name = (TextView) convertView
					.findViewById(R.id.tv_official_name);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.iv_is_online = (ImageView) convertView
					.findViewById(R.id.iv_is_online);

			convertView.setTag(holder);

		} else {
			holder = (DVRViewHolder) convertView.getTag();
		}

		UserDeviceInfo info = list.get(position);
		// Rows whose entry or device is null keep whatever the recycled view showed before.
		if (info != null && info.getDevice() != null) {
			holder.tv_nickname.setText(info.getAlias());
			holder.tv_official_name.setText(info.getOfficialName());
			String savePath=Environment.getExternalStorageDirectory().toString();
			// The bitmap is read from disk on every bind and saved on the entry, so getHomePageImg
			// then holds the most recent load.
			info.setHomePageImg(PublicFunction.getLoacalBitmap(savePath+"/wxtong/pic/"+info.getDevice().getSn()+".jpg"));
			holder.iv_video.setImageBitmap(info.getHomePageImg());
			
			// Example: accreditType 1 with status fetched and device offline shows img_notonline,
			// while accreditType 3 shows the loading image regardless of state.
			if(info.getAccreditType()==3)
				holder.iv_is_online.setImageResource(R.drawable.img_videoloading);
			else if(1==info.getAccreditType()||0==info.getAccreditType())
			{
				// Until the status has been fetched, the loading image is shown, so an unknown
				// state is not drawn as offline.
				if (!info.getIsGetstatus()) {
					 holder.iv_is_online.setImageResource(R.drawable.img_videoloading);
				}
				else
				{
					if (info.getIsOnLine()) {
						holder.iv_is_online.setImageResource(R.drawable.img_ready);
					} else							
					{
						holder.iv_is_online.setImageResource(R.drawable.img_notonline);
					}
				}
			}
			else
			{
				// Any accreditType other than 0, 1 or 3, such as 2, gets the no-accredit image.
				holder.iv_is_online.setImageResource(R.drawable.img_noton_accredit) ;
			}
		}
		return convertView;
	}

}
