/*
 * First step of password recovery: the user requests a verification code for a phone number, then
 * submits it to the server for checking. If the server accepts it, the phone and code are passed
 * on to NewPasswordActivity. A timer ticks once a second to enforce a two-minute cooldown on the
 * get-code button. The request time is kept in shared preferences under "fgExitTime", so the
 * countdown continues after the screen is closed and reopened.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welteren.wxtong.utils.NetWork;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity {
    private EditText et_phone, et_yzm;
    private Button bt_next_step, bt_get_code;
    private long mExitTime;
    private Timer timerGetCode;
    private Handler getCodeHandler;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gainpassword);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A value of 0 means no code has been requested, so the cooldown has already expired.
        mExitTime = sp.getLong("fgExitTime", 0);
        initEditText();
        initTextView();
        initHandler();
    }
    /**
     * Binds the code field and returns its current text. It runs from onCreate and again from
     * initTextView, both times binding the same view.
     */
    private String initEditText(){
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        return et_yzm.getText().toString();
    }
    private void initTextView(){
        et_phone = (EditText) findViewById(R.id.et_phone);
        bt_next_step = (Button) findViewById(R.id.bt_next_step);
        bt_get_code = (Button) findViewById(R.id.bt_get_code);
        initEditText();
        bt_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = et_phone.getText().toString();
                final String code = et_yzm.getText().toString();
                // The code is checked before the phone, so if both are empty only the code prompt
                // appears.
                if ("".equals(code)) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(phone)) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Phone and code are percent-encoded into separate path segments of the
                    // verification request.
                    String url = "http://app.vendor-portal.example:8080/adminportal/api/user/vcode/"+ Uri.encode(phone);
                    url = url+"/"+Uri.encode(code);
                    NetWork.queryInfo(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            // Only message 1 is handled. The reply must be JSON whose "code" is
                            // "0" and whose "data" is "000000" to proceed; any other "data" is
                            // shown as a toast, and a JSON parse error shows nothing.
                            if (msg.what == 1 ){
                                String data = msg.obj.toString();
                                if (!"".equals(data) && data != null){
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        String state = obj.getString("code");
                                        String result = obj.getString("data");
                                        if ("0".equals(state) && "000000".equals(result)){
                                            Intent intent = new Intent();
                                            intent.putExtra("phone",phone);
                                            intent.putExtra("code",code);
                                            intent.setClass(ForgetPasswordActivity.this, NewPasswordActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            Toast.makeText(ForgetPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        }
                    }, url, 1);
                }
            }
        });
    }
    /**
     * The daemon timer fires immediately and then every 1000 ms. Each tick posts to
     * getCodeHandler, so the button is updated on the UI thread.
     */
    public void initHandler() {
        getCodeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkGetCodeTimeOut();
            }
        };
        timerGetCode = new Timer(true);
        timerGetCode.schedule(new TimerTask() {
            @Override
            public void run() { // 倒计时各种状态更新
                getCodeHandler.obtainMessage().sendToTarget();
            }
        }, 0, 1000);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the screen is gone.
        timerGetCode.cancel();
    }
    /**
     * Compares time since the last request with 120000 ms. For example, 45000 ms elapsed disables
     * the button and shows "75s" ((120000 - 45000) / 1000); integer division means 500 ms elapsed
     * shows "119s". Past 120000 ms the button is re-enabled with its original label.
     */
    public void checkGetCodeTimeOut() {
        long elapsed = System.currentTimeMillis() - mExitTime;
        if (elapsed > 2 * 60 * 1000) {
            // 时间已过，可重新申请
            if (bt_get_code != null) {
                bt_get_code.setEnabled(true);
                bt_get_code.setText("获取验证码");
            }
        } else {
            if (bt_get_code != null) {
                bt_get_code.setEnabled(false);
                bt_get_code.setText((2 * 60 * 1000 - elapsed) / 1000 + "s");
            }
        }
    }
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.fl_reture:
                finish();
                break;
            case R.id.bt_get_code:
                final String phone = et_phone.getText().toString();
                if (phone != null && !"".equals(phone)) {
                    // Uses the same two-minute test as the timer, so taps during the cooldown do
                    // nothing.
                    if (System.currentTimeMillis() - mExitTime > 2 * 60 * 1000) {
                        //重新申请验证码的发送
                        mExitTime = System.currentTimeMillis();
                        // The request time is saved before the request is sent, so the cooldown
                        // starts even if the request fails; commit writes synchronously.
                        sp.edit().putLong("fgExitTime", mExitTime).commit();
                        if (bt_get_code != null) {
                            // Disabled at once instead of waiting for the next timer tick.
                            bt_get_code.setEnabled(false);
                        }
                        //发送请求
                        NetWork.queryInfo(new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                // Only a successful reply gives feedback; other replies show
                                // nothing.
                                if (msg.what == 1){
                                    Toast.makeText(ForgetPasswordActivity.this, "已经把验证码发到手机上，请输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, "http://app.vendor-portal.example:8080/adminportal/api/user/code/" + Uri.encode(phone), 1);
                    }
                }else{
                    Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
