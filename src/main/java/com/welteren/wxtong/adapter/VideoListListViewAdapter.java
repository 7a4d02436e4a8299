/*
 * Binds the user's devices to rows showing alias, official name, a locally cached snapshot and an
 * online-status text. On each bind, the snapshot is reloaded from external storage and stored on
 * the UserDeviceInfo through setHomePageImg, and that same bitmap is shown. Code that later reads
 * getHomePageImg gets the last loaded picture. The status text depends first on accreditType and
 * then on the online flag.
 */
package com.welteren.wxtong.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.DVRViewHolder;
import com.welteren.wxtong.entity.UserDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面视频列表适配器
 *
 */
public class VideoListListViewAdapter extends BaseAdapter {
	Activity activity;
	List<UserDeviceInfo> list;

	LayoutInflater inflater;
	TvbNet tvbNet;

	public VideoListListViewAdapter(Activity activity, List<UserDeviceInfo> list) {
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
	 * Swaps a null list for an empty one, so getCount returns zero instead of failing.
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
			convertView = inflater.inflate(R.layout.video_list_list_item, null);

			holder.tv_official_name = (TextView) convertView
					.findViewById(R.id.tv_official_name);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.iv_video = (ImageView) convertView
					.findViewById(R.id.iv_video);
			holder.tv_online_flag = (TextView) convertView
					.findViewById(R.id.tv_online_flag);

			convertView.setTag(holder);

		} else {
			holder = (DVRViewHolder) convertView.getTag();
		}

		UserDeviceInfo info = list.get(position);
		// Entries without a device are skipped, so none of their row fields are rebound.
		if (info != null && info.getDevice() != null) {
			holder.tv_nickname.setText(info.getAlias());
			holder.tv_official_name.setText(info.getOfficialName());
			// For a device with serial ABC, the file read is <external
			// storage>/wxtong/pic/ABC.jpg.
			String savePath=Environment.getExternalStorageDirectory().toString();
			info.setHomePageImg(PublicFunction.getLoacalBitmap(savePath+"/wxtong/pic/"+info.getDevice().getSn()+".jpg"));
			holder.iv_video.setImageBitmap(info.getHomePageImg());
			
			// accreditType 2 shows the no-permission text whatever the online state; any other
			// value shows online or not online.
			if(2 !=info.getAccreditType())
			{
				if (info.getIsOnLine()) {
					holder.tv_online_flag.setText("在线");
				} else
					holder.tv_online_flag.setText("不在线");
			}
			else
			{
				holder.tv_online_flag.setText("无权限") ;
			}
		
		}
		return convertView;
	}

}
