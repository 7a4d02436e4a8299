/*
 * This is the first step of adding a device. The user can type a UID, scan a QR code, or open
 * local search. Typing and scanning both start DVRAddInfoActivity with the UID in the "UID" extra.
 * A scan returns through onActivityResult under request code 300, and hyphens are removed from its
 * result before it is forwarded.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welteren.module.utils.Const;

/**
 * 添加DVR
 */
public class DVRAddActivity extends Activity {
	private EditText et_uid;
	private TextView tv_page_title; 
	Context context=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvr_add);
		
		context=this;
		initView();
		initHandler();
	}
	public void initView(){
		 et_uid=(EditText) findViewById(R.id.et_uid);
		tv_page_title=(TextView) findViewById(R.id.tv_page_title);
		 tv_page_title.setText("添加设备");
	}
	public void initHandler(){
		 
	}
	
	public void doClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.tv_next://下一步
	      String strUID=et_uid.getText().toString();
	      // An empty UID does nothing and shows no message.
	      if(strUID!=null && !"".equals(strUID)){
	    	  intent=new Intent(context,DVRAddInfoActivity.class);
	    	  intent.putExtra("UID", strUID);
	    	  startActivity(intent);
	      }
	      break;
		case R.id.ll_scan: //扫描
			intent=new Intent(context,DVRQrcodeScanActivity.class);
			// Request code 300 is the value onActivityResult checks to recognize a scan result.
			startActivityForResult(intent, 300);
			break;
		case R.id.ll_search://搜索
		    intent=new Intent(context,DVRLocalSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.fl_reture: //返回
			finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.d("addresult", "requestCode:"+requestCode+" resultCode:" +resultCode+" data"+data);
		 // Any other result code or request code is ignored. The scanned text is read from the
		 // "content" extra, and every hyphen is removed, so "ABCD-1234-EFGH" becomes
		 // "ABCD1234EFGH".
		 if(Const.RETURN_OK == resultCode && 300== requestCode){
		    Bundle bundle = data.getExtras();
		    String strUID = bundle.getString("content");
		    Intent intent=new Intent(context,DVRAddInfoActivity.class);
	    	intent.putExtra("UID", strUID.replace("-", ""));
	    	startActivity(intent);
		 }
	}
}
