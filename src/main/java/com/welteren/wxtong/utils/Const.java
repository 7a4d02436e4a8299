/*
 * Gathers the app's shared constants: local storage keys, user-facing Chinese tip texts, integer
 * request and message codes, server endpoint URLs, sensor type codes and camera list keys, plus
 * two mutable Handler slots. Many endpoints are built by appending a path to CLOD_SERVER or
 * MALL_URL. The page, poster, GPS and config URLs further down repeat the same host as full
 * literals, so a host change has to be made in both styles. Endpoints ending in "/" or "?" are
 * only usable once the caller appends a path segment or query string. The Handler fields are the
 * only non-final members and act as process-wide shared state.
 */
package com.welteren.wxtong.utils;

import android.net.Uri;
import android.os.Handler;

/**
 * 类: Const</br>
 * 描述: 常量类</br>
 */
public class Const {

	// 本地保存用户信息的键
	public static final String KEY_USER = "user";
	/**
	 * These keys share one namespace with KEY_USER, so each must stay a distinct string; reusing
	 * one would make two stored values overwrite each other.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_PWD = "pwd";
	public static final String KEY_DID = "did";
	public static final String KEY_NAME = "name";
	public static final String KEY_SENSOR_TYPE = "sensorType";

	public static final String BLUETOOTH_ON = "打开蓝牙";
	public static final String BLUETOOTH_OFF = "关闭蓝牙";

	public static final String BLUETOOTH_ON_SUCCESS_TIPS = "蓝牙打开成功";
	public static final String BLUETOOTH_OFF_SUCCESS_TIPS = "蓝牙关闭成功";

	public static final String LOCATION_SUCCESS_TIPS = "即时定位成功";

	public static final String SELECT_PHONE_TIPS = "请选择号码";
	public static final String LONGIN_TIPS = "请登陆后操作";
	public static final String SETTING_SUCCESS_TIPS = "设置成功";
	public static final String SETTING_ARAM_FAIL = "未选择报警类型";

	public static final String saveFileName = "WXtong";
	/**
	 * The six codes from 300 to 305 are all distinct; QUERY_DEVICE and QUERY_DEVICEGROUP take the
	 * lowest two even though they are declared last.
	 */
	public static final int MATCH_CODE = 302;
	public static final int FULL_SCREEN = 303;
	public static final int SENSOR_STATUS = 304;
	public static final int TIMINGPROTECTION_ADD = 305;
	public static final int QUERY_DEVICE = 300;
	public static final int QUERY_DEVICEGROUP = 301;
	public static final String AUTO_PLAY = "autoPlay";
	
	/**
	 * Base of most server endpoints below; CLOD_URL is this same host with "/adminportal"
	 * appended, so both must change together.
	 */
	public static final String CLOD_SERVER = "http://app.demo-vendor.example:8080";
	
	public static final String CLOD_URL = "http://app.demo-vendor.example:8080/adminportal";
	
	/**
	 * Resolves to CLOD_SERVER + "/adminportal/api", the same prefix the endpoints below spell out
	 * by hand; for example MODIFY_NIKENAME equals URL + "/userDevice/modify".
	 */
	public static final String URL = CLOD_URL + "/api";
	public static final String MODIFY_NIKENAME = CLOD_SERVER + "/adminportal/api/userDevice/modify";//修改昵称
	
	public static final String MALL_URL = "http://mall.demo-vendor.example";
	
	/**
	 * Both end in "?", so the caller appends its parameters directly, e.g. "a=1&b=2", with no
	 * extra separator.
	 */
	public static final String MALL_URL_API = MALL_URL + "/login_app.php?";
	public static final String MALL_SHARE_API = MALL_URL + "/share_app.php?";
	public static final String MALL_tong_friend = MALL_URL + "/vip/index.php"; //微同朋友圈
	public static final String MALL_BALANCE_URL = MALL_URL+ "/mobile/account_log.php?act=yue";
	public static final String MALL_INTEGRAL_URL = MALL_URL+ "/mobile/account_log.php?act=jifen";
	/***
	 * GPS 指令的IP地址和端口
	 */
	public static final String GPS_IP = "192.168.1.119";
	/**
	 * Port paired with GPS_IP for GPS commands, which go to that fixed host rather than to
	 * CLOD_SERVER.
	 */
	public static final int GPS_PORT = 9080;
	public static final int MOTION_ALARM = 15;

	/**
	 * One fixed file URI on external storage, so every user of photoUri reads and writes the same
	 * temp.jpg.
	 */
	public static final Uri photoUri = Uri.parse("file:///sdcard/android/data/temp.jpg");

	// 密码初始状态
	public static final String DEVICE_PWD_ORIGINAL = "888888";

	/**
	 * Posts to the user/register path; like LOGIN and the other user endpoints it sits under
	 * CLOD_SERVER + "/adminportal/api/user".
	 */
	public static final String ZHUCE = CLOD_SERVER + "/adminportal/api/user/register";

