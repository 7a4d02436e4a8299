/*
 * Holds a built-in catalogue of six detector kinds and the one currently picked, as a process-wide
 * singleton. The first getInstance call runs the constructor, which fills the list with entries
 * for a remote control, a door contact, an infrared motion sensor, a smoke detector, a gas
 * detector and an emergency button. Each entry has an icon, eight pairing images, a description
 * and a sensor type code. Later calls return the same object and ignore their Context. Callers
 * read or replace the list and the current selection through the getters and setters.
 */
package com.welteren.wxtong.task;

import android.content.Context;

import com.welteren.wxtong.R;
import com.welteren.wxtong.entity.DetectorInfo;

import java.util.ArrayList;
import java.util.List;

public class DetectorData {
    private static DetectorData instance = null;
    /**
     * Static, so the Context given on the first call is kept for as long as the class stays
     * loaded.
     */
    private static Context context = null;
    private List<DetectorInfo> listDetectorInfo = new ArrayList<>();
    private DetectorInfo curDetectorInfo;

    /**
     * Entry order fixes the list indices: index 0 is the remote control with sensor type 7, and
     * indices 1 to 5 hold types 1 to 5, so for those entries the index equals the type.
     */
    private DetectorData(Context c) {
        context = c;
        DetectorInfo data = new DetectorInfo();
        data.setName("遥控器");
        data.setPotoSourceId(R.drawable.sensor_controler_icon);
        // Every entry gets its own new array of the same eight start_code_control images in the
        // same order.
        data.setMatchCodePotoSourceIds(new int[]{R.drawable.start_code_control_1,
                R.drawable.start_code_control_2,R.drawable.start_code_control_3,R.drawable.start_code_control_4,
                R.drawable.start_code_control_5, R.drawable.start_code_control_6,R.drawable.start_code_control_7,
                R.drawable.start_code_control_8});
        data.setRemark("无线遥控器是一种用来远程控制机器的装置。");
        data.setSensorType(7);
        listDetectorInfo.add(data);

        // The local variable is reused, but each entry is a new DetectorInfo, so the list elements
        // are distinct objects.
        data = new DetectorInfo();
        data.setName("门磁");
        data.setPotoSourceId(R.drawable.sensor_door_icon);
        data.setMatchCodePotoSourceIds(new int[]{R.drawable.start_code_control_1,
                R.drawable.start_code_control_2,R.drawable.start_code_control_3,R.drawable.start_code_control_4,
                R.drawable.start_code_control_5, R.drawable.start_code_control_6,R.drawable.start_code_control_7,
                R.drawable.start_code_control_8});
        data.setRemark("门磁是用来探测门、窗、抽屉等是否被非法打开。");
        data.setSensorType(1);
        listDetectorInfo.add(data);

        data = new DetectorInfo();
        data.setName("红外");
        data.setPotoSourceId(R.drawable.sensor_pir_icon);
        data.setMatchCodePotoSourceIds(new int[]{R.drawable.start_code_control_1,
                R.drawable.start_code_control_2,R.drawable.start_code_control_3,R.drawable.start_code_control_4,
                R.drawable.start_code_control_5, R.drawable.start_code_control_6,R.drawable.start_code_control_7,
                R.drawable.start_code_control_8});
        data.setRemark("红外是利用红外辐射的热效应，检测是否有人或者动物经过。");
        data.setSensorType(2);
        listDetectorInfo.add(data);

        data = new DetectorInfo();
        data.setName("烟感");
        data.setPotoSourceId(R.drawable.sensor_smoke_icon);
        data.setMatchCodePotoSourceIds(new int[]{R.drawable.start_code_control_1,
                R.drawable.start_code_control_2,R.drawable.start_code_control_3,R.drawable.start_code_control_4,
                R.drawable.start_code_control_5, R.drawable.start_code_control_6,R.drawable.start_code_control_7,
                R.drawable.start_code_control_8});
        data.setRemark("烟感是通过监测烟雾浓度来实现火灾防范。");
        data.setSensorType(3);
        listDetectorInfo.add(data);

        data = new DetectorInfo();
        data.setName("气感");
        data.setPotoSourceId(R.drawable.sensor_gas_icon);
        data.setMatchCodePotoSourceIds(new int[]{R.drawable.start_code_control_1,
                R.drawable.start_code_control_2,R.drawable.start_code_control_3,R.drawable.start_code_control_4,
                R.drawable.start_code_control_5, R.drawable.start_code_control_6,R.drawable.start_code_control_7,
                R.drawable.start_code_control_8});
        data.setRemark("气感是通过气体传感器探测周围环境中可燃气体是否超标。");
        data.setSensorType(4);
        listDetectorInfo.add(data);

        data = new DetectorInfo();
        data.setName("紧急按钮");
        data.setPotoSourceId(R.drawable.sensor_siren_icon);
        data.setMatchCodePotoSourceIds(new int[]{R.drawable.start_code_control_1,
                R.drawable.start_code_control_2,R.drawable.start_code_control_3,R.drawable.start_code_control_4,
                R.drawable.start_code_control_5, R.drawable.start_code_control_6,R.drawable.start_code_control_7,
                R.drawable.start_code_control_8});
        data.setRemark("紧急按钮。");
        data.setSensorType(5);
        listDetectorInfo.add(data);
    }

    /**
     * The argument only matters on the first call, when the instance is built; afterwards it is
     * ignored.
     */
    public static DetectorData getInstance(Context c) {
        if (instance == null) {
            instance = new DetectorData(c);
        }
        return instance;
    }

    /**
     * Returns the live list, so a caller's adds or removals change the shared catalogue.
     */
    public List<DetectorInfo> getListDetectorInfo() {
        return listDetectorInfo;
    }

    public void setListDetectorInfo(List<DetectorInfo> listDetectorInfo) {
        this.listDetectorInfo = listDetectorInfo;
    }

    /**
     * Null until setCurDetectorInfo is called, and the setter does not check that the value is one
     * of the list entries.
     */
    public DetectorInfo getCurDetectorInfo() {
        return curDetectorInfo;
    }

    public void setCurDetectorInfo(DetectorInfo curDetectorInfo) {
        this.curDetectorInfo = curDetectorInfo;
    }
}
