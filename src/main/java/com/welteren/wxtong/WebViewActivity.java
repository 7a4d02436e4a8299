/*
 * Shows a web page in a custom web view with an optional title bar. onCreate reads its launch
 * values from one of two places: a nested "data" bundle (url, video path, column types) or the
 * top-level extras (url, post data, title, label, mall account and code, no-return flag). It then
 * registers the activity with TabHostMain under the label, clears the web view, hands it the mall
 * values and loads the url. doClick closes the screen from the back button, and loadUrl swaps the
 * page later.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteren.module.customview.MyWebView;

import java.util.List;

import org.apache.http.NameValuePair;

public class WebViewActivity extends Activity {
	MyWebView mWebView;
	WebSettings webSettings;
	private FrameLayout fl_reture;
	private RelativeLayout rl_wxtong_title;
	private TextView tv_page_title;
	List<NameValuePair> parameters;
	private  String url;
	private  String postData;
	private  String strTitle;
	private  String strMallAccount;
	private  String strMallCode;
	
	private int subColumnType;
	/**
	 * Starts as true, but the extras path overwrites it with getBoolean, which gives false when
	 * "noReturnFlag" is missing.
	 */
	private Boolean isNoReturn=true;
	private String labelId;
		private String videoPath;		//视频路径
	private int columnsType;		//栏目类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_screen_new);

		
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle != null){
			url = bundle.getString("url");
			Log.i("webviewinfo",url);
			Log.i("webviewinfo","I had exceted");
			videoPath = bundle.getString("videoPath");
			columnsType = bundle.getInt("columnsType");
			subColumnType = bundle.getInt("subColumnType");
			
		}else{
			// The extras carry no sub-column type, so -1 marks this path.
			subColumnType = -1;
			url = getIntent().getExtras().getString("url");
			postData = getIntent().getExtras().getString("postData");	
			strTitle = getIntent().getExtras().getString("title");
			labelId=getIntent().getExtras().getString("labelId");
			isNoReturn = getIntent().getExtras().getBoolean("noReturnFlag");
			strMallAccount = getIntent().getExtras().getString("mallAccount");
			strMallCode = getIntent().getExtras().getString("mallCode");
		}
		// On the bundle path labelId is never set, so the activity registers under a null label.
		TabHostMain.addSubActivity(labelId, this);
		
		mWebView = (MyWebView) findViewById(R.id.webview);
		mWebView.clearData();  
		mWebView.setStrMallAccount(strMallAccount);
		mWebView.setStrMallCode(strMallCode);
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		// The title bar shows only when a title was passed, so the bundle path always hides it.
		if(strTitle != null){
			tv_page_title.setText(strTitle);
			// The back button is hidden only when a title is shown and the flag is true.
			if(isNoReturn!=null && isNoReturn==true){
				fl_reture = (FrameLayout)findViewById(R.id.fl_reture);
				fl_reture.setVisibility(View.GONE);
			}
		}else{
			rl_wxtong_title = (RelativeLayout) findViewById(R.id.iclude);
			rl_wxtong_title.setVisibility(View.GONE);
		}
		// A null or empty url leaves the view blank until loadUrl is called.
		if (url != null && !"".equals(url)) {
			mWebView.loadUrl(url);
		}
	}
	
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.fl_reture:
			Intent data = new Intent(); 
			// Returns result code 200 with an empty intent before closing.
			setResult(200, data); 
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Needs mWebView, so it works only after onCreate has run.
	 */
	public void loadUrl(String strUrl){
		url = strUrl;
		mWebView.loadUrl(url);
	}

}
