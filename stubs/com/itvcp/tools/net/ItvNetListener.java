// Stand-in for the outside library com.itvcp.tools.net: the listener ItvNet answers.
package com.itvcp.tools.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ItvNetListener {
	void onResponse(JSONObject response);

	void onResponseError(VolleyError error);
}
