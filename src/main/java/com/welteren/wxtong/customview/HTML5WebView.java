/*
 * Builds a WebView that wraps itself in an inflated screen layout and switches to a landscape
 * full-screen container when page content asks for a custom view, such as HTML5 video. The
 * constructor that takes a column name runs init. init inflates the layout, places this view in
 * its main content frame, installs both clients, applies settings and lays a loading view over the
 * page. Callers add getLayout() to their screen rather than the WebView itself. MyWebChromeClient
 * moves between half-screen and full-screen states, which are tracked in mCustomView and type.
 * Load progress and page completion remove the loading overlay and close the loading indicator.
 */
package com.welteren.wxtong.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.welteren.wxtong.R;
import com.welteren.wxtong.utils.NetWork;

import java.lang.reflect.Method;

/**
 * This class serves as a WebView to be used in conjunction with a native
 * video controller to display an html5 video.
 */
public class HTML5WebView extends WebView {

	static final String LOGTAG = "tag";
	private MyWebChromeClient mWebChromeClient;
	private FrameLayout mLayout;
	private Context mContext;
	private RelativeLayout mBrowserFrameLayout;

	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private View mCustomView;
	private Activity activity;
	private ZoomButtonsController zoomButtons;
	private View rl_white_return;
	private View include_title;
	/**
	 * Set to 1 by onShowCustomView and back to 2 by onHideCustomView, and reported by
	 * isFullOrHalf.
	 */
	private int type = 2; // 1: 全屏 2:半屏
	private int subColumnType = 0;

	/**
	 * Shared match-parent params used to place the inflated screen layout into mLayout.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private IreturnClick Ireturn;
	private FrameLayout fullscreen_custom_title;
	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor runs init; the two XML constructors leave mLayout and mWebChromeClient
	 * null.
	 */
	public HTML5WebView(Context context, String columnName, int columnsType,
			IreturnClick Ireturn, int subColumnType) {
		super(context);
		init(context, columnName, columnsType, Ireturn, subColumnType);
	}

