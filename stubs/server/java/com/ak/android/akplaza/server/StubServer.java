/*
 * Stand-in for the app's server (the shop's mobile site and its app API), which can't be had here.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers every act
 * DataControlHttpExecutor sends, from the data file akplaza-server.json beside it (branches,
 * members by their loginToken cookie, latest version, splash delay and page, alarms) and from what
 * earlier calls stored (registered devices and their settings, receipts). Any other path (the web
 * pages the app opens) gets a plain HTML page; /app/lib/lib.do gets an XML document with a cookie.
 *
 * StubServer.start() starts it (once), reloads the data, forgets stored state, points the app at it
 * (system property "akplaza.server", read by URLManager) and returns its base URL.
 */
package com.ak.android.akplaza.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
	private static HttpServer server;
	private static String baseUrl;

	/** The data file as loaded by start(), with what calls stored since; tests may change it. */
	public static JSONObject data;
	/** Devices registered by pushDeviceRegist, by token. */
	public static final Map<String, JSONObject> devices = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	/** Every act heard since start(), in order ("main", "splash", "version", ...). */
	public static final List<String> acts = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized String start() {
		try {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", StubServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
			}
			try (InputStream in = StubServer.class.getResourceAsStream("/akplaza-server.json")) {
				data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server", e);
		}
		devices.clear();
		acts.clear();
		System.setProperty("akplaza.server", baseUrl);
		return baseUrl;
	}

	// one request at a time: the handlers share the data and device maps
	private static synchronized void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> q = split(uri.getRawQuery(), "&");
			Map<String, String> cookies = split(ex.getRequestHeaders().getFirst("Cookie"), ";");
			String path = uri.getPath();
			String act = q.getOrDefault("act", path.substring(path.lastIndexOf('/') + 1).replace(".do", ""));
			acts.add(act);
			JSONObject member = data.getJSONObject("members").optJSONObject(cookies.getOrDefault("loginToken", ""));
			JSONObject device = devices.get(q.getOrDefault("token", ""));
			JSONObject answer = new JSONObject();
			switch (act) {
				case "splash":
					JSONObject splash = data.getJSONObject("splash");
					String page = splash.optString("page");
					answer.put("resultCode", "0000").put("link", page.isEmpty() ? "" : baseUrl + page).put("dtime", splash.optString("dtime"));
					break;
				case "version":
					JSONObject version = data.getJSONObject("version");
					answer.put("resultCode", "0000").put("LASTEST_VERSION", version.getString("latest")).put("BTN_TYPE", version.getString("btnType"));
					break;
				case "appSetting":
					JSONObject setting = new JSONObject(device == null ? "{}" : device.toString());
					answer.put("resultCode", "0000").put("list", new JSONArray().put(setting.put("branchList", data.getJSONArray("branches"))));
					break;
				case "pushDeviceRegist":
					String token = q.getOrDefault("token", "");
					if (!token.isEmpty()) {
						devices.put(token, new JSONObject().put("appid", q.get("appid")).put("deny", q.get("deny")));
					}
					answer.put("result", token.isEmpty() ? "fail" : "success");
					break;
				case "signinDevice":
				case "updateDeviceTokenUserid":
				case "updateAlarmStatus":
				case "newstore":
					if (device != null) {
						for (String key : q.keySet()) {
							if (!key.equals("act") && !key.equals("token")) device.put(key, q.get(key));
						}
						if (act.equals("updateDeviceTokenUserid")) device.put("userid", member == null ? "" : member.getString("userid"));
					}
					answer.put("result", device == null ? "fail" : "success");
					break;
				case "getAlarmList":
					JSONArray alarms = data.getJSONArray("alarms"), pageList = new JSONArray();
					int pageNo = Integer.parseInt(q.getOrDefault("pageNo", "1"));
					for (int i = (pageNo - 1) * 10; i >= 0 && i < Math.min(alarms.length(), pageNo * 10); i++) {
						pageList.put(alarms.get(i));
					}
					answer.put("resultCode", "0000").put("pageNo", pageNo).put("list", pageList);
					break;
				case "appleReceiptRegProc":
					if (member != null) {
						if (!member.has("receipts")) member.put("receipts", new JSONArray());
						member.getJSONArray("receipts").put(q.get("recptNo"));
					}
					answer.put("result", member == null ? "fail" : "success");
					break;
				case "membersBarcode":
					if (member == null) {
						send(ex, 404, "text/plain", new byte[0], null);
					} else {
						send(ex, 200, "image/png", barcodePng(member.getString("barcodeNo")), null);
					}
					return;
				case "widget":
					answer.put("resultCode", "0000");
					if (member != null) {
						for (String key : new String[]{"storeNm", "startTime", "endTime", "membersCardNo", "saleCoupon", "mileage", "barcodeNo"}) {
							answer.put(key, member.getString(key));
						}
					}
					break;
				case "lib":
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><lib><version>" + data.getJSONObject("version").getString("latest") + "</version></lib>";
					send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8), "libSession=" + acts.size() + "; Path=/");
					return;
				default:
					String html = "<html><head><title>AK PLAZA</title></head><body><p>" + path + "</p></body></html>";
					send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
					return;
			}
			send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
			} catch (Exception ignored) {
			}
		}
	}

	// "a=1&b=2" (or a Cookie header "a=1; b=2") as a map, decoded
	private static Map<String, String> split(String s, String separator) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null) return map;
		for (String pair : s.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim(), "UTF-8"));
		}
		return map;
	}

	private static byte[] barcodePng(String number) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 400, 100);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private static void send(HttpExchange ex, int code, String type, byte[] body, String cookie) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			// Headers.add would send "Set-cookie", which the JDK's HttpURLConnection (unlike Android's)
			// files under another key than the "Set-Cookie" the app reads: put the usual spelling.
			Field map = Headers.class.getDeclaredField("map");
			map.setAccessible(true);
			((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put("Set-Cookie", Collections.singletonList(cookie));
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
