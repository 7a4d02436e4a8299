/*
 * Shared constants: action strings, message and request codes, geometry numbers, two static
 * Handler slots and the fixed photo file URI that CallSystemTools uses.
 */
package com.welteren.module.utils;

import android.net.Uri;
import android.os.Handler;

public class Const {

	public static final String ACTION_CLOSE_LOADING = "ACTION_CLOSE_LOADING";

	/**
	 * Static and null until assigned, so readers must check for null first.
	 */
	public static Handler handler = null;				
	public static Handler handlerInput = null;

	public static final int CLOSE_INPUT = 0x001;
	public static final int CLOSE_MORE_OPERATE = 0x002;

	public static final double EARTH_RADIUS = 6378137;
    /**
     * Converts degrees to radians: 180 * RAD equals Math.PI.
     */
    public static final double RAD = Math.PI / 180.0;
    public static final double PI = 3.14159265;

	public static final int SHOW_CAMERA = 0x0012;									//启动相机
	public static final int SHOW_CAMERA_RESULT = 0x0013;							//获取相机处理结果
	public static final int SHOW_ALL_PICTURE = 0x0014;								//显示选择图片
	public static final int SHOW_PICTURE_RESULT = 0x0015;							//获取图片选择结果

	public static final int SHOW_SELECT_PICTURE= 0x0016;							//图片选择第一项（系统选择图片）
	public static final int SHOW_SELECT_PICTURE_RESULT= 0x0017;

	public static final int QR_CODE = 300;										//请求返回二维码结果

	/**
	 * Shares the value 0x12 with SHOW_CAMERA.
	 */
	public static final int REQUEST_CODE_CAMERA = 0x0012;							//请求映射跳转至相机
	public static final int RETURN_OK = 200;
	/**
	 *添加相机拍照后需要得到请Uri
	 */
	public static final Uri photoUri = Uri.parse("file:///sdcard/android/data/temp.jpg");

	public static final String GPS_ACTION = "com.welteren.module.Locate.GpsService";

}