	public static final String LOGIN = CLOD_SERVER + "/adminportal/api/user/login";// 登录

	// 分享成功后回传服务器
	public static final String SHARE_SUCCESS = CLOD_SERVER + "/adminportal/api/user/share/";
	/**
	 * QUERY_CODE and CHECK_CODE end in "/", so a path segment must be appended before a request is
	 * made.
	 */
	public static final String QUERY_CODE = CLOD_SERVER + "/adminportal/api/user/code/";// 获取验证码(注册)
	public static final String CHECK_CODE = CLOD_SERVER + "/adminportal/api/user/vcode/";// 验证码校验

	public static final String NEW_PASSWORD = CLOD_SERVER + "/adminportal/api/user/newPassword"; // 找回密码

	// 查找录像和报警
	public static final String QUERY_TRAVEL_RECORDER = CLOD_SERVER + "/adminportal/";
	/**
	 * Same value as QUERY_TRAVEL_RECORDER: the portal root with a trailing slash, to which the
	 * concrete path is appended.
	 */
	public static final String QUERY_ALARM_INFO = CLOD_SERVER + "/adminportal/";

	/**
	 * Already carries a query string (dtype and loadDevice), so further parameters must be joined
	 * with "&", not "?".
	 */
	public static final String QUERY_DVR_USER_DEVICE = CLOD_SERVER + "/adminportal/api/userDevice/findAll?dtype=1000303&loadDevice=true";// 获取盒子用户设备信息

	// 获取门锁用户的设备信息
	public static final String QUERY_DEVICE_INFO = CLOD_SERVER + "/adminportal/api/device/viewTree";

	// 删除用户设备（门锁）
	public static final String REMOVE_USERDEVICE = CLOD_SERVER + "/adminportal/api/userDevice/remove/";
	// 删除用户与设备关系（盒子）
	public static final String REMOVE_GDLINK = CLOD_SERVER + "/adminportal/api/device/removeGDLink/";
	
	//获取公司信息  api/company/get/1  
	public static final String QUERY_COMPANY = CLOD_SERVER + "/adminportal/api/company/get/1"; 

	// 获取报警配置信息
	public static final String QUERY_DEVICE_SETTING = CLOD_SERVER + "/adminportal/api/setting/find";
	// 添加设备和配置配置用户信息
	public static final String MODIFY_DEVICE_SETTING = CLOD_SERVER + "/adminportal/api/setting/modify";
	// 盒子上传视频
	public static final String POST_VIDEO_ALARM = CLOD_SERVER + "/adminportal/api/inform/warningDVR";
	/**
	 * 添加设备信息
	 */
	public static final String ADD_DEVICE_INFO = CLOD_SERVER + "/app/view/main.html?page=device";
	/**
	 * 添加DVR盒子用户设备
	 */
	public static final String ADD_DVR_USER_DEVICE = CLOD_SERVER + "/adminportal/api/device/addByTerminal";


	/**
	 * 修改设备录像上传配置
	 */
	public static final String MODIFY_DEVICE = CLOD_SERVER + "/adminportal/api/setting/modify";

	/***
	 * 转发设置
	 */
	public static final String FORWARD_SETTING = CLOD_SERVER + "/adminportal/api/notify/forward?";

	/***
	 * APP意见反馈
	 */
	public static final String QUERY_COMPLAINT = "http://app.demo-vendor.example:8080/app/view/main.html?page=suggest";

	/***
	 * 关于
	 */
	public static final String QUERY_ABOUT = "http://app.demo-vendor.example:8080/app/view/main.html?page=about";

	/***
	 * 帮助中心
	 */
	public static final String QUERY_HELP = "http://app.demo-vendor.example:8080/app/view/main.html?page=help";

	/***
	 * 用户信息
	 */
	public static final String QUERY_USER = "http://app.demo-vendor.example:8080/app/view/main.html?page=user";
	/***
	 * GPS 跟踪订单未完成
	 */
	public static final String QUERY_UNFINISHED_ORDER = "http://app.demo-vendor.example:8080/app/view/main.html?page=order&type=2";
	/***
	 * GPS 跟踪订单已完成
	 */
	public static final String QUERY_FINISHED_ORDER = "http://app.demo-vendor.example:8080/app/view/main.html?page=order&type=1";
	/***
	 * 升级VIP
	 */
	public static final String UPGRADE_VIP = "http://app.demo-vendor.example:8080/app/view/main.html?page=vip";
	/***
	 * 升级购买/
	 */
	public static final String UPGRADE_BUY = "http://app.demo-vendor.example:8080/app/view/main.html?page=buy";
	/***
	 * 升级积分
	 */
	public static final String UPGRADE_INTEGRAL = "http://app.demo-vendor.example:8080/app/view/main.html?page=integral";
	/***
	 * 消息
	 */
	public static final String QUERY_MESSAGE = "http://app.demo-vendor.example:8080/app/view/main.html?page=news";

