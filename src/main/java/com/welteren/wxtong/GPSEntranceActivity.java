/*
 * Hosts a MyWebView that loads a fixed page after being given the mall account and code from
 * default shared preferences. It reads a title, a label id and a no-return flag from the intent
 * extras, and registers itself with TabHostMain under that label id. With no title the whole title
 * bar is hidden; with a title and the flag set, only the back control is hidden. Other code can
 * navigate the page through loadUrl.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteren.module.customview.MyWebView;

import java.util.List;

import org.apache.http.NameValuePair;

public class GPSEntranceActivity extends Activity {
    MyWebView mWebView;
    WebSettings webSettings;

    private SharedPreferences sp;
    List<NameValuePair> parameters;

    private String url;
    private String postData;
    private String strTitle;
    private String labelId;
    private int columnsType;
    private int subColumnType;
    private String strMallCode;
    private String strMallAccount;
    private Boolean isNoReturn = true;
    private TextView tv_page_title;
    private FrameLayout fl_reture;
    private RelativeLayout rl_wxtong_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_screen_new);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        subColumnType = -1;
        url = "http://mall.vendor-portal.example/mobile/todevice.php";
        // Needs the intent to carry extras, because getExtras() is dereferenced directly; a
        // missing "noReturnFlag" reads as false, which keeps the back control visible.
        postData = getIntent().getExtras().getString("postData");
        strTitle = getIntent().getExtras().getString("title");
        labelId = getIntent().getExtras().getString("labelId");
        isNoReturn = getIntent().getExtras().getBoolean("noReturnFlag");
        strMallAccount = sp.getString("account","");
        strMallCode = sp.getString("mallCode", "");
        // Registration happens before the view is set up, so the activity is already known under
        // labelId before the web view exists.
        TabHostMain.addSubActivity(labelId, this);
        mWebView= (MyWebView) findViewById(R.id.webview);

        // The web view is cleared and given account and code before any page is loaded.
        mWebView.clearData();
        mWebView.setStrMallAccount(strMallAccount);
        mWebView.setStrMallCode(strMallCode);


        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        if(strTitle != null){
            tv_page_title.setText(strTitle);
            if(isNoReturn != null && isNoReturn){
                fl_reture = (FrameLayout) findViewById(R.id.fl_reture);
                fl_reture.setVisibility(View.GONE);
            }
        }else{
            rl_wxtong_title = (RelativeLayout) findViewById(R.id.iclude);
            rl_wxtong_title.setVisibility(View.GONE);
        }
        if(url != null && !"".equals(url)) {
            mWebView.loadUrl(url);
        }
    }
    public void doClick(View view){
        switch (view.getId()){
            case R.id.fl_reture:
                Intent intent = new Intent();
                // Returns result code 200 with an empty intent to a caller that started this for a
                // result.
                setResult(200, intent);
                finish();
                break;
        }
    }

    /**
     * Replaces the stored url and loads it; mWebView is only assigned in onCreate, so this must be
     * called after that.
     */
    public void loadUrl(String strUrl){
        url = strUrl;
        mWebView.loadUrl(url);
    }

}
