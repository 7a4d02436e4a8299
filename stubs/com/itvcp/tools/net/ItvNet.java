// Stand-in for the outside HTTP client library com.itvcp.tools.net: sends the app's requests through one
// Volley queue and hands the JSON reply, or the error, to the caller's ItvNetListener.
package com.itvcp.tools.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class ItvNet {
	private static final ItvNet itvNet = new ItvNet();
	private RequestQueue requestQueue;

	public static ItvNet getInstance() {
		return itvNet;
	}

	public void SendGet(Context context, String url, ItvNetListener listener) {
		send(context, new JsonObjectRequest(url, listener::onResponse, listener::onResponseError));
	}

	/** params: a JSON body, or null when the data is in the url's query. */
	public void SendPost(Context context, String url, JSONObject params, ItvNetListener listener) {
		send(context, new JsonObjectRequest(Request.Method.POST, url, params, listener::onResponse, listener::onResponseError));
	}

	private synchronized void send(Context context, Request<?> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		requestQueue.add(request);
	}
}