	/***
	 * 查询关于图片
	 */
	public static final String QUERY_POSTER = "http://app.demo-vendor.example:8080/adminportal/api/poster/findAll";

	/***
	 * GPS实时
	 */
	public static final String GET_GPS_INFO = "http://app.demo-vendor.example:8080/adminportal/api/gps/findBatch/0/10";

	/**
	 * 配置信息
	 */
	public static final String QUERY_CONFIG = "http://app.demo-vendor.example:8080/adminportal/api/config/findByType/";

	/**
	 * Like the page URLs above, this opens a main.html view chosen by the page parameter, not an
	 * /adminportal/api call.
	 */
	public static final String MODIFY_PASSWORD = "http://app.demo-vendor.example:8080/app/view/main.html?page=dmpwd";

	/**
	 * 修改设备密码
	 */
	public static final String MODIFY_DEVICE_PWD = "http://app.demo-vendor.example:8080/adminportal/api/device/modifypwd";


	/**
	 * time out 2 minute
	 */
	public static final int GET_CODE_TIME_OUT = 1000 * 60 * 2;

	/**
	 * Milliseconds, matching GET_CODE_TIME_OUT: 1000 * 60 * 2 = 120000 ms, which is 120 ONE_SECOND
	 * steps.
	 */
	public static final int ONE_SECOND = 1000;

	/**
	 * 运行状态码
	 */
	public static final int RETURN_OK = 200;
	/**
	 * RETURN_OK and RETURN_OK_EXT equal the HTTP success codes 200 (OK) and 201 (Created).
	 */
	public static final int RETURN_OK_EXT = 201;

	/**
	 * Each action string equals its constant name; sender and receiver must both use the constant
	 * so the strings match exactly.
	 */
	public static final String ACTION_CLOSE_LOADING = "ACTION_CLOSE_LOADING";

	public static final String ACTION_UPDATE_HOME_INFO = "ACTION_UPDATE_HOME_INFO";

	public static final int CLOSE_INPUT = 1;
	public static final int CLOSE_MORE_OPERATE = 2;

	public static final String STR_CAMERA_INFO_RECEIVER = "object.ipcam.client.camerainforeceiver"; // 分享信息接收
	/**
	 * Unlike every other member these are not final: they stay null until assigned, so readers
	 * must check for null, and the static reference keeps the assigned Handler reachable while the
	 * class is loaded.
	 */
	public static Handler handler;
	public static Handler handlerInput;

	// 我的摄像机列表字段
	public static final String STR_CAMERA_USER = "camera_user";
	/**
	 * STR_CAMERA_ID below is "cameraid" with no underscore, unlike the other keys, and must be
	 * used exactly as spelled.
	 */
	public static final String STR_CAMERA_NAME = "camera_name";
	public static final String STR_CAMERA_PWD = "camera_pwd";
	public static final String STR_CAMERA_PORT = "camera_port";
	public static final String STR_CAMERA_MAC = "camera_mac";
	public static final String STR_CAMERA_SNAPSHOT = "camera_snapshot";
	public static final String STR_CAMERA_ID = "cameraid";
	public static final String STR_CAMERA_ADDR = "camera_addr";
	public static final String STR_CAMERA_USER_AUTHORITY = "camera_user_authority";

	/**
	 * 传感器
	 */

	public static final int SENSOR_TYPE_DOOR = 1;
	/**
	 * Sensor codes are not contiguous: no constant here has the value 6, 8 or 9, so a loop over
	 * 1..11 meets numbers matching none of them.
	 */
	public static final int SENSOR_TYPE_INFRARED = 2;
	public static final int SENSOR_TYPE_SMOKE = 3;
	public static final int SENSOR_TYPE_SMELL = 4;
	public static final int SENSOR_TYPE_URGENCY = 5;
	public static final int SENSOR_TYPE_REMOTE = 7;
	public static final int SENSOR_TYPE_CAMERA = 10;
	public static final int SENSOR_TYPE_CURTAIN = 11;

	/** 图片 */
	public static final int SHOW_CAMERA = 18;
	/**
	 * Values run 18 to 23 in declaration order, each *_RESULT code one above the code declared
	 * just before it.
	 */
	public static final int SHOW_CAMERA_RESULT = 19;
	public static final int SHOW_ALL_PICTURE = 20;
	public static final int SHOW_PICTURE_RESULT = 21;
	public static final int SHOW_SELECT_PICTURE = 22;
	public static final int SHOW_SELECT_PICTURE_RESULT = 23;
	/**
	 * Shares the value 18 with SHOW_CAMERA, so a check against either constant matches both.
	 */
	public static final int REQUEST_CODE_CAMERA = 18;

}
