/*
 * Shows the agreement page with a black title; its back control opens RegisterActivity and closes
 * this screen, rather than simply returning to the previous screen.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DealActivity extends Activity{
    private TextView tv_page_title;
    private TextView tv_reture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("无限通协议");
        tv_page_title.setTextColor(Color.parseColor("#000000"));
    }

    public void doClick(View view){
        switch (view.getId()){
            case R.id.fl_reture:
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                // A new RegisterActivity is started explicitly before finishing.
                startActivity(intent);
                finish();
                break;
        }
    }

}
