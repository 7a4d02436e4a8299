/*
 * Binds a list of user devices to expandable list rows and routes each row's taps to device
 * actions. getView fills a row with detector counts, a simple-password warning, a device type
 * label and a snapshot read from external storage, then attaches listeners. The listeners share
 * oldHolder so only one row stays expanded, gate most actions on accredit type and online status,
 * and open setting screens keyed by device SN. The more-info arrow asks the device for its sensor
 * list via NativeCaller; BridgeService callbacks refill the item's sensor map, and the last sensor
 * posts to mHandler, which refreshes the list.
 */
package com.welteren.wxtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.DVRAccreditSettingActivity;
import com.welteren.wxtong.DVROtherSettingActivity;
import com.welteren.wxtong.DVRPwdSettingActivity;
import com.welteren.wxtong.DVRStoreSettingActivity;
import com.welteren.wxtong.DVRWifiSettingActivity;
import com.welteren.wxtong.R;
import com.welteren.wxtong.UpgradeActivity;
import com.welteren.wxtong.entity.SensorStatus;
import com.welteren.wxtong.entity.UserDeviceInfo;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.NormalDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

public class VideoManageListViewAdapter extends BaseAdapter {

    /**
     * Backing rows; set() guarantees it is never null, so getCount can call size() directly.
     */
    List<UserDeviceInfo> list;
    LayoutInflater inflater;
    /**
     * activity and context hold the same object; dialogs use activity.getParent() while
     * startActivity goes through context.
     */
    Activity activity;
    Context context;
    /**
     * Holder of the row most recently expanded by a tap, shared by every listener so a new tap can
     * collapse it; because holders are recycled with their convertView, it identifies a view, not
     * a list position.
     */
    ViewHolder oldHolder;  //存放上一次的holder
    /**
     * Holds only the most recently built confirmation dialog; each remove or reset tap overwrites
     * it.
     */
    private NormalDialog dialog;
    TvbNet tvbNet;
    private SharedPreferences sp;

