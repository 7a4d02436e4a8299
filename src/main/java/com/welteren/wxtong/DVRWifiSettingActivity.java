/*
 * Lets the user push the phone's current Wi-Fi network settings to the device whose id arrives in
 * the "did" extra. On create it registers itself as the BridgeService Wi-Fi and add-camera
 * callback receiver, starts a native LAN device search that is stopped after SEARCH_TIME, and asks
 * the device for system parameters 4 and 22. The device's reported Wi-Fi settings land in the
 * shared WifiBean through callBackWifiParams, and search hits land in SearchListAdapter through
 * callBackSearchResultData. Pressing the configure button derives the auth type from the phone's
 * own scan results and, for accounts that are not special, requires the device to have been found
 * on the LAN before calling PPPPWifiSetting. The set result comes back through
 * callBackSetSystemParamsResult, which posts OVER to mHandler; on success the device is rebooted,
 * a "myback" broadcast is sent and the screen closes.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.module.utils.PublicFunction;
import com.welteren.module.utils.WifiAdmin;
import com.welteren.wxtong.adapter.SearchListAdapter;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.third.bean.WifiBean;
import com.welteren.wxtong.utils.NetWork;

import java.util.List;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

public class DVRWifiSettingActivity extends Activity implements BridgeService.WifiInterface, BridgeService.AddCameraInterface {
    private String LOG_TAG = "DVRWifiSettingActivity";
    private WifiAdmin wifiAdmin;
    private WifiBean wifiBean;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private Button btn_configuration;
    private TextView tv_page_title, tv_show_password;
    private EditText et_password, et_ssid;
    /**
     * Last result code from callBackSetSystemParamsResult, read by mHandler on OVER: 1 means
     * success, 0 failure, and any other value is ignored.
     */
    private int result;
    private Handler mHandler;
    /**
     * Param of the last type 0 notification for this device; it stays -1 until one arrives.
     */
    private int CAMERAPARAM = -1;
    private SearchListAdapter searchAdapter;
    /**
     * Auth type codes stored in WifiBean and passed to PPPPWifiSetting; setWifi treats NO (0) as
     * an open network and sends empty keys.
     */
    private final int NO = 0;           //none
    private final int WEP = 1;          //WEP
    private final int WPA_PSK_AES = 2;  //WPAPSKAES
    private final int WPA_PSK_TKIP = 3; //WPAPSKTKIP
    private final int WPA2_PSK_AES = 4; //WPA2PSKAES
    private final int WPA2_PSK_TKIP = 5;//WPA2PSKTKIP
    /**
     * Message codes for mHandler; only SCANPARAMS and OVER have cases in its switch, and OVER is
     * sent from callBackSetSystemParamsResult.
     */
    private final int WIFIPARAMS = 1;
    private final int SCANPARAMS = 2;
    private final int OVER = 3;
    private final int TIMEOUT = 4;
    Context context = null;
    /**
     * Milliseconds after startSearch before updateThread stops the search and refreshes the list.
     */
    private static final int SEARCH_TIME = 3000;
    private Boolean bIsShowPassword = false;//表示是否显示密码

    /**
     * Device id from the "did" extra; it filters notifications and is the value looked for in the
     * search results by checkSameWifi.
     */
    public String strDID = "";
    public String strVideoAccount = null;
    public String strVideoPassword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_wifi_setting);
        context = this;
        strDID = getIntent().getStringExtra("did");
        strVideoAccount = getIntent().getStringExtra("name");
        strVideoPassword = getIntent().getStringExtra("pwd");
        wifiAdmin = new WifiAdmin(context);
        wifiManager = wifiAdmin.getWifiManager();
        // The connection info is captured once here; initWifiInfo, initView and getWifiInfo all
        // read its SSID, so it must be set before they run.
        wifiInfo = wifiManager.getConnectionInfo();
        searchAdapter = new SearchListAdapter(context);
        wifiBean = new WifiBean();
        // Order matters: wifiBean must exist before initWifiInfo, and initView must run before
        // initHandler, which attaches listeners to the views it finds.
        initWifiInfo();
        initView();
        initHandler();
        // Callbacks are registered before the search and parameter queries start, so that their
        // replies reach this activity.
        BridgeService.setWifiInterface(DVRWifiSettingActivity.this);
        BridgeService.setAddCameraInterface(this);
        startSearch();
        //查询wifi参数
        try {
            // Blocks onCreate for one second between starting the search and sending the parameter
            // queries.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Both replies arrive asynchronously through the BridgeService callbacks registered above,
        // not as return values.
        NativeCaller.PPPPGetSystemParams(strDID, 4);
        NativeCaller.PPPPGetSystemParams(strDID, 22);
    }

    /**
     * Refreshes the adapter on any message; because it is created in onCreate, it runs on the UI
     * thread.
     */
    Handler updateListHandler = new Handler() {
        public void handleMessage(Message msg) {
            searchAdapter.notifyDataSetChanged();
        }
    };

    private void startSearch() {
        // Clears earlier hits, so checkSameWifi only sees devices found by this search.
        searchAdapter.ClearAll();
        //start search
        new Thread(new SearchThread()).start();
        // The native search runs on a worker thread, and updateThread is posted to end it 3000 ms
        // later.
        updateListHandler.postDelayed(updateThread, SEARCH_TIME);
    }

    /**
     * Runs once per startSearch: it closes the loading indicator, stops the native search, then
     * sends message 1 so the list is redrawn with whatever was collected.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            //stop search
            NetWork.closeLoading(context);
            NativeCaller.StopSearch();

            Message msg = updateListHandler.obtainMessage();
            msg.what = 1;
            updateListHandler.sendMessage(msg);
        }
    };

    private class SearchThread implements Runnable {
        @Override
        public void run() {
            Log.d("tag", "startSearch");
            NativeCaller.StartSearch();
        }
    }

    /**
     * Seeds the bean with the device id and the phone's connected SSID, which setWifi later
     * overwrites with the text of the SSID field.
     */
    public void initWifiInfo() {
        wifiBean.setDid(strDID);
        // 去除wifi名多出来的引号
        wifiBean.setSsid(PublicFunction.whetherToRemoveTheDoubleQuotationMarks(wifiInfo.getSSID()));
    }

    /**
     * Maps the capabilities of scan entries whose SSID equals the connected SSID to an auth type.
     * WPA2 is tested before WPA because "WPA2" contains "WPA", and TKIP before plain PSK. For
     * example, "[WPA2-PSK-CCMP][ESS]" gives 4, "[WPA-PSK-CCMP+TKIP][WPA2-PSK-CCMP+TKIP]" gives 5,
     * "[WEP][ESS]" gives 1 and "[ESS]" gives 0. If several entries match, the last one wins; if
     * none match, or their capabilities are empty, authtype keeps its earlier value, which may
     * have come from callBackWifiParams.
     */
    public void getWifiInfo() {
        List<ScanResult> list = wifiManager.getScanResults();
        for (ScanResult scResult : list) {
            if (!TextUtils.isEmpty(scResult.SSID) &&
                    scResult.SSID.equals(PublicFunction.whetherToRemoveTheDoubleQuotationMarks(wifiInfo.getSSID()))) {
                String capabilities = scResult.capabilities;
                Log.i("hefeng", "capabilities=" + capabilities);
                if (!TextUtils.isEmpty(capabilities)) {
                    if (capabilities.contains("WPA2") && capabilities.contains("PSK") && capabilities.contains("TKIP")) {
                        wifiBean.setAuthtype(WPA2_PSK_TKIP);
                    } else if (capabilities.contains("WPA2") && capabilities.contains("PSK")) {
                        wifiBean.setAuthtype(WPA2_PSK_AES);
                    } else if (capabilities.contains("WPA") && capabilities.contains("PSK") && capabilities.contains("TKIP")) {
                        wifiBean.setAuthtype(WPA_PSK_TKIP);
                    } else if (capabilities.contains("WPA") && capabilities.contains("PSK")) {
                        wifiBean.setAuthtype(WPA_PSK_AES);
                    } else if (capabilities.contains("WEP")) {
                        wifiBean.setAuthtype(WEP);
                    } else {
                        wifiBean.setAuthtype(NO);//这里要留意，下面判断authtype是否为0时代表无加密
                    }
                }
            }
        }
    }

    public void initView() {
        btn_configuration = (Button) findViewById(R.id.btn_configuration);
        tv_show_password = (TextView) findViewById(R.id.tv_show_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_ssid = (EditText) findViewById(R.id.et_ssid);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("WIFI设置");
        //去除wifi名多出来的引号
        et_ssid.setText(PublicFunction.whetherToRemoveTheDoubleQuotationMarks(wifiInfo.getSSID()));

        // Only special accounts may edit the SSID; everyone else sends the network the phone is
        // connected to.
        if (HomePageActivity.isSpecialAccount()) {
            et_ssid.setFocusable(true);
        } else {
            et_ssid.setFocusable(false);
        }
    }

    public void initHandler() {
        btn_configuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWifi();
            }
        });

        tv_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, switching the field between visible and masked input,
                // with a gray background marking the visible state.
                bIsShowPassword = !bIsShowPassword;
                if (bIsShowPassword) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    tv_show_password.setBackgroundColor(Color.GRAY);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    tv_show_password.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // Created on the UI thread, so the OVER message posted from callBackSetSystemParamsResult
        // is handled there, where the Toast, broadcast and finish are allowed.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The scan case only logs.
                    case SCANPARAMS:
                        Log.d(LOG_TAG, "handler  scan wifi");
                        Log.d(LOG_TAG, "handler  scan wifi  3");
                        break;
                    case OVER:
                        // On success the device is rebooted through the native call before the
                        // user is told and the screen closes.
                        if (result == 1) {
                            Log.d("tag", "over");
                            NativeCaller.PPPPRebootDevice(strDID);
                            Toast.makeText(context, getResources().getString(R.string.wifi_set_success), Toast.LENGTH_LONG).show();
                            //这里通知页面作相应的改变即可
                            Intent intent = new Intent("myback");
                            // Sends the "myback" action to any receivers registered for it.
                            sendBroadcast(intent);
                            finish();
                        } else if (result == 0) {
                            showToast(R.string.wifi_set_failed);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns true when any search-result map holds strDID as a value. It returns false if the id
     * is null, the list is empty, or the search has not yet found the device.
     */
    private Boolean checkSameWifi() {
        if (strDID != null) {
            List<Map<String, Object>> listCamer = searchAdapter.getListItems();
            for (Map<String, Object> map : listCamer) {
                // 该devcie id在列表中
                if (map.containsValue(strDID)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setWifi() {
        // The auth type is derived first from the phone's scan results, replacing the one the
        // device reported whenever a matching scan entry exists.
        getWifiInfo();
        String pwd = et_password.getText().toString();
        wifiBean.setSsid(et_ssid.getText().toString());

        // For accounts that are not special, the request is abandoned before anything is sent
        // unless the device was found by the LAN search.
        if (!HomePageActivity.isSpecialAccount()) { // 检验是否在同一局域网
            if (!checkSameWifi()) {
                showToast(R.string.wifi_not_same_local);
                return;
            }
        }
        // An open network blanks both key fields and ignores any typed password. Otherwise an
        // empty password is rejected; WEP puts the password in key1, and every other type puts it
        // in wpa_psk, leaving the other field unchanged.
        if (wifiBean.getAuthtype() == NO) {
            wifiBean.setWpa_psk("");
            wifiBean.setKey1("");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.pwd_no_empty);
            return;
        } else if (wifiBean.getAuthtype() == WEP) {
            wifiBean.setKey1(pwd);
        } else {
            wifiBean.setWpa_psk(pwd);
        }
        // Fields not set above keep whatever callBackWifiParams last stored in wifiBean. The
        // outcome arrives later through callBackSetSystemParamsResult, not from this call.
        try {
            //wifi设置
            // did,enable,ssid,channel,mode,authtype,encrypt,keyformat,defkey,key1,key2,key3,key4,key1_bits,key2_bits,key3_bits,key4_bits,wpa_psk
            NativeCaller.PPPPWifiSetting(wifiBean.getDid(), wifiBean.getEnable(), wifiBean.getSsid(),
                    wifiBean.getChannel(), wifiBean.getMode(), wifiBean.getAuthtype(),
                    wifiBean.getEncryp(), wifiBean.getKeyformat(), wifiBean.getDefkey(),
                    wifiBean.getKey1(), wifiBean.getKey2(), wifiBean.getKey3(),
                    wifiBean.getKey4(), wifiBean.getKey1_bits(), wifiBean.getKey2_bits(),
                    wifiBean.getKey3_bits(), wifiBean.getKey4_bits(), wifiBean.getWpa_psk());
        } catch (Exception e) {
            // Only covers exceptions thrown by the call itself; a failure reported by the device
            // goes through OVER instead.
            showToast(R.string.wifi_set_failed);
            e.printStackTrace();
        }
    }

    private void showToast(int resId) {
        Toast.makeText(context, getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.fl_reture:
                finish();
                break;
        }
    }

    /**
     * WIFI参数
     **/
    @Override
    public void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp,
                                   int keyformat, int defkey, String key1, String key2, String key3, String key4,
                                   int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
        // Copies the device's did, ssid, channel, authtype, key1 and wpa_psk. It forces enable to
        // 1, sets mode, encryption, key format, default key and all bit lengths to 0, and empties
        // keys 2 to 4. These are the values setWifi later sends.
        Log.d("tag", "did:" + did + " enable:" + enable + " ssid:" + ssid + " channel:" + channel + " authtype:" + authtype + " encryp:" + encryp);
        wifiBean.setDid(did);
        wifiBean.setEnable(1);
        wifiBean.setSsid(ssid);
        wifiBean.setChannel(channel);
        wifiBean.setMode(0);
        wifiBean.setAuthtype(authtype);
        wifiBean.setEncryp(0);
        wifiBean.setKeyformat(0);
        wifiBean.setDefkey(0);
        wifiBean.setKey1(key1);
        wifiBean.setKey2("");
        wifiBean.setKey3("");
        wifiBean.setKey4("");
        wifiBean.setKey1_bits(0);
        wifiBean.setKey2_bits(0);
        wifiBean.setKey3_bits(0);
        wifiBean.setKey4_bits(0);
        wifiBean.setWpa_psk(wpa_psk);
        Log.d(LOG_TAG, wifiBean.toString());
    }

    /**
     * Scan results from the device are ignored here.
     */
    @Override
    public void callBackWifiScanResult(String did, String ssid, String mac,
                                       int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        Log.d("tag", "result:" + result);
        // The result is stored before OVER is posted, so the handler reads this call's value.
        this.result = result;
        mHandler.sendEmptyMessage(OVER);
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {
        // Only notifications for this device count, and of those only type 0, whose param is kept.
        if (strDID.equals(did)) {
            switch (type) {
                case 0:
                    CAMERAPARAM = param;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void callBackSearchResultData(int cameraType, String strMac,
                                         String strName, String strDeviceID, String strIpAddr,
                                         int port) {
        // Each hit is appended, but the list is redrawn only when updateThread fires; the camera
        // type, IP address and port are dropped.
        searchAdapter.AddCamera(strMac, strName, strDeviceID);
    }

}
