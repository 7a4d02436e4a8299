/*
 * Builds a WebView that sits inside an inflated layout holding a content area, a fullscreen video
 * container and a title bar, and it handles HTML5 fullscreen video. The constructor's init
 * inflates that layout, puts this view into the content frame and lays a loading view over it, so
 * callers attach getLayout() to their own views rather than this view. MyWebChromeClient swaps the
 * page for the fullscreen container and sets type to 1 or 2, and isFullOrHalf, inCustomView and
 * the back key read that state. MyWebViewClient keeps every navigation in this view and closes the
 * loading indicator when a page ends. On pages whose host matches strAppHost, it also passes the
 * stored mall account and code to the page's login_function.
 */
package com.welteren.module.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.welteren.module.R;
import com.welteren.module.utils.HttpOperate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class HTML5WebView extends WebView {
	static final String LOGTAG = "tag";
	/**
	 * Shared by every instance; it makes the inflated frame fill mLayout in both directions.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private MyWebChromeClient mWebChromeClient;
	private View mCustomView;
	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private RelativeLayout mBrowserFrameLayout;
	private FrameLayout mLayout;
	private Context mContext;
	private Activity activity;
	private FrameLayout fullscreen_custom_title;
	private View include_title;
	private ZoomButtonsController zoomButtons;
	private ImageView iv_collection;
	private View rl_white_return;
	private View myMenu;
	private IreturnClick Ireturn;
    //表示是否是全屏
    private int type = 2;
    private int subColumnType = 0;
    
    private String strMallAccount;
    private String strMallCode;
    private String strAppHost;	//应用自己打开的页面的主机, 只有它的页面收到商城账号
    
	/**
	 * Only this constructor runs init; the two AttributeSet constructors leave the view without a
	 * layout, clients or settings, so getLayout returns null for them.
	 */
	public HTML5WebView(Context context,String videoPath,int columnsType
			,IreturnClick Ireturn,int subColumnType) {
		super(context);
		init(context,videoPath,columnsType,Ireturn,subColumnType);
	}
	public HTML5WebView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Applies the same settings as init to the given WebSettings and also turns on DOM storage;
	 * the zoom-control step acts on this view's own settings, not on the argument.
	 */
	public void setWebConfig(WebSettings webSettings){
	    webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		} else {
			try {
				Method getControls = this.getClass().getMethod("getZoomButtonsController");
				zoomButtons = (ZoomButtonsController) getControls.invoke(this);
			} catch (Exception e) {
			}
		}
		
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true); // 自适应屏幕
		webSettings.setDomStorageEnabled(true);//支持本地存储
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context,String videoPath,int columnsType,IreturnClick Ireturn,int subColumnType) {
		mContext = context;
		// The context must be an Activity, or the cast fails; the chrome client uses it for
		// orientation, title and window progress.
		activity = (Activity) mContext;
		this.subColumnType = subColumnType;
		mLayout = new FrameLayout(context);
		mBrowserFrameLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.custom_screen, null);
		mContentView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);
		fullscreen_custom_title = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_title);
		include_title=mBrowserFrameLayout.findViewById(R.id.iclude);
		// A usable video path (not null, not empty and not the text "null") outside column type 2
		// swaps the layout's normal title for the video title bar and hands that bar to Ireturn,
		// which sets its click handler.
		if(videoPath!=null && !"".equals(videoPath) && !"null".equals(videoPath)&&columnsType!=2){
			if(include_title!=null){
				//除去原有的标题头，使用播放视频的标题头
				mBrowserFrameLayout.removeView(include_title);
			}
			fullscreen_custom_title.setVisibility(View.VISIBLE);
			Ireturn.setReturnClick(fullscreen_custom_title);
		}
		//判断展示收藏按钮与否
		if(iv_collection!=null){
			if(-1 != subColumnType){
				iv_collection.setVisibility(View.VISIBLE);
			}else{
				iv_collection.setVisibility(View.GONE);
			}
		}
		// Column type 2 also hands the video title bar to Ireturn, but leaves its visibility as
		// the layout defines it.
		if(columnsType==2){
			Ireturn.setReturnClick(fullscreen_custom_title);
		}
		mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);
		// The clients are set before the settings and before this view is attached, so the first
		// load already goes through them.
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
		setWebViewClient(new MyWebViewClient());
	    WebSettings webSettings = getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSavePassword(false);
	    webSettings.setSaveFormData(false);
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);
		// From Honeycomb on, pinch zoom stays on while the on-screen buttons are hidden; older
		// releases fetch the zoom button controller by reflection so onTouchEvent can hide it, and
		// any reflection failure leaves zoomButtons null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		} else {
			try {
				Method getControls = this.getClass().getMethod("getZoomButtonsController");
				zoomButtons = (ZoomButtonsController) getControls.invoke(this);
			} catch (Exception e) {
			}
		}
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true); // 自适应屏幕
		// After this step mLayout holds the whole tree, and it is the root a caller must attach.
		mContentView.addView(this);
		// The loading layout becomes this WebView's first child and covers the page until
		// onProgressChanged first reaches 100 and removes child 0.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_loding, null);
		inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(inflate);
	}
	
	public void initReturnClick(IreturnClick Ireturn){
		this.Ireturn=Ireturn;
	}
	public interface IreturnClick{
		void setReturnClick(View view);
	}
	/**
	 * Hides the legacy zoom buttons after every touch, because zoom gestures would show them
	 * again; on Honeycomb and later zoomButtons stays null and this only forwards the event.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		if (zoomButtons != null) {
			zoomButtons.setVisible(false);
			zoomButtons.getZoomControls().setVisibility(View.GONE);
		}
		return ret;
	}

	
	public FrameLayout getLayout() {

		return mLayout;
	}

	/**
	 * Builds text that can sit inside a single-quoted JavaScript string: ASCII letters and digits
	 * pass through, and every other char becomes a backslash-u escape with four hex digits. OR-ing
	 * with 0x10000 and then dropping the first digit pads the hex to four places: '-' is 0x2d,
	 * 0x1002d prints as "1002d", and "002d" is kept. A null value becomes the text "null" through
	 * String.valueOf.
	 */
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(LOGTAG, "shouldOverrideUrlLoading: " + url);
			// Every link loads in this same view, and returning true stops the system from
			// handling it, so no URL goes to an outside browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the loading indicator through HttpOperate each time any page finishes, not
			// just the first time.
			HttpOperate.closeLoading(mContext);
			// The account and code go only to pages whose host equals the one MyWebView.loadUrl
			// recorded; pages on another host, or any page while strAppHost is null, get nothing.
			// Both values pass through jsString, so a quote inside them cannot end the JavaScript
			// string literal.
			if (strAppHost != null && strAppHost.equals(Uri.parse(url).getHost())) {
				view.loadUrl("javascript: login_function('"+jsString(strMallAccount)+"','"+jsString(strMallCode)+"')");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error replaces the page with the bundled assets index page.
			view.loadUrl("file:///android_asset/index.html");
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;
		


		/**
		 * Forces landscape and hides this view and the menu before it checks for an existing
		 * custom view. A second request while one is shown is refused through its callback, but
		 * the orientation and hidden views stay as they were just set.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			if (activity.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			HTML5WebView.this.setVisibility(View.GONE);
			if (myMenu != null) {
				myMenu.setVisibility(View.GONE);
			}
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			
			// The page's fullscreen view is kept together with its callback, so onHideCustomView
			// can remove the view and notify the page.
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			fullscreen_custom_title.setVisibility(View.VISIBLE);
			type=1;
		}

		@Override
		public void onHideCustomView() {

			// Returns at once unless a custom view is showing, so repeated calls from
			// hideCustomView or the back key have no effect.
			if (mCustomView == null)
				return;
			// Portrait is restored only if landscape is still the requested orientation.
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			// Clearing mCustomView makes inCustomView false again and lets the next
			// onShowCustomView add a view.
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			HTML5WebView.this.setVisibility(View.VISIBLE);
			if (myMenu != null) {
				myMenu.setVisibility(View.VISIBLE);
			}
			// Back to 2, so isFullOrHalf reports the non-fullscreen state and MyWebView's title
			// click stops calling hideCustomView.
			type=2;
		}

		@Override
		public Bitmap getDefaultVideoPoster() {

			// Decoded once, then reused for every video poster.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(),
						R.drawable.video_play);
			}
			return mDefaultVideoPoster;
		}

		@Override
		public View getVideoLoadingProgressView() {

			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			((Activity) mContext).setTitle(title);
		}

		/**
		 * The window progress feature takes 0 to 10000, so the WebView's 0–100 is scaled by 100;
		 * for example, 50 percent becomes 5000.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					newProgress * 100);
			// loadingViewRemoved limits the removal to the first time progress reaches 100; later
			// pages would otherwise remove whatever child is then at index 0.
			if(!loadingViewRemoved&&newProgress==100){
				//首次加载完成时移除加载视图
				loadingViewRemoved=true;
				HTML5WebView.this.removeViewAt(0);
			}
			

		}
	}
	
	/**
	 * True while a fullscreen custom view is showing; MyWebView uses it to decide how the back key
	 * is handled.
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back moves through the page history only outside fullscreen video; in fullscreen, or
		// when there is no history, the key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mCustomView == null && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads an asset file line by line and joins the lines without their line breaks; a missing
	 * file or a read error prints the stack trace and returns an empty string.
	 */
	public String getFromAssets(String fileName) {

		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets()
					.open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * Set once by onProgressChanged when it removes the loading overlay.
	 */
	private boolean loadingViewRemoved=false;

	//返回1表示全屏，2表示非全屏
	public int isFullOrHalf(){
		return type;
	}
	public String getStrMallAccount() {
		return strMallAccount;
	}
	/**
	 * Read at each onPageFinished, so a new value reaches the next page that finishes on the app
	 * host.
	 */
	public void setStrMallAccount(String strMallAccount) {
		this.strMallAccount = strMallAccount;
	}
	public String getStrMallCode() {
		return strMallCode;
	}
	public void setStrMallCode(String strMallCode) {
		this.strMallCode = strMallCode;
	}
	/**
	 * Set by MyWebView.loadUrl from the URL's host; pages on other hosts never receive the
	 * account.
	 */
	public void setStrAppHost(String strAppHost) {
		this.strAppHost = strAppHost;
	}

}