	/**
	 * Becomes true the first time progress reaches 100, so the loading overlay is removed only
	 * once.
	 */
	private boolean flag;
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context, String columnName, int columnsType,
			IreturnClick Ireturn, int subColumnType) {

		mContext = context;
		// The context must be an Activity, or this cast throws; the chrome client later uses it to
		// change orientation and title.
		activity = (Activity) mContext;
		this.subColumnType = subColumnType;
		mLayout = new FrameLayout(context);

		mBrowserFrameLayout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.custom_screen, null);
		mContentView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);
		fullscreen_custom_title = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_title);
		include_title = mBrowserFrameLayout.findViewById(R.id.iclude);

		// A real column name (not null, not empty and not the text "null") with columnsType other
		// than 2 drops the included title bar and shows the full-screen title instead; e.g.
		// columnName "News" with columnsType 1 takes this branch. With columnsType 2 the title
		// view is only handed to the listener, and in both cases Ireturn must be non-null.
		if (null != columnName && !"".equals(columnName)
				&& !"null".equals(columnName) && columnsType != 2) {
			if (null != include_title) {
				mBrowserFrameLayout.removeView(include_title);
			}
			fullscreen_custom_title.setVisibility(View.VISIBLE);
			Ireturn.setReturnClick(fullscreen_custom_title);
		}
		if (columnsType == 2) {
			Ireturn.setReturnClick(fullscreen_custom_title);
		}
		mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);

		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
		setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = this.getSettings();
		// 支持JS
		webSettings.setJavaScriptEnabled(true);
		// 解决中文乱码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLoadWithOverviewMode(true);// 设置此属性，可任意比例缩放(图片支持双击放大缩小,缩小到不可再缩,放大到比屏幕大就没有在放大了)
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置自适应屏幕
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放
		// Below Honeycomb the zoom controller is fetched by reflection so that onTouchEvent can
		// hide it; any failure leaves zoomButtons null and the hiding step is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		} else {
			try {
				Method method = getClass().getMethod("getZoomButtonsController");
				zoomButtons = (ZoomButtonsController) method.invoke(this);
			} catch (Exception e) {

			}
		}
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Puts this WebView into the layout's content frame; the loading view added next becomes
		// child 0 of the WebView, which onProgressChanged later removes by index.
		mContentView.addView(this);
		View loadingView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_loding, null);
		loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(loadingView);
	}

	/**
	 * 更改webview的配置信息
	 * 
	 * @param webSettings
	 */
	public void setWebConfig(WebSettings webSettings) {
		// 支持JS
		webSettings.setJavaScriptEnabled(true);
		// 解决中文乱码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Unlike init, this also turns caching off and, at the end, enables DOM storage. It
		// configures whatever settings object is passed in, while the display-zoom call always
		// targets this view's own settings.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setLoadWithOverviewMode(true);// 设置此属性，可任意比例缩放(图片支持双击放大缩小,缩小到不可再缩,放大到比屏幕大就没有在放大了)
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置自适应屏幕
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		} else {
			try {
				Method method = getClass().getMethod("getZoomButtonsController");
				zoomButtons = (ZoomButtonsController) method.invoke(this);
			} catch (Exception e) {

			}
		}
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
	}

	/**
	 * 点击全屏时返回上一屏
	 * 
	 * @param Ireturn
	 */
	public void initReturnClick(IreturnClick Ireturn) {
		this.Ireturn = Ireturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// WebView handles the event first and supplies the return value; the reflected zoom
		// controls are then hidden again after every touch.
		boolean handle = super.onTouchEvent(ev);
		if (zoomButtons != null) {
			zoomButtons.setVisible(false);
			zoomButtons.getZoomControls().setVisibility(View.GONE);
		}
		return handle;
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public boolean inCustomView() {
		// True while a full-screen custom view is showing.
		return (mCustomView != null);
	}

	public void hideCustomView() {
		// Delegates to the chrome client, which returns at once when no custom view is showing.
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back steps through page history only in half-screen mode and only when history exists;
		// otherwise, including while a custom view is showing, the key falls through to WebView's
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mCustomView == null
				&& this.canGoBack()) {
			this.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same view and reported as handled.
			Log.i(LOGTAG, "shouldOverrideUrlLoading: " + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the loading indicator through NetWork each time a page finishes.
			NetWork.closeLoading(mContext);
		}
	}

	/**
	 * 返回当前是全屏(1)还是半屏(2)
	 * 
	 * @return
	 */
	public int isFullOrHalf() {
		return type;
	}

	// 半屏--- 全屏的监听
	public interface IreturnClick {

		/**
		 * Receives the title view that acts as the return control; init passes
		 * fullscreen_custom_title.
		 */
		public void setReturnClick(View rlReturn);
	}

	// 获取当前横屏的子view
	private class MyWebChromeClient extends WebChromeClient {

		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			// Forces landscape and hides the WebView before the duplicate check, so both happen
			// even when the new view is then refused.
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			HTML5WebView.this.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				// A second custom view is refused at once, so mCustomView holds at most one.
				callback.onCustomViewHidden();
				return;
			}

			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			fullscreen_custom_title.setVisibility(View.VISIBLE);
			type = 1;
		}

		@Override
		public void onHideCustomView() {

			if (mCustomView == null)
				return;

			// Only a landscape request is switched back to portrait; any other requested
			// orientation is left as it is.
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// Uses the callback saved by onShowCustomView to tell the page that the custom view is
			// gone.
			mCustomViewCallback.onCustomViewHidden();

			HTML5WebView.this.setVisibility(View.VISIBLE);
			type = 2;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) { // 设置网页标题
			((Activity) mContext).setTitle(title);
		}

		
		/**
		 * Progress runs 0 to 100 and is scaled by 100 to the window progress range of 0 to 10000;
		 * e.g. 45 becomes 4500.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {// 设置网页加载的进度条
			((Activity) mContext).getWindow()
					.setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			if (!flag) {
				// 加载百分之百关闭等待的图标
				if (newProgress == 100) {
					flag = true;
					// Removes child 0, the loading view added at the end of init.
					HTML5WebView.this.removeViewAt(0);
				}
			}
		}
	}
}
