/*
 * Shows the user terms screen with a fixed title and closes it when the fl_reture view is clicked.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AgreeProtocolActivity extends Activity {

    private TextView tv_page_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agree_content);
        initView();
    }

    public void initView() {
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setTextSize(18);
        tv_page_title.setText("星桥用户服务条款");
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.fl_reture:
                finish();
                // Plays close_setting for the screen shown next and no exit animation.
                overridePendingTransition(R.anim.close_setting, 0);
                break;
        }
    }

}
