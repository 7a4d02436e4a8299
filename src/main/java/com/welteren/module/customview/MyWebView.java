/*
 * Wraps HTML5WebView in a FrameLayout that other layouts can declare, and adds the web view's own
 * outer layout as its child. It records the host of each URL given to loadUrl, so the web view
 * passes the mall account and code only to pages on that host. It forwards those values to the web
 * view and bridges page JavaScript to a caller-supplied Handler under the name welteren. Both the
 * back key and the video title click leave fullscreen video through hideCustomView.
 */
package com.welteren.module.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.welteren.module.utils.PublicFunction;

public class MyWebView extends FrameLayout {

	HTML5WebView mWebView;
	WebSettings webSettings;

	private String url;
	
	private String videoPath;
	// 对应分类
	private int columnsType = -1;
	// 二级子模块
	private int subColumnType = -1;
	private Context context;
	
	private Handler handler_js;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void loadUrl(String strUrl) {
		// The host is set before the load starts, so the account injection at page finish already
		// sees it.
		mWebView.setStrAppHost(Uri.parse(strUrl).getHost());
		mWebView.loadUrl(strUrl);
	}

	public void loadData(String data, String mimeType, String encoding) {
		// This path does not update the app host, so such content keeps the host that the last
		// loadUrl set.
		mWebView.loadDataWithBaseURL("fake://not/needed", data, mimeType, encoding, "");
	}

	public void initView() {
		// initView runs from the constructor while videoPath is still null, columnsType and
		// subColumnType are -1 and url is null; with these values init takes neither title branch,
		// and no URL is loaded here.
		mWebView = new HTML5WebView(context, videoPath, columnsType, new HTML5WebView.IreturnClick() {
			@Override
			public void setReturnClick(View tvTitle) {
				tvTitle.setOnClickListener(new mOnclickListener());
			}
		}, subColumnType);
		webSettings = mWebView.getSettings();
		if (url != null && !"".equals(url)) {
			mWebView.loadUrl(url);
		}
		
		// Both methods post what 1 to handler_js, so the receiver tells them apart by obj: either
		// a bare JSON string or the function name and the JSON joined by a pipe, as in "cb|{...}".
		// Nothing is sent while no handler is set.
		mWebView.addJavascriptInterface(new Object() {
			public void excueWePay(String strJson) {
				if(handler_js != null) {
					Message msg = handler_js.obtainMessage();
					msg.what = 1;
					msg.obj = strJson;
					msg.sendToTarget();
				}
			}
			
			public void excueCallBack(String strFunctionName, String strJsonParam) {
				if(handler_js != null) {
					Message msg = handler_js.obtainMessage();
					msg.what = 1;
					msg.obj = strFunctionName + "|" + strJsonParam;
					msg.sendToTarget();
				}
			}
		}, "welteren");
		
		addView(mWebView.getLayout());
	}
	
	class mOnclickListener implements OnClickListener {
		//收缩
		@Override
		public void onClick(View v) {

			// The title click leaves fullscreen only when the web view reports type 1.
			if (mWebView.isFullOrHalf() == 1) {
				mWebView.hideCustomView();
			}
		}

	}

	/**
	 * Returns true when back closes fullscreen video, so the caller can stop there; otherwise it
	 * returns FrameLayout's own result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
			// 按了全屏中的返回控制退出全屏
			mWebView.hideCustomView();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void onPause() {
		
		try {
			mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
			mWebView.onPause();
			mWebView.stopLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the cache including disk files, then the back history, then cookies through
	 * PublicFunction.
	 */
	public void clearData() {
		
		mWebView.clearCache(true);
		mWebView.clearHistory();
		PublicFunction.clearCookies(context);
	}

	public Handler getHandler_js() {
		return handler_js;
	}

	public void setHandler_js(Handler handler_js) {
		this.handler_js = handler_js;
	}
	
	public String getStrMallAccount() {
		return mWebView.getStrMallAccount();
	}

	public void setStrMallAccount(String strMallAccount) {
		mWebView.setStrMallAccount(strMallAccount);
	}

	public String getStrMallCode() {
		return mWebView.getStrMallCode();
	}

	public void setStrMallCode(String strMallCode) {
		mWebView.setStrMallCode(strMallCode);
	}
}