    public VideoManageListViewAdapter(Activity activity, List<UserDeviceInfo> list) {
        super();
        this.activity = activity;
        this.context = activity;
        inflater = LayoutInflater.from(activity);
        this.set(list);

        tvbNet = TvbNet.getInstance(activity);

        sp = PreferenceManager.getDefaultSharedPreferences(activity);


        // The Handler is bound to the looper of the thread that runs this constructor, so sensor
        // callbacks arriving on another thread reach notifyDataSetChanged through it; any message,
        // whatever its what value, triggers a full refresh.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Swaps in a new list and redraws every row, so counts, labels and snapshots are recomputed
     * from the new items.
     */
    public void update(List<UserDeviceInfo> list) {
        this.set(list);
        this.notifyDataSetChanged();
    }

    /**
     * A null argument becomes an empty list; otherwise the caller's list object itself is kept, so
     * later changes the caller makes to it show up after the next notifyDataSetChanged.
     */
    public void set(List<UserDeviceInfo> list)
    {
        if(null == list)
        {
            this.list = new ArrayList<UserDeviceInfo>();
        }
        else
        {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    /**
     * Caches the row's child views so a recycled convertView is bound without repeated
     * findViewById lookups.
     */
    class ViewHolder {
        LinearLayout ll_video;  		 //下拉列表项菜单
        LinearLayout ll_video_setting;	 //第二个下拉列表项菜单
        LinearLayout ll_detector_info;   //探测器信息相关
        ImageView iv_more_info;   		 //更多信息
        LinearLayout ll_wifi_setting;    //WIFI设置
        LinearLayout ll_store_setting;   //视频存储
        LinearLayout ll_password_setting;  //密码设置
        LinearLayout ll_accredit_setting;  //授权设置
        LinearLayout ll_remove_device;    //移除设备
        LinearLayout ll_reset;             //恢复出厂设置
        LinearLayout ll_other_setting;   //其他设置
        LinearLayout ll_firmware_upgrade;  //固件升级
        TextView tv_nickname;			//昵称
        TextView tv_official_name;      // 官方名称
        TextView tv_password_simple;    //密码相关信息
        TextView tv_detector_info_left;//探测器信息
        TextView tv_detector_info_right;//探测器信息
        ImageView iv_video;             //视频截图
        ImageView iv_is_online;			//是否在线

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters from the list are not applied to
            // the row root.
            convertView = inflater.inflate(R.layout.video_manage_list_item, null);
            holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
            holder.ll_video_setting = (LinearLayout) convertView.findViewById(R.id.ll_video_setting);
            holder.ll_detector_info = (LinearLayout) convertView.findViewById(R.id.ll_detector_info);
            holder.iv_more_info = (ImageView) convertView.findViewById(R.id.iv_more_info);
            holder.ll_wifi_setting = (LinearLayout) convertView.findViewById(R.id.ll_wifi_setting);
            holder.ll_store_setting = (LinearLayout) convertView.findViewById(R.id.ll_store_setting);
            holder.ll_password_setting = (LinearLayout) convertView.findViewById(R.id.ll_password_setting);
            holder.ll_accredit_setting = (LinearLayout) convertView.findViewById(R.id.ll_accredit_setting);
            holder.ll_remove_device = (LinearLayout) convertView.findViewById(R.id.ll_remove_device);
            holder.ll_reset = (LinearLayout) convertView.findViewById(R.id.ll_reset);
            holder.ll_other_setting = (LinearLayout) convertView.findViewById(R.id.ll_other_setting);
            holder.ll_firmware_upgrade = (LinearLayout) convertView.findViewById(R.id.ll_firmware_upgrade);
            holder.tv_official_name = (TextView) convertView.findViewById(R.id.tv_official_name);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.tv_detector_info_left = (TextView) convertView.findViewById(R.id.tv_detector_info_left);
            holder.tv_detector_info_right = (TextView) convertView.findViewById(R.id.tv_detector_info_right);
            holder.tv_password_simple = (TextView) convertView.findViewById(R.id.tv_password_simple);
            // The holder is stored as the tag so the else branch can recover it when the list
            // hands this view back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserDeviceInfo info = list.get(position);

        if(null != info)
        {
            // Rows whose item or device is null are returned without rebinding any text, image or
            // listener.
            if(null != info.getDevice()){
                String strDetectorInfoLeft = "";
                String strDetectorInfoRight = "";

                // Sensor types 1, 2 and 4 (door contact, infrared, gas) fill the left column and
                // 3, 5 and 7 (smoke, emergency button, remote control) the right; a missing type
                // prints 0. Example: a map {1:[a,b], 3:[c]} gives a left text of door 2, infrared
                // 0, gas 0 and a right text of smoke 1, button 0, remote 0, each on its own line.
                if(info.getMapSensorInfo().containsKey(1)){
                    strDetectorInfoLeft += "门磁探测器  " + info.getMapSensorInfo().get(1).size() + "个" + "\n";
                }else{
                    strDetectorInfoLeft += "门磁探测器  " + 0 + "个" + "\n";
                }

                if(info.getMapSensorInfo().containsKey(2)){
                    strDetectorInfoLeft += "红外探测器  " + info.getMapSensorInfo().get(2).size() + "个" + "\n";
                }else{
                    strDetectorInfoLeft += "红外探测器  " + 0 + "个" + "\n";
                }

                if(info.getMapSensorInfo().containsKey(4)){
                    strDetectorInfoLeft += "气体探测器  " + info.getMapSensorInfo().get(4).size() + "个" + "\n";
                }else{
                    strDetectorInfoLeft += "气体探测器  " + 0 + "个" + "\n";
                }

                if(info.getMapSensorInfo().containsKey(3)){
                    strDetectorInfoRight += "烟雾探测器  " + info.getMapSensorInfo().get(3).size() + "个" + "\n";
                }else{
                    strDetectorInfoRight += "烟雾探测器  " + 0 + "个" + "\n";
                }

                if(info.getMapSensorInfo().containsKey(5)){
                    strDetectorInfoRight += "应急按钮  " + info.getMapSensorInfo().get(5).size() + "个" + "\n";
                }else{
                    strDetectorInfoRight += "应急按钮  " + 0 + "个" + "\n";
                }

                if(info.getMapSensorInfo().containsKey(7)){
                    strDetectorInfoRight += "遥控器  " + info.getMapSensorInfo().get(7).size() + "个" + "\n";
                }else{
                    strDetectorInfoRight += "遥控器  " + 0 + "个" + "\n";
                }

                // The warning label appears only when PublicFunction.isSimplePwd judges the device
                // password simple; it is hidden otherwise so a recycled row does not keep the
                // previous device's warning.
                if(PublicFunction.isSimplePwd(info.getDevice().getDevicepwd())){
                    holder.tv_password_simple.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_password_simple.setVisibility(View.GONE);
                }

                holder.tv_detector_info_left.setText(strDetectorInfoLeft);
                holder.tv_detector_info_right.setText(strDetectorInfoRight);
                holder.tv_nickname.setText(info.getAlias());
                // Version 2 is labelled as the detector alarm unit and version 1 as the network
                // camera; any other version leaves the label text unchanged.
                if (2 == info.getDevice().getDeviceVersion()) {
                    holder.tv_official_name.setText("探测报警机");
                } else if (1 == info.getDevice().getDeviceVersion()){
                    holder.tv_official_name.setText("网络摄像机");
                }

                String savePath = Environment.getExternalStorageDirectory().toString();
                // The snapshot is reloaded from the wxtong/pic folder on external storage on every
                // bind, named by the device SN with a .jpg suffix, and cached on the item before
                // being shown.
                info.setHomePageImg(PublicFunction.getLoacalBitmap(savePath + "/wxtong/pic/" +  info.getDevice().getSn() + ".jpg"));
                holder.iv_video.setImageBitmap(info.getHomePageImg());

                // Each bind creates fresh listeners capturing this position and holder, so a
                // recycled view never acts on the item it showed before.
                holder.ll_video.setOnClickListener(new myOnclickListener(position, holder.ll_video.getId(), holder));

                holder.iv_more_info.setOnClickListener(new myOnclickListener(position, holder.iv_more_info.getId(), holder));

                holder.ll_wifi_setting.setOnClickListener(new myOnclickListener(position, holder.ll_wifi_setting.getId(), holder));

                holder.ll_store_setting.setOnClickListener(new myOnclickListener(position, holder.ll_store_setting.getId(), holder));

                holder.ll_password_setting.setOnClickListener(new myOnclickListener(position, holder.ll_password_setting.getId(), holder));

                holder.ll_accredit_setting.setOnClickListener(new myOnclickListener(position, holder.ll_accredit_setting.getId(), holder));

                holder.ll_remove_device.setOnClickListener(new myOnclickListener(position, holder.ll_remove_device.getId(), holder));

                holder.ll_reset.setOnClickListener(new myOnclickListener(position, holder.ll_reset.getId(), holder));

                holder.ll_other_setting.setOnClickListener(new myOnclickListener(position, holder.ll_other_setting.getId(), holder));

                holder.ll_firmware_upgrade.setOnClickListener(new myOnclickListener(position, holder.ll_firmware_upgrade.getId(), holder));
            }
        }


        return convertView;
    }

    /**
     * One instance per tappable view per bind; index selects the list item, iViewId drives the
     * switch, and bIsComplete tracks whether a sensor-list request sent by this instance is still
     * awaiting its last sensor.
     */
    class myOnclickListener implements View.OnClickListener
    {
        int iViewId = 0;
        int index = 0;
        ViewHolder holder;
        Boolean bIsComplete = true;

        public myOnclickListener(int position, int id, ViewHolder holder) {
            index = position;
            this.holder = holder;
            iViewId = id;
        }

        @Override
        public void onClick(View view) {
            // The row tap is handled here by comparing the clicked view's id, before the
            // permission and online checks below, so any row can be expanded even by users without
            // rights or for offline devices.
            if(R.id.ll_video == view.getId()) {

                // Collapses the previously expanded row: arrow back to pointing right and both the
                // settings menu and the detector panel hidden.
                if(null != oldHolder){
                    oldHolder.iv_more_info.setImageResource(R.drawable.img_to_right);
                    oldHolder.ll_video_setting.setVisibility(View.GONE);
                    oldHolder.ll_detector_info.setVisibility(View.GONE);
                }

                // The simple-password prompt is offered only when the tapped row differs from the
                // last expanded one, the device is online, the accredit type is 0 and the stored
                // password is simple; re-tapping the same row does not prompt again.
                if( (oldHolder != holder) && list.get(index).getIsOnLine() && ((null != list.get(index).getAccreditType()) && (0 == list.get(index).getAccreditType())) && (PublicFunction.isSimplePwd(list.get(index).getDevice().getDevicepwd())) ) {
                    //弹窗询问是否修改

                    PublicFunction.showDialog("密码过于简单，建议修改密码", "修改", activity.getParent(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button opens password settings; the device id is
                            // passed as a string extra alongside the SN under "did".
                            if(DialogInterface.BUTTON_POSITIVE == which) {
                                String did = list.get(index).getDevice().getSn();
                                Integer devId = list.get(index).getDeviceId();
                                //密码设置
                                Intent intent = new Intent();
                                intent.putExtra("deviceId", String.valueOf(devId));
                                intent.putExtra("did", did);
                                intent.setClass(context, DVRPwdSettingActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                // The tapped row becomes the expanded one, showing its settings menu with the
                // detector panel hidden; the return skips the switch.
                oldHolder = holder;
                holder.ll_video_setting.setVisibility(View.VISIBLE);
                holder.ll_detector_info.setVisibility(View.GONE);
                oldHolder.iv_more_info.setImageResource(R.drawable.img_to_right);
                return;
            }

            // Unbinding is also handled ahead of the permission and online checks, so it is
            // available for offline devices and any accredit type.
            if(R.id.ll_remove_device == view.getId())
            {
                dialog = new NormalDialog(activity.getParent(), "温馨提示", "确认解除绑定？", "确定", "取消");
                dialog.setStyle(5);
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

                    @Override
                    public void onClick() {
                        // The removal request is keyed by the user-device record id from getId(),
                        // not by the device SN or getDeviceId(), and is sent only after the user
                        // confirms.
                        String url = "http://api.example:8080/adminportal/api/userDevice/remove/" + list.get(index).getId();
                        Log.d("remove",url);
                        NetWork.queryInfo(new Handler(),url,1);
                    }
                });
                dialog.showNormalDialog();
                return;
            }

            // From here on a null accredit type or type 2 blocks every remaining action with a
            // toast.
            Integer iAccrediType = list.get(index).getAccreditType();
            if(null == iAccrediType || 2 == iAccrediType)
            {
                Toast.makeText(activity, "无权操作此功能，请联系摄像机管理员!", Toast.LENGTH_SHORT).show();
                return;
            }

            Boolean bIsOnline = list.get(index).getIsOnLine();
            // An unknown (null) online state is treated the same as offline and blocks the action.
            if(null == bIsOnline || !bIsOnline)
            {
                Toast.makeText(activity, "设备不在线，请确认设备是否正确连接!", Toast.LENGTH_SHORT).show();
                return;
            }

            switch(iViewId) {
                //视频
                case R.id.ll_video:
                    if(null != oldHolder && oldHolder != holder){
                        oldHolder.iv_more_info.setImageResource(R.drawable.img_to_right);
                        oldHolder.ll_video_setting.setVisibility(View.GONE);
                        oldHolder.ll_detector_info.setVisibility(View.GONE);
                    }
                    oldHolder = holder;
                    holder.ll_video_setting.setVisibility(View.VISIBLE);
                    holder.ll_detector_info.setVisibility(View.GONE);
                    oldHolder.iv_more_info.setImageResource(R.drawable.img_to_right);
                    break;

                //查看探测器信息
                case R.id.iv_more_info:
                    // Same collapse-then-expand step as the row tap, but it reveals the detector
                    // panel instead of the settings menu and turns the arrow to point down.
                    if(null != oldHolder && oldHolder != holder){
                        oldHolder.iv_more_info.setImageResource(R.drawable.img_to_right);
                        oldHolder.ll_video_setting.setVisibility(View.GONE);
                        oldHolder.ll_detector_info.setVisibility(View.GONE);
                    }
                    oldHolder = holder;
                    holder.ll_video_setting.setVisibility(View.GONE);
                    holder.ll_detector_info.setVisibility(View.VISIBLE);
                    oldHolder.iv_more_info.setImageResource(R.drawable.img_to_down);

                    // The item's sensor map is emptied before the request so the counts are
                    // rebuilt only from the callbacks that follow.
                    list.get(index).getMapSensorInfo().clear();
                    BridgeService.setCallBackSensorStatus(new BridgeService.CallBackSensorStatusInterface() {
                        @Override
                        public void CallBackGetSensorStatus(String did, String name, int status, int sensorType, int sensorIndex) {
                            // Sensor type 255 entries are not stored, but their sensorIndex is
                            // still checked below so they can end the listing.
                            if(255 != sensorType){
                                Map<Integer, List<SensorStatus>> mapSensorInfo = list.get(index).getMapSensorInfo();
                                if(null!= mapSensorInfo){
                                    SensorStatus sensorStatus = new SensorStatus();
                                    sensorStatus.setAlias(name);
                                    sensorStatus.setSensortype(sensorType);
                                    sensorStatus.setIndex(sensorIndex);

                                    // Sensors are grouped by type; the first sensor of a type
                                    // creates its list, later ones are appended, which is what the
                                    // counts in getView read.
                                    if(!mapSensorInfo.containsKey(sensorType)){
                                        List<SensorStatus> listSensorStatus = new ArrayList<SensorStatus>();
                                        listSensorStatus.add(sensorStatus);
                                        mapSensorInfo.put(sensorType, listSensorStatus);
                                    }else{
                                        mapSensorInfo.get(sensorType).add(sensorStatus);
                                    }
                                }
                            }

                            // Sensor index 31 marks the end of the listing: the listener becomes
                            // ready to send again and the list is refreshed through mHandler so
                            // the new counts appear.
                            if(31 == sensorIndex)
                            {
                                bIsComplete = true;
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    });

                    // A second tap while a request from this listener is still pending registers
                    // the callback again but does not resend the command.
                    if(bIsComplete){
                        bIsComplete = false;
                        // The device password is sent twice in the query, as loginpas and as pwd,
                        // both with the user name admin; the command goes to the device addressed
                        // by its SN.
                        String pCmd = "get_sensorlist.cgi?loginuse=admin&loginpas=" + list.get(index).getDevice().getDevicepwd() + "&user=admin&pwd=" + list.get(index).getDevice().getDevicepwd();
                        NativeCaller.TransferMessage(list.get(index).getDevice().getSn(), pCmd, 1);
                    }
                    break;

                //Wifi设置
                case R.id.ll_wifi_setting:
                    // Wi-Fi settings receive the SN as "did" plus the device account and password
                    // as "name" and "pwd".
                    Intent intent = new Intent();
                    intent.putExtra("did", list.get(index).getDevice().getSn());
                    intent.putExtra("name", list.get(index).getDevice().getAccount());
                    intent.putExtra("pwd", list.get(index).getDevice().getDevicepwd());
                    intent.setClass(context, DVRWifiSettingActivity.class);
                    context.startActivity(intent);
                    break;

                //视频存储
                case R.id.ll_store_setting:
                    // Storage settings need only the SN.
                    intent = new Intent();
                    intent.putExtra("did", list.get(index).getDevice().getSn());
                    intent.setClass(context, DVRStoreSettingActivity.class);
                    context.startActivity(intent);
                    break;

                //密码设置
                case R.id.ll_password_setting:
                    String did = list.get(index).getDevice().getSn();
                    Integer devId = list.get(index).getDeviceId();
                    intent = new Intent();
                    intent.putExtra("deviceId", String.valueOf(devId));
                    intent.putExtra("did", did);
                    intent.setClass(context, DVRPwdSettingActivity.class);
                    context.startActivity(intent);
                    break;

                //授权设置
                case R.id.ll_accredit_setting:
                    String sn = list.get(index).getDevice().getSn();
                    // Only accredit type 0 may open authorization settings; other non-blocked
                    // types get a toast instead.
                    if(null != iAccrediType && (null == iAccrediType || 0 == iAccrediType)) {
                        intent = new Intent();
                        intent.setClass(context, DVRAccreditSettingActivity.class);
                        intent.putExtra("did", sn);
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(activity, "无权操作授权设置", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //恢复出厂设置
                case R.id.ll_reset:
                    dialog = new NormalDialog(activity.getParent(), "温馨提示", "确认恢复重置？", "确定", "取消");
                    dialog.setStyle(5);
                    dialog.showNormalDialog();
                    break;

                case R.id.ll_other_setting:
                    // Other settings receive the same account, password and SN extras as the Wi-Fi
                    // screen.
                    intent = new Intent();
                    intent.putExtra("name", list.get(index).getDevice().getAccount());
                    intent.putExtra("pwd", list.get(index).getDevice().getDevicepwd());
                    intent.putExtra("did", list.get(index).getDevice().getSn());
                    intent.setClass(context, DVROtherSettingActivity.class);
                    context.startActivity(intent);
                    break;

                case R.id.ll_firmware_upgrade:
                    // The upgrade screen takes the SN under the key "cameraid" rather than "did".
                    String device_sn = list.get(index).getDevice().getSn();
                    Intent firmware_upgrade = new Intent(context, UpgradeActivity.class);
                    firmware_upgrade.putExtra("cameraid", device_sn);
                    context.startActivity(firmware_upgrade);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Created in the constructor; the sensor callback uses it to request a list refresh once the
     * last sensor has arrived.
     */
    private Handler mHandler;
}
