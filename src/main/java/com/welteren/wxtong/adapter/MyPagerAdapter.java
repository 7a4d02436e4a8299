/*
 * Backs the home page's rotating-advert ViewPager with one ImageView per LoopImageItem. setList
 * builds the views and takes effect only on its first call; later calls leave the current pages
 * untouched. Each time a page is attached, instantiateItem starts a remote image download into
 * that page's view. destroyItem detaches the view again, and the same view objects are reused. A
 * tap on a page posts a message to the current handler whose what field is that page's index.
 */
package com.welteren.wxtong.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welteren.wxtong.HomePageActivity;
import com.welteren.wxtong.customview.MyIndexOnClickListener;
import com.welteren.wxtong.entity.LoopImageItem;
import com.welteren.module.task.TvbNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：装有轮播广告的ViewPager控件的适配器。
 */
public final class MyPagerAdapter extends PagerAdapter {

	private List<ImageView> mImageViewList = new ArrayList<ImageView>();
	/**
	 * Replaced through setHandler; a tap goes to whichever handler is set at the moment of the
	 * tap.
	 */
	private Handler mHandler = new Handler();

	private int width, height;

	private HomePageActivity context;

	/**
	 * Set on the first setList call and never reset, so it blocks every later call.
	 */
	private boolean isFirst = false;

	public MyPagerAdapter(HomePageActivity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mImageViewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mImageViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = mImageViewList.get(position);
		// Image paths may contain backslashes, which are turned into forward slashes before the
		// path is appended to the portal base. For example, \ads\a.jpg becomes /ads/a.jpg.
		if (imageView != null && importantInfo!=null&&importantInfo.get(position).getImagePath() != null) {
			TvbNet.getInstance(context).downImage(
					"http://portal.example:8080/adminportal"
							+ importantInfo.get(position).getImagePath()
									.replaceAll("\\\\", "/"), imageView);

		}
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	private ArrayList<LoopImageItem> importantInfo;

	public void setList(ArrayList<LoopImageItem> importantInfo) {
		
		//当轮询图片的过程中不再继续
		if(!isFirst)
		{
			isFirst=true;
		}
		else
		{
			return;
		}
		
		this.importantInfo = importantInfo;
		// Views from a previous list are dropped so that page indexes match importantInfo one to
		// one.
		if (mImageViewList != null)
			mImageViewList.clear();
		ImageView imageView;
		for (int i = 0; i < importantInfo.size(); i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each listener stores its own index i, so getIndex returns that page's number even
			// though the loop variable keeps changing.
			imageView.setOnClickListener(new MyIndexOnClickListener(i) {
				@Override
				public void onClick(View v) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = getIndex();
						msg.sendToTarget();
					}
				}
			});
			mImageViewList.add(imageView);
		}
		notifyDataSetChanged();
	}
}
