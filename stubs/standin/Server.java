/*
 * Stand-in for the servers the app talks to: the app server (/adminportal/api/..., its web pages
 * /app/view/main.html, images and the APK), the mall (/login_app.php, /share_app.php, /mobile/*.php and the
 * /IPCamera/*.php proxies) and the MQTT push server (a Moquette broker). One HTTP server answers every host:
 * start() points the JVM's proxy setting at it, so the app's URLs stay as they are and requests are matched
 * by path. State lives in memory, seeded from stubs/standin/data.json (system property standin.data).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Server {
	private static Server instance;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private JsonObject db;
	private HttpServer http;
	private io.moquette.broker.Server broker;

	/** Starts the HTTP server and the push broker once per JVM and points the proxy and push settings at them. */
	public static synchronized Server start() {
		if (instance == null) {
			try {
				Server s = new Server();
				s.reset();
				s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				s.http.createContext("/", s::handle);
				s.http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "standin-http");
					t.setDaemon(true);
					return t;
				}));
				s.http.start();
				Properties p = new Properties();
				p.setProperty("host", "127.0.0.1");
				try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
					p.setProperty("port", String.valueOf(free.getLocalPort()));
				}
				p.setProperty("allow_anonymous", "true");
				p.setProperty("persistence_enabled", "false");
				p.setProperty("telemetry_enabled", "false");
				s.broker = new io.moquette.broker.Server();
				s.broker.startServer(p);
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", String.valueOf(s.port()));
				System.setProperty("selrerix.server", "tcp://127.0.0.1:" + p.getProperty("port"));
				instance = s;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/** Port of the HTTP server (the proxy port). */
	public int port() {
		return http.getAddress().getPort();
	}

	/** Puts the state back to the data file's seed: codes, tokens, forwarded commands and changes are dropped. */
	public synchronized void reset() {
		try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream(
				System.getProperty("standin.data", "stubs/standin/data.json")), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (JsonElement e : db.getAsJsonArray("fixes")) {
			JsonObject f = e.getAsJsonObject();
			f.addProperty("createTime", time(f.remove("minutesAgo").getAsLong()));
		}
		for (String table : new String[] { "codes", "tokens", "mallPwds" }) {
			db.add(table, new JsonObject());
		}
		db.add("forwarded", new JsonArray());
	}

	/** The whole state: tables users, devices, userDevices, settings, fixes, posters, configs, companies, and
	 *  codes (phone → SMS code), tokens (account → mall token), mallPwds (device id → password the mall got),
	 *  forwarded (device commands). Tests may read and change it (e.g. companies[0].appversion). */
	public JsonObject state() {
		return db;
	}

	/** The SMS code last issued to a phone, as the phone would read it; null if none. */
	public synchronized String codeFor(String phone) {
		JsonElement c = db.getAsJsonObject("codes").get(phone);
		return c == null ? null : c.getAsString();
	}

	/** Device commands received by notify/forward, oldest first, e.g. "860000000000001SLC1{<D41#1>}". */
	public synchronized List<String> forwarded() {
		List<String> l = new ArrayList<String>();
		for (JsonElement e : db.getAsJsonArray("forwarded")) {
			l.add(e.getAsString());
		}
		return l;
	}

	/** First row of a table whose key has the value (as text); null if none. */
	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> l = all(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Rows of a table whose key has the value (as text). */
	public synchronized List<JsonObject> all(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(table)) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** A GPS device reports a fix now. */
	public synchronized JsonObject addFix(String sn, double lat, double lng, int electricity, String address, int source) {
		JsonObject f = new JsonObject();
		f.addProperty("sn", sn);
		f.addProperty("glat", lat);
		f.addProperty("glng", lng);
		f.addProperty("electricity", electricity);
		f.addProperty("createTime", time(0));
		f.addProperty("address", address);
		f.addProperty("source", source);
		db.getAsJsonArray("fixes").add(f);
		return f;
	}

	/** The push server sends a message on a topic (an account's topic is the account); true when a subscriber got it. */
	public boolean publish(String topic, String message) {
		return !broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
				.payload(Unpooled.copiedBuffer(message.getBytes(StandardCharsets.UTF_8))).build(), "standin")
				.toString().contains("successedRoutings=[]");
	}

	private String time(long minutesAgo) {
		synchronized (timeFormat) {
			return timeFormat.format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Object r;
		try {
			Map<String, String> p = new LinkedHashMap<String, String>();
			String q = ex.getRequestURI().getRawQuery();
			// the request line arrives as ISO-8859-1: raw UTF-8 bytes in it are turned back into text
			q = q == null ? "" : new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] body = ex.getRequestBody().readAllBytes();
			for (String s : (q + "&" + new String(body, StandardCharsets.UTF_8)).split("&")) {
				int i = s.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
				}
			}
			synchronized (this) {
				r = route(path, p);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = res("-1", "系统异常");
		}
		if (r == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] b = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", r instanceof JsonElement ? "application/json;charset=UTF-8"
				: r instanceof String ? "text/html;charset=UTF-8" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
		ex.sendResponseHeaders(200, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private Object route(String path, Map<String, String> p) {
		if (path.startsWith("/adminportal/api/")) {
			return api(path.substring(17).split("/"), p);
		}
		if (path.startsWith("/IPCamera/")) {
			String url = p.get("url");
			if (url != null) { // the mall hands the request on to the app server's API named in url=
				return api(url.substring(url.indexOf("/adminportal/api/") + 17).split("/"), p);
			}
			if (path.equals("/IPCamera/ipcamera_request.php")) {
				JsonArray a = new JsonArray();
				for (JsonObject ud : all("userDevices", "userId", p.get("userId"))) {
					JsonObject d = find("devices", "id", ud.get("deviceId").getAsString());
					if ("1000303".equals(d.get("dtype").getAsString())) {
						JsonObject o = ud.deepCopy();
						o.add("device", d);
						a.add(o);
					}
				}
				return res("0", a);
			}
			if (path.equals("/IPCamera/ipcamera_pwd.php")) {
				db.getAsJsonObject("mallPwds").addProperty(p.get("id"), p.get("newpwd"));
				return res("0", "1");
			}
			return null;
		}
		if (path.equals("/login_app.php") || path.equals("/share_app.php")) {
			String uid = p.get("uid");
			JsonObject u = find("users", "account", uid), o = new JsonObject();
			JsonElement token = db.getAsJsonObject("tokens").get(uid);
			if (u != null && p.containsKey("g")) {
				String t = token != null ? token.getAsString() : Long.toHexString(random.nextLong());
				db.getAsJsonObject("tokens").addProperty(uid, t);
				o.addProperty("code", "0");
				o.addProperty("value", t);
			} else if (u != null && token != null && (md5(token.getAsString()) + md5(uid) + uid).equals(p.get("r"))) {
				o.addProperty("code", "0");
				if (path.equals("/share_app.php")) {
					u.addProperty("mallShares", u.get("mallShares").getAsInt() + 1);
				} else {
					o.add("m", u.get("mallPoints"));
					o.add("mv", u.get("mallBalance"));
				}
			} else {
				o.addProperty("code", "1");
			}
			return o;
		}
		if (path.startsWith("/adminportal/")) {
			String file = path.substring(12);
			JsonObject company = db.getAsJsonArray("companies").get(0).getAsJsonObject();
			if (file.equals(company.get("appaddress").getAsString())) {
				// The download here is a short UTF-8 text naming the app version, not a ZIP-format
				// package that Android could install.
				return ("APK WXtong " + company.get("appversion").getAsString()).getBytes(StandardCharsets.UTF_8);
			}
			if (file.equals(company.get("logo").getAsString()) || !all("posters", "imagePath", file.replace('/', '\\')).isEmpty()) {
				// An image path here gets a generated 320×160 checkerboard PNG coloured from the
				// path's hash, not a stored picture.
				return png(file.hashCode() & 0xffffff);
			}
		}
		JsonElement title = db.getAsJsonObject("pages").get(path.equals("/app/view/main.html") ? path + "?page=" + p.get("page") : path);
		if (title == null) {
			return null;
		}
		String id = p.containsKey("user") ? p.get("user") : p.containsKey("userId") ? p.get("userId") : p.get("id");
		JsonObject u = find("users", "id", id);
		return "<html><head><meta charset=\"utf-8\"><title>" + title.getAsString() + "</title><script>"
				+ "function login_function(account, code) { document.getElementById('account').innerHTML = account; }"
				+ "</script></head><body><h3>" + title.getAsString() + "</h3><p id=\"account\">"
				+ (u == null ? "" : u.get("account").getAsString()) + "</p></body></html>";
	}

	private JsonObject api(String[] s, Map<String, String> p) {
		String call = s[0] + "/" + s[1], arg = s.length > 2 ? s[2] : null;
		if (call.equals("company/get")) {
			return res("0", find("companies", "id", arg));
		} else if (call.equals("user/share")) {
			JsonObject u = find("users", "id", arg);
			if (u == null) {
				return res("1", "用户不存在");
			}
			u.addProperty("shares", u.get("shares").getAsInt() + 1);
			return res("0", u.get("shares"));
		} else if (call.equals("user/login")) {
			JsonObject u = find("users", "account", p.get("account"));
			if (p.get("account") == null || p.get("password") == null) {
				return res("1", "100001");
			}
			return u != null && u.get("password").getAsString().equals(p.get("password")) ? res("0", u) : res("1", "200001");
		} else if (call.equals("user/code")) {
			db.getAsJsonObject("codes").addProperty(arg, String.format("%06d", random.nextInt(1000000)));
			return res("0", "1");
		} else if (call.equals("user/vcode")) {
			return s[3].equals(codeFor(arg)) ? res("0", "000000") : res("1", "验证码错误");
		} else if (call.equals("user/newPassword")) {
			JsonObject u = find("users", "account", p.get("account"));
			if (u == null) {
				return res("1", "用户不存在");
			}
			if (!p.get("code").equals(codeFor(p.get("account")))) {
				return res("1", "验证码错误");
			}
			db.getAsJsonObject("codes").remove(p.get("account"));
			u.addProperty("password", p.get("password"));
			return res("0", "1");
		} else if (call.equals("user/register")) {
			String account = p.get("account");
			if (!p.get("code").equals(codeFor(account))) {
				return res("1", "验证码错误");
			}
			if (find("users", "account", account) != null) {
				return res("1", "该手机号已注册");
			}
			db.getAsJsonObject("codes").remove(account);
			JsonObject u = row("users");
			u.addProperty("account", account);
			u.addProperty("password", p.get("password"));
			u.addProperty("role", p.get("role"));
			u.addProperty("recommendId", p.get("recommendId"));
			u.addProperty("integral", 0);
			u.addProperty("currency", 0);
			u.addProperty("userLevel", 1000201);
			u.addProperty("userLevelName", "普通会员");
			u.addProperty("mallPoints", "0");
			u.addProperty("mallBalance", "0.00");
			u.addProperty("shares", 0);
			u.addProperty("mallShares", 0);
			return res("0", 1);
		} else if (call.equals("poster/findAll")) {
			return res("0", all("posters", "name", p.get("name")));
		} else if (call.equals("config/findByType")) {
			return res("0", all("configs", "configType", arg));
		} else if (call.equals("setting/find")) {
			JsonObject st = find("settings", "sn", p.get("sn"));
			return st == null ? res("1", "设备不存在") : res("0", st);
		} else if (call.equals("setting/modify")) {
			JsonObject st = find("settings", "id", p.get("id"));
			if (st == null) {
				return res("1", "设置不存在");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				JsonElement old = st.get(e.getKey());
				if (old != null && !e.getKey().equals("id")) { // a field keeps its kind: number or text
					if (old.getAsJsonPrimitive().isNumber() && e.getValue().matches("-?\\d+")) {
						st.addProperty(e.getKey(), Long.valueOf(e.getValue()));
					} else {
						st.addProperty(e.getKey(), e.getValue());
					}
				}
			}
			return res("0", "1");
		} else if (call.equals("device/viewTree")) {
			Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
			for (JsonObject ud : all("userDevices", "userId", arg)) {
				if (ud.has("group")) {
					JsonObject d = find("devices", "id", ud.get("deviceId").getAsString()), o = new JsonObject();
					o.add("id", d.get("id"));
					o.add("sn", d.get("sn"));
					o.add("dtype", d.get("dtype"));
					o.add("alias", ud.get("alias"));
					o.add("linkId", ud.get("linkId"));
					o.add("uLinkId", ud.get("id"));
					String g = ud.get("group").getAsString();
					if (!groups.containsKey(g)) {
						groups.put(g, new JsonArray());
					}
					groups.get(g).add(o);
				}
			}
			JsonArray a = new JsonArray();
			for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
				JsonObject g = new JsonObject();
				g.addProperty("name", e.getKey());
				g.add("devices", e.getValue());
				a.add(g);
			}
			return res("0", a);
		} else if (call.equals("gps/findBatch")) {
			List<JsonObject> l = all("fixes", "sn", p.get("sn"));
			// ordered by the column orderField names (create_time is createTime; default createTime), orderType asc/desc
			String key = java.util.regex.Pattern.compile("_(.)").matcher(p.getOrDefault("orderField", "create_time"))
					.replaceAll(m -> m.group(1).toUpperCase());
			Collections.sort(l, (x, y) -> x.get(key).getAsString().compareTo(y.get(key).getAsString()));
			if ("desc".equals(p.get("orderType"))) {
				Collections.reverse(l);
			}
			int size = Integer.parseInt(s[3]), from = Math.min(l.size(), Integer.parseInt(arg) * size);
			JsonObject data = new JsonObject();
			data.add("datas", gson.toJsonTree(l.subList(from, Math.min(l.size(), from + size))));
			data.addProperty("total", l.size());
			return res("0", data);
		} else if (call.equals("device/removeGDLink")) {
			for (JsonObject ud : all("userDevices", "linkId", arg)) {
				if (ud.get("userId").getAsString().equals(p.get("userId"))) {
					ud.remove("group");
					ud.remove("linkId");
					return res("0", "1");
				}
			}
			JsonObject cam = find("userDevices", "id", arg); // a camera's binding, in no group, is its own link
			if (cam != null && !cam.has("linkId") && cam.get("userId").getAsString().equals(p.get("userId"))) {
				db.getAsJsonArray("userDevices").remove(cam);
				return res("0", "1");
			}
			return res("1", "绑定不存在");
		} else if (call.equals("userDevice/modify")) {
			JsonObject ud = find("userDevices", "id", p.get("id"));
			if (ud == null) {
				return res("1", "设备不存在");
			}
			ud.addProperty("alias", p.get("alias"));
			if (p.containsKey("remark")) {
				ud.addProperty("remark", p.get("remark"));
			}
			return res("0", "1");
		} else if (call.equals("userDevice/remove")) {
			return res("0", db.getAsJsonArray("userDevices").remove(find("userDevices", "id", arg)) ? "1" : "0");
		} else if (call.equals("device/modifypwd")) {
			JsonObject d = find("devices", "id", p.get("id"));
			boolean linked = false;
			for (JsonObject ud : all("userDevices", "userId", p.get("userId"))) {
				linked |= ud.get("deviceId").getAsString().equals(p.get("id"));
			}
			if (d == null || !linked) {
				return res("1", "设备不存在");
			}
			if (!d.get("devicepwd").getAsString().equals(p.get("devicepwd"))) {
				return res("1", "原密码错误");
			}
			d.addProperty("devicepwd", p.get("newpwd"));
			return res("0", "1");
		} else if (call.equals("device/addByTerminal")) {
			JsonObject u = find("users", "id", p.get("userId"));
			if (u == null || !u.get("password").getAsString().equals(p.get("password"))) {
				return res("1", "用户验证失败");
			}
			JsonObject d = find("devices", "sn", p.get("sn"));
			for (JsonObject ud : all("userDevices", "userId", p.get("userId"))) {
				if (d != null && ud.get("deviceId").equals(d.get("id"))) {
					return res("1", "该设备已添加");
				}
			}
			if (d == null) {
				d = row("devices");
				d.addProperty("sn", p.get("sn"));
				d.addProperty("devicepwd", p.get("devicepwd"));
				d.addProperty("account", u.get("account").getAsString());
				d.addProperty("deviceVersion", 2);
				d.addProperty("dtype", p.get("dtype"));
			}
			if (find("settings", "sn", p.get("sn")) == null) {
				JsonObject st = row("settings");
				st.addProperty("sn", p.get("sn"));
				st.add("account", u.get("account"));
				st.add("mobile", u.get("account"));
				st.addProperty("kinsfolk", "");
			}
			JsonObject ud = row("userDevices");
			ud.add("userId", u.get("id"));
			ud.add("deviceId", d.get("id"));
			ud.addProperty("alias", p.get("alias"));
			ud.addProperty("remark", p.get("remark"));
			return res("0", 1);
		} else if (call.equals("notify/forward")) {
			db.getAsJsonArray("forwarded").add(p.get("data"));
			return res("0", "1");
		}
		return null;
	}

	/** A new row in a table with the next free id. */
	private JsonObject row(String table) {
		long id = 0;
		for (JsonElement e : db.getAsJsonArray(table)) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id + 1);
		db.getAsJsonArray(table).add(o);
		return o;
	}

	private JsonObject res(String code, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.add("data", gson.toJsonTree(data));
		return o;
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A 320×160 PNG of two-tone squares in the given colour. */
	static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream(), file = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(pixels);
			for (int y = 0; y < 160; y++) {
				z.write(0);
				for (int x = 0; x < 320; x++) {
					int c = (x / 40 + y / 40) % 2 == 0 ? rgb : rgb ^ 0x404040;
					z.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c });
				}
			}
			z.close();
			DataOutputStream o = new DataOutputStream(file);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(o, "IHDR", new byte[] { 0, 0, 1, 64, 0, 0, 0, (byte) 160, 8, 2, 0, 0, 0 });
			chunk(o, "IDAT", pixels.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return file.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		o.writeInt(data.length);
		o.writeBytes(type);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}
