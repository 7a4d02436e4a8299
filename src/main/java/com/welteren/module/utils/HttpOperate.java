package com.welteren.module.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类: HttpOperate</br>
 * 描述: HTTP请求</br>
 */
public class HttpOperate {

	/**
	 * Requests url on a worker thread (type 1 GET, 2 POST) and answers the handler on its own thread:
	 * what 1 with obj = the value of key in the JSON reply, what 0 on failure.
	 */
	public static void doRequest(Context context, final Handler handler, final String key, final String url, final int type) {
		new Thread() {
			@Override
			public void run() {
				// Starts as what 0 with obj null, so any exception sends failure.
				Message msg = handler.obtainMessage(0);
				try {
					msg.obj = new JSONObject(new String(request(url, type, null), "UTF-8")).getString(key);
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent exactly once, on success or failure.
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * Sends url with GET (type 1) or POST (type 2, body form-encoded, may be null) and returns the
	 * reply's bytes; an error status throws.
	 */
	public static byte[] request(String url, int type, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each give up after 10 s with an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Any type other than 2 sends a GET.
		if (type == 2) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// A null body sends an empty POST body.
			out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end, which stops the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			reply.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return reply.toByteArray();
	}

	/** Closes the loading screen (it waits for this broadcast). */
	public static void closeLoading(Context context) {
		context.sendBroadcast(new Intent(Const.ACTION_CLOSE_LOADING));
	}
}
