/*
 * Routes the camera SDK's callbacks to app screens. onCreate registers the service object with
 * NativeCaller, and the SDK then calls the on... methods. Each method forwards to one or more
 * static listener fields, which screens set through the static setters: one listener per kind,
 * with a later setter call replacing the earlier one. A listener field left null drops its
 * callbacks. onAlarm is the only callback that acts by itself: it checks the camera's alarm push
 * preference and opens the alarm screen.
 */
package com.welteren.wxtong.third;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.welteren.wxtong.DVRAlarmActivity;
import com.welteren.wxtong.utils.ConstValue;

import vstc2.nativecaller.NativeCaller;

/**
 * The camera SDK calls this service back (it registers itself as the SDK's callback object); each
 * callback goes to the screen that registered for its kind through the static setters. A camera's
 * alarm opens DVRAlarmActivity when that camera's alarm push is on.
 */
public class BridgeService extends Service {

	/**
	 * Each field holds at most one listener, set by its setter and read on every callback; null
	 * means nobody listens.
	 */
	private static IpcamClientInterface ipcamClientInterface;
	private static CallBackMessageInterface callBackMessageInterface;
	private static AddCameraInterface addCameraInterface;
	private static WifiInterface wifiInterface;
	private static UserInterface userInterface;
	private static AlarmInterface alarmInterface;
	private static CallBackArmSetStatusInterface callBackArmSetStatusInterface;
	private static CallBackMatchCodeInterface callBackMatchCodeInterface;
	private static CallBackSensorStatusInterface callBackSensorStatusInterface;
	private static CameraInterface cameraInterface;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this object as the SDK's callback receiver, so delivery to screens works only
		// after the service has been created.
		NativeCaller.SetCallbackObject(this);
	}

	@Override
	public void onDestroy() {
		NativeCaller.SetCallbackObject(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, not bound.
		return null;
	}

	/**
	 * The setters only assign. A screen that should stop receiving must set null, or be replaced
	 * by another screen's registration.
	 */
	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setCallBackMessage(CallBackMessageInterface i) {
		callBackMessageInterface = i;
	}

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setWifiInterface(WifiInterface i) {
		wifiInterface = i;
	}

	public static void setUserInterface(UserInterface i) {
		userInterface = i;
	}

	public static void setAlarmInterface(AlarmInterface i) {
		alarmInterface = i;
	}

	public static void setCallBackArmSetStatus(CallBackArmSetStatusInterface i) {
		callBackArmSetStatusInterface = i;
	}

	public static void setCallBackMatchCode(CallBackMatchCodeInterface i) {
		callBackMatchCodeInterface = i;
	}

	public static void setCallBackSensorStatus(CallBackSensorStatusInterface i) {
		callBackSensorStatusInterface = i;
	}

	public static void setCameraInterface(CameraInterface i) {
		cameraInterface = i;
	}

	/*********called by the camera SDK*********/

	public void onStatus(String did, int type, int param) {
		// A connection status goes to every one of these three listeners that is set, not just
		// one. For example, with the client list and the user screen both registered, both are
		// told.
		if (ipcamClientInterface != null) ipcamClientInterface.BSMsgNotifyData(did, type, param);
		if (wifiInterface != null) wifiInterface.callBackPPPPMsgNotifyData(did, type, param);
		if (userInterface != null) userInterface.callBackPPPPMsgNotifyData(did, type, param);
	}

	public void onCgiResult(String did, int cmd, String result) {
		// Sensor-status replies go only to the arm-status listener and return early, so the camera
		// listener never sees them.
		if (cmd == NativeCaller.CMD_SENSOR_STATUS) {
			if (callBackArmSetStatusInterface != null) callBackArmSetStatusInterface.CallBackGetStatus(did, result, cmd);
			return;
		}
		// A status reply reaches both the message listener and, below, the camera listener. The
		// camera listener must therefore check cmd and did itself, as the camera screens do.
		if (cmd == NativeCaller.CMD_STATUS && callBackMessageInterface != null) callBackMessageInterface.CallBackGetStatus(did, result, cmd);
		if (cameraInterface != null) cameraInterface.callBackCgiResult(did, cmd, result);
	}

	public void onSearchResult(int cameraType, String mac, String name, String did, String ip, int port) {
		if (addCameraInterface != null) addCameraInterface.callBackSearchResultData(cameraType, mac, name, did, ip, port);
	}

	public void onWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp,
			int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits,
			int key3_bits, int key4_bits, String wpa_psk) {
		if (wifiInterface != null) wifiInterface.callBackWifiParams(did, enable, ssid, channel, mode, authtype, encryp,
				keyformat, defkey, key1, key2, key3, key4, key1_bits, key2_bits, key3_bits, key4_bits, wpa_psk);
	}

	public void onWifiScan(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
		if (wifiInterface != null) wifiInterface.callBackWifiScanResult(did, ssid, mac, security, dbm0, dbm1, mode, channel, bEnd);
	}

	public void onUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
		// User parameters go to both the user screen and the client list.
		if (userInterface != null) userInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
		if (ipcamClientInterface != null) ipcamClientInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
	}

	public void onSetResult(String did, int paramType, int result) {
		// paramType picks a single listener (user, wifi or alarm settings); any other type is
		// dropped.
		if (paramType == NativeCaller.PARAM_USER && userInterface != null) userInterface.callBackSetSystemParamsResult(did, paramType, result);
		if (paramType == NativeCaller.PARAM_WIFI && wifiInterface != null) wifiInterface.callBackSetSystemParamsResult(did, paramType, result);
		if (paramType == NativeCaller.PARAM_ALARM && alarmInterface != null) alarmInterface.callBackSetSystemParamsResult(did, paramType, result);
	}

	/** v: the 34 alarm parameters; plans: the defence plans by slot and an end mark. */
	public void onAlarmParams(String did, int[] v, int[] plans) {
		// v must hold at least 34 entries. v[0] to v[33] are spread in order into the listener's
		// named parameters, and plans goes on as the trailing varargs.
		if (alarmInterface != null) alarmInterface.callBackAlarmParams(did, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
				v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
				v[24], v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33], plans);
	}

	public void onSensor(String did, String name, int status, int sensorType, int index) {
		if (callBackSensorStatusInterface != null) callBackSensorStatusInterface.CallBackGetSensorStatus(did, name, status, sensorType, index);
	}

	public void onMatchCode(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype,
			int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3) {
		if (callBackMatchCodeInterface != null) callBackMatchCodeInterface.CallBackGetStatus(did, name, headcmd, selfcmd,
				linkpreset, sensortype, sensoraction, channel, sensorid1, sensorid2, sensorid3);
	}

	public void onPicture(String did, byte[] jpeg, int len) {
		// JPEG frames go only to the camera listener. Screens that show no video, such as the
		// storage and firmware screens, leave this callback empty.
		if (cameraInterface != null) cameraInterface.callBackVideoData(did, jpeg, len);
	}

	public void onAlarm(String did) {
		// The preference key is STR_ALARM_PUSH_SWITCH followed by the did, so each camera has its
		// own switch; a missing key counts as off.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(ConstValue.STR_ALARM_PUSH_SWITCH + did, false)) {
			Intent intent = new Intent(this, DVRAlarmActivity.class);
			intent.putExtra("did", did);
			// NEW_TASK is needed because startActivity is called from a Service, which has no
			// activity task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/*********listeners*********/

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void CameraStatus(String did, int status);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);
	}

	public interface CallBackMessageInterface {
		/**
		 * Same signature as CallBackArmSetStatusInterface, but fed only CMD_STATUS replies, while
		 * that one gets the sensor-status replies.
		 */
		void CallBackGetStatus(String did, String resultPbuf, int cmd);
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface WifiInterface {
		void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp,
				int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits,
				int key3_bits, int key4_bits, String wpa_psk);

		void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd);

		void callBackSetSystemParamsResult(String did, int paramType, int result);

		void callBackPPPPMsgNotifyData(String did, int type, int param);
	}

	public interface UserInterface {
		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

		void callBackPPPPMsgNotifyData(String did, int type, int param);

		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface AlarmInterface {
		/**
		 * The 34 named values match v[0] to v[33] in onAlarmParams, in the same order, and the
		 * varargs receives the plans array.
		 */
		void callBackAlarmParams(String did, int alarm_audio, int motion_armed, int motion_sensitivity, int input_armed,
				int ioin_level, int iolinkage, int ioout_level, int alarmpresetsit, int mail, int snapshot, int record,
				int upload_interval, int schedule_enable, int schedule_sun_0, int schedule_sun_1, int schedule_sun_2,
				int schedule_mon_0, int schedule_mon_1, int schedule_mon_2, int schedule_tue_0, int schedule_tue_1,
				int schedule_tue_2, int schedule_wed_0, int schedule_wed_1, int schedule_wed_2, int schedule_thu_0,
				int schedule_thu_1, int schedule_thu_2, int schedule_fri_0, int schedule_fri_1, int schedule_fri_2,
				int schedule_sat_0, int schedule_sat_1, int schedule_sat_2, int... param);

		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface CallBackArmSetStatusInterface {
		void CallBackGetStatus(String did, String resultPbuf, int cmd);
	}

	public interface CallBackMatchCodeInterface {
		void CallBackGetStatus(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype,
				int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3);
	}

	public interface CallBackSensorStatusInterface {
		void CallBackGetSensorStatus(String did, String name, int status, int sensortype, int index);
	}

	/** The camera screens (one camera, storage, firmware): text replies and the live picture (JPEG frames). */
	public interface CameraInterface {
		/**
		 * Receives every CGI reply except sensor status, for all cameras, so implementations
		 * filter by did and cmd.
		 */
		void callBackCgiResult(String did, int cmd, String result);

		void callBackVideoData(String did, byte[] jpeg, int len);
	}
}
