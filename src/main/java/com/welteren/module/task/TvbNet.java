package com.welteren.module.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * 类: TvbNet</br>
 * 描述: 网络请求队列（图片下载）</br>
 */
public class TvbNet {
	private static TvbNet tvbNet;
	private RequestQueue requestQueue;

	private TvbNet(Context context) {
		// Application context, so the singleton holds no activity.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so concurrent first calls build one queue; later calls ignore their context.
	 */
	public static synchronized TvbNet getInstance(Context context) {
		if (tvbNet == null) {
			tvbNet = new TvbNet(context);
		}
		return tvbNet;
	}

	/** Cancels every request still queued or running. */
	public void cleanRQ() {
		requestQueue.cancelAll(request -> true);
	}

	/** Loads the picture at url off the main thread and shows it in imageView. */
	public void downImage(String url, final ImageView imageView) {
		// Sizes 0 keep the full size; RGB_565 takes 2 bytes a pixel. With no error listener a
		// failure leaves the image unchanged.
		requestQueue.add(new ImageRequest(url, bitmap -> imageView.setImageBitmap(bitmap), 0, 0,
				Bitmap.Config.RGB_565, null));
	}
}
