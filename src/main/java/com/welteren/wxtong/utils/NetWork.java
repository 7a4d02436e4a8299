package com.welteren.wxtong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welteren.module.utils.HttpOperate;
import com.welteren.wxtong.LoadingActivity;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * 类: NetWork</br>
 * 描述: 网络请求、网络状态与加载框</br>
 */
public class NetWork {

	/**
	 * Requests url on a worker thread (mode 1 GET, 2 POST) and answers h on its own thread: what 1
	 * with obj = the reply text, what 0 on failure. A null h gets nothing.
	 */
	public static void queryInfo(final Handler h, final String url, final int mode) {
		// Each call starts a new thread, and nothing limits how many run at once.
		new Thread() {
			@Override
			public void run() {
				try {
					// Only IOException is caught. The reply bytes are always decoded as UTF-8.
					String reply = new String(HttpOperate.request(url, mode, null), "UTF-8");
					if (h != null) {
						h.obtainMessage(1, reply).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (h != null) {
						h.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}

	/** A handler for a setting's reply: the toast strDone when the server answers code "0", else "设置失败". */
	public static Handler settingReplyHandler(final Context context, final String strDone) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A message whose what is not 1, a reply that is not JSON, or JSON without a
					// code all fall through to the failure toast.
					if (msg.what == 1 && "0".equals(new JSONObject(msg.obj.toString()).getString("code"))) {
						Toast.makeText(context, strDone, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Requests url on the caller's thread with params in the query (mode 1, GET) or form-encoded
	 * (mode 2, POST); the reply, or null on failure.
	 */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int mode) {
		String form = URLEncodedUtils.format(params, "UTF-8");
		try {
			// The entity is labelled JSON whatever the server sent back.
			return new ByteArrayEntity(HttpOperate.request(mode == 2 ? url : url + (url.contains("?") ? "&" : "?") + form,
					mode, form), ContentType.APPLICATION_JSON);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Type of the connected network (ConnectivityManager.TYPE_*), -1 when there is none. */
	public static int getAPNType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	/** Shows the loading screen with text until closeLoading. */
	public static void openLoading(Context context, String text) {
		Intent intent = new Intent(context, LoadingActivity.class).putExtra("loadText", text);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity; without it the start throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void closeLoading(Context context) {
		HttpOperate.closeLoading(context);
	}
}
