// Stand-in for the camera vendor's P2P SDK (vstc2.nativecaller.NativeCaller, a native library in the real app).
// It simulates one camera per device id of cameras.properties (beside this file, read from the working directory
// or from -Dnativecaller.cameras) and answers every call the way a device does: later, on the main thread, by
// calling the methods of the callback object the app registers (SetCallbackObject, like JNI calls by name).
// A run or test reaches the devices through camera(did) (their state), raiseAlarm(did) and resetCameras().
package vstc2.nativecaller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class NativeCaller {
	/** Command codes of the text replies (onCgiResult). */
	public static final int CMD_STATUS = 1, CMD_SENSOR_STATUS = 2, CMD_RECORDS = 3, CMD_CAMERA_PARAMS = 4;
	/** Parameter types of onSetResult. */
	public static final int PARAM_USER = 1, PARAM_WIFI = 2, PARAM_ALARM = 3;
	/** P2P states given by onStatus (type 0). */
	public static final int PPPP_CONNECTING = 0, PPPP_ONLINE = 2, PPPP_OFFLINE = 3, PPPP_DISCONNECTED = 4,
			PPPP_INVALID_ID = 5, PPPP_WRONG_PWD = 8;

	/** One simulated device; a run or test may read and change it through camera(did). */
	public static class Camera {
		public String did, alias, mac, sysVer, ip, ssid, key1 = "", wpaPsk = "";
		/** visitor, its password, operator, its password, admin, its password */
		public String[] users;
		public int authtype, channel = 6, armed, doorbell, alarming, sdTotal, sdFree, resolution, brightness, contrast, mirror;
		/** get_params values in callback order: alarm_audio, motion_armed, motion_sensitivity, input_armed, ... (34) */
		public int[] alarm = new int[34];
		/** defence plans by slot (set_alarm.cgi defense_plan1..20), 0 = free */
		public int[] plans = new int[20];
		/** sensor slots 0..31: type (255 = empty) and name */
		public int[] sensorType = new int[32];
		public String[] sensorName = new String[32];
		/** sensors in range waiting to be paired, "type:name" */
		public List<String> nearby = new ArrayList<String>();
		public List<String> records = new ArrayList<String>();
		public boolean online, session, pairing, verticalTour, horizontalTour, listening, talking;
		int stream, frames;
	}

	static String initKey;
	static Object callback;
	static Map<String, Camera> cameras;
	static volatile boolean searching;
	static int streams;

	public static void PPPPInitialOther(String key) {
		initKey = key;
	}

	public static void Init() {
		cameras();
	}

	/** The callback object (the app's BridgeService); null detaches it. */
	public static void SetCallbackObject(Object object) {
		callback = object;
	}

	public static synchronized Camera camera(String did) {
		return cameras().get(did);
	}

	/** Reloads every camera from the data file: all sessions end. */
	public static synchronized void resetCameras() {
		cameras = null;
		cameras();
	}

	/** The camera reports an alarm to the app connected to it. */
	public static void raiseAlarm(final String did) {
		device(did, c -> {
			c.alarming = 1;
			call("onAlarm", did);
		});
	}

	public static void StartPPPP(final String did, final String user, final String pwd, int p2pMode, String server) {
		post(() -> call("onStatus", did, 0, PPPP_CONNECTING), 0);
		post(() -> {
			Camera c = camera(did);
			int state = c == null ? PPPP_INVALID_ID : !c.online ? PPPP_OFFLINE : auth(c, user, pwd) ? PPPP_ONLINE : PPPP_WRONG_PWD;
			if (c != null) c.session = state == PPPP_ONLINE;
			call("onStatus", did, 0, state);
		}, 0);
	}

	public static void StopPPPP(String did) {
		device(did, c -> {
			c.session = false;
			c.stream = 0;
		});
	}

	public static void PPPPRebootDevice(final String did) {
		device(did, c -> {
			c.session = c.pairing = c.listening = c.talking = false;
			c.alarming = c.stream = 0;
			call("onStatus", did, 0, PPPP_DISCONNECTED);
		});
	}

	public static void StartSearch() {
		searching = true;
		post(() -> {
			for (Camera c : cameras().values())
				if (searching && c.online && c.ip != null) call("onSearchResult", 0, c.mac, c.alias, c.did, c.ip, 80);
		}, 0);
	}

	public static void StopSearch() {
		searching = false;
	}

	/** 4: Wi-Fi and user parameters; 22: the networks the camera sees (its own). */
	public static void PPPPGetSystemParams(final String did, final int type) {
		device(did, c -> {
			if (type == 4) {
				call("onWifiParams", did, c.ssid.isEmpty() ? 0 : 1, c.ssid, c.channel, 0, c.authtype, 0, 0, 0, c.key1, "", "", "", 0, 0, 0, 0, c.wpaPsk);
				call("onUserParams", did, c.users[0], c.users[1], c.users[2], c.users[3], c.users[4], c.users[5]);
			} else if (type == 22) {
				call("onWifiScan", did, c.ssid, c.mac, c.authtype, -48, 0, 0, c.channel, 1);
			}
		});
	}

	public static void PPPPUserSetting(final String did, final String user1, final String pwd1, final String user2,
			final String pwd2, final String user3, final String pwd3) {
		device(did, c -> {
			boolean ok = !user3.isEmpty() && !pwd3.isEmpty();
			if (ok) c.users = new String[] { user1, pwd1, user2, pwd2, user3, pwd3 };
			call("onSetResult", did, PARAM_USER, ok ? 1 : 0);
		});
	}

	/** Takes the network; it is joined at the next reboot. WEP needs key1, WPA a key of 8 or more. */
	public static void PPPPWifiSetting(final String did, int enable, final String ssid, final int channel, int mode,
			final int authtype, int encryp, int keyformat, int defkey, final String key1, String key2, String key3,
			String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, final String wpa_psk) {
		device(did, c -> {
			boolean ok = ssid != null && !ssid.isEmpty() && (authtype == 0 || (authtype == 1 ? key1 != null && !key1.isEmpty()
					: wpa_psk != null && wpa_psk.length() >= 8));
			if (ok) {
				c.ssid = ssid;
				c.channel = channel;
				c.authtype = authtype;
				c.key1 = key1;
				c.wpaPsk = wpa_psk;
			}
			call("onSetResult", did, PARAM_WIFI, ok ? 1 : 0);
		});
	}

	/** param 0 resolution, 1 brightness, 2 contrast, 5 mirror (1 vertical + 2 horizontal). */
	public static void PPPPCameraControl(String did, final int param, final int value) {
		device(did, c -> {
			if (param == 0) c.resolution = value;
			else if (param == 1) c.brightness = value;
			else if (param == 2) c.contrast = value;
			else if (param == 5) c.mirror = value;
		});
	}

	/** 26/27 vertical tour on/off, 28/29 horizontal tour on/off. */
	public static void PPPPPTZControl(String did, final int command) {
		device(did, c -> {
			if (command == 26 || command == 27) c.verticalTour = command == 26;
			if (command == 28 || command == 29) c.horizontalTour = command == 28;
		});
	}

	/** The 34 get_params values in callback order; -1 keeps a value. */
	public static void PPPPAlarmSetting(final String did, final int... values) {
		device(did, c -> {
			for (int i = 0; i < values.length && i < 34; i++)
				if (values[i] >= 0) c.alarm[i] = values[i];
			call("onSetResult", did, PARAM_ALARM, 1);
		});
	}

	/** The live picture: a JPEG frame (onPicture) at once and every 500 ms until StopLiveStream. */
	public static void StartLiveStream(final String did) {
		device(did, c -> {
			final int stream = ++streams;
			c.stream = stream;
			post(new Runnable() {
				public void run() {
					if (c.session && c.stream == stream) {
						byte[] jpeg = picture(c);
						call("onPicture", did, jpeg, jpeg.length);
						post(this, 500);
					}
				}
			}, 0);
		});
	}

	public static void StopLiveStream(String did) {
		device(did, c -> c.stream = 0);
	}

	public static void StartAudio(String did) {
		device(did, c -> c.listening = true);
	}

	public static void StopAudio(String did) {
		device(did, c -> c.listening = false);
	}

	public static void StartTalk(String did) {
		device(did, c -> c.talking = true);
	}

	public static void StopTalk(String did) {
		device(did, c -> c.talking = false);
	}

	/** A CGI command over the session; it needs the credentials of a camera user (loginuse/loginpas). */
	public static int TransferMessage(final String did, final String cgi, int unused) {
		Camera cam = camera(did);
		device(did, c -> {
			Map<String, String> p = new HashMap<String, String>();
			for (String kv : cgi.substring(cgi.indexOf('?') + 1).split("&"))
				if (kv.indexOf('=') > 0) p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			if (!auth(c, p.get("loginuse"), p.get("loginpas"))) return;
			String cmd = p.get("cmd");
			switch (cgi.substring(0, cgi.indexOf('?'))) {
			case "get_status.cgi":
				call("onCgiResult", did, CMD_STATUS, "mac=\"" + c.mac + "\";\r\nalias=\"" + c.alias + "\";\r\nsys_ver=\""
						+ c.sysVer + "\";\r\n");
				break;
			case "get_params.cgi":
				call("onAlarmParams", did, c.alarm.clone(), Arrays.copyOf(c.plans, 21));
				break;
			case "set_alarm.cgi":
				for (Map.Entry<String, String> e : p.entrySet()) {
					if (e.getKey().equals("enable_alarm_audio")) c.alarm[0] = Integer.parseInt(e.getValue());
					else if (e.getKey().equals("motion_armed")) c.alarm[1] = Integer.parseInt(e.getValue());
					else if (e.getKey().startsWith("defense_plan"))
						c.plans[Integer.parseInt(e.getKey().substring(12)) - 1] = Integer.parseInt(e.getValue());
				}
				call("onSetResult", did, PARAM_ALARM, 1);
				break;
			case "get_sensorstatus.cgi":
				int count = 0;
				for (int type : c.sensorType)
					if (type != 255) count++;
				call("onCgiResult", did, CMD_SENSOR_STATUS, "result=0;\r\narmed=" + c.armed + ";\r\nalarm=" + c.alarming
						+ ";\r\npairing=" + (c.pairing ? 1 : 0) + ";\r\ndoorbell=" + c.doorbell + ";\r\nsensors=" + count + ";\r\n");
				break;
			case "set_sensorstatus.cgi":
				if ("1".equals(cmd)) c.armed = Integer.parseInt(p.get("armed"));
				if ("3".equals(cmd)) c.pairing = false;
				if ("4".equals(cmd)) c.doorbell = Integer.parseInt(p.get("doorbell"));
				if ("2".equals(cmd)) {
					c.pairing = true;
					pair(c);
				}
				break;
			case "get_sensorlist.cgi":
				for (int i = 0; i < 32; i++)
					call("onSensor", did, c.sensorType[i] == 255 ? "" : c.sensorName[i], c.sensorType[i] == 255 ? 0 : 1, c.sensorType[i], i);
				break;
			case "del_sensor.cgi":
				c.sensorType[Integer.parseInt(p.get("sensorid"))] = 255;
				break;
			case "get_record_file.cgi":
				StringBuilder names = new StringBuilder();
				for (String r : c.records)
					names.append(names.length() > 0 ? "," : "").append(r);
				call("onCgiResult", did, CMD_RECORDS, "sdstatus=" + (c.sdTotal > 0 ? 1 : 0) + ";\r\nsdtotal=" + c.sdTotal
						+ ";\r\nsdfree=" + c.sdFree + ";\r\nrecord_num=" + c.records.size() + ";\r\nrecords=\"" + names + "\";\r\n");
				break;
			case "get_camera_params.cgi":
				call("onCgiResult", did, CMD_CAMERA_PARAMS, "resolution=" + c.resolution + ";\r\nbrightness=" + c.brightness
						+ ";\r\ncontrast=" + c.contrast + ";\r\nmirror=" + c.mirror + ";\r\n");
				break;
			}
		});
		return cam != null && cam.session ? 1 : 0;
	}

	/** Pairing mode: the first sensor in range takes the first free slot and is reported. */
	static void pair(Camera c) {
		for (int slot = 0; slot < 32 && !c.nearby.isEmpty(); slot++) {
			if (c.sensorType[slot] != 255) continue;
			String[] s = c.nearby.remove(0).split(":", 2);
			c.sensorType[slot] = Integer.parseInt(s[0]);
			c.sensorName[slot] = s[1];
			int id = (c.did + s[1]).hashCode() & 0xffffff;
			call("onMatchCode", c.did, s[1], 2, 0, 0, c.sensorType[slot], 1, slot, id >> 16, (id >> 8) & 0xff, id & 0xff);
			return;
		}
	}

	/** A frame of the live picture: the camera's alias and frame number, drawn with its settings. */
	static byte[] picture(Camera c) {
		int w = c.resolution >= 4 ? 640 : c.resolution >= 2 ? 320 : 160, h = w * 3 / 4; // 0/1 low, 2/3 QVGA, 4/5 VGA
		int bg = c.brightness / 2, fg = Math.min(255, bg + 64 + c.contrast / 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(bg, bg, Math.min(255, bg + 40)));
		canvas.scale((c.mirror & 2) != 0 ? -1 : 1, (c.mirror & 1) != 0 ? -1 : 1, w / 2f, h / 2f);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(fg, fg, fg));
		paint.setTextSize(h / 8f);
		canvas.drawText(c.alias, w / 10f, h / 2f, paint);
		canvas.drawText("#" + ++c.frames, w / 10f, h * 3 / 4f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	static boolean auth(Camera c, String user, String pwd) {
		for (int i = 0; i < 6; i += 2)
			if (!c.users[i].isEmpty() && c.users[i].equals(user) && c.users[i + 1].equals(pwd)) return true;
		return false;
	}

	interface Work {
		void on(Camera c);
	}

	/** Work done by the device later, if it is connected to the app. */
	static void device(final String did, final Work work) {
		post(() -> {
			Camera c = camera(did);
			if (c != null && c.session) work.on(c);
		}, 0);
	}

	static void post(Runnable r, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delay);
	}

	static void call(String name, Object... args) {
		if (callback == null) return;
		for (Method m : callback.getClass().getMethods()) {
			if (!m.getName().equals(name)) continue;
			try {
				m.invoke(callback, args);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return;
		}
	}

	static synchronized Map<String, Camera> cameras() {
		if (cameras != null) return cameras;
		cameras = new LinkedHashMap<String, Camera>();
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(System.getProperty(
				"nativecaller.cameras", "stubs/vstc2/nativecaller/cameras.properties"))), "UTF-8")) {
			p.load(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (String did : p.getProperty("cameras").split(",")) {
			Camera c = new Camera();
			c.did = did;
			c.alias = p.getProperty(did + ".alias", did);
			c.mac = p.getProperty(did + ".mac", "");
			c.sysVer = p.getProperty(did + ".sys_ver", "");
			c.users = (p.getProperty(did + ".users", ",,,,admin,888888") + ",end").split(",");
			c.users = Arrays.copyOf(c.users, 6);
			String[] wifi = (p.getProperty(did + ".wifi", ",0,") + ",end").split(",");
			c.ssid = wifi[0];
			c.authtype = Integer.parseInt(wifi[1]);
			if (c.authtype == 1) c.key1 = wifi[2];
			else c.wpaPsk = wifi[2];
			c.ip = p.getProperty(did + ".ip");
			c.online = Boolean.parseBoolean(p.getProperty(did + ".online", "true"));
			c.armed = Integer.parseInt(p.getProperty(did + ".armed", "0"));
			c.doorbell = Integer.parseInt(p.getProperty(did + ".doorbell", "0"));
			c.brightness = Integer.parseInt(p.getProperty(did + ".brightness", "128"));
			c.contrast = Integer.parseInt(p.getProperty(did + ".contrast", "128"));
			c.resolution = Integer.parseInt(p.getProperty(did + ".resolution", "0"));
			c.mirror = Integer.parseInt(p.getProperty(did + ".mirror", "0"));
			String[] alarm = p.getProperty(did + ".alarm", "").split(",");
			for (int i = 0; i < alarm.length && !alarm[i].isEmpty(); i++)
				c.alarm[i] = Integer.parseInt(alarm[i]);
			String[] plans = p.getProperty(did + ".plans", "").split(",");
			for (int i = 0; i < plans.length && !plans[i].isEmpty(); i++)
				c.plans[i] = Integer.parseInt(plans[i]);
			Arrays.fill(c.sensorType, 255);
			for (String s : p.getProperty(did + ".sensors", "").split(",")) {
				if (s.isEmpty()) continue;
				String[] f = s.split(":", 3);
				c.sensorType[Integer.parseInt(f[0])] = Integer.parseInt(f[1]);
				c.sensorName[Integer.parseInt(f[0])] = f[2];
			}
			for (String s : p.getProperty(did + ".nearby", "").split(","))
				if (!s.isEmpty()) c.nearby.add(s);
			for (String s : p.getProperty(did + ".records", "").split(","))
				if (!s.isEmpty()) c.records.add(s);
			String[] sd = p.getProperty(did + ".sd", "0,0").split(",");
			c.sdTotal = Integer.parseInt(sd[0]);
			c.sdFree = Integer.parseInt(sd[1]);
			cameras.put(did, c);
		}
		return cameras;
	}
}
