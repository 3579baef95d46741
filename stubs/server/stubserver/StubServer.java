/*
 * Stand-in for the app's server (Constants.BASE_URL + "v0.2/...") and for the HTTP DNS service
 * that HostUtils asks, neither of which can be reached here: a small working server on the JDK's
 * HTTP server, on a loopback port, used by the tests and the README's start command.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server (Constants.BASE_URL + "v0.2/...") and its HTTP DNS service
 * (HostUtils.dnsServer), on the JDK's own HTTP server. Neither is served anywhere here. Every API
 * reply is {code, message, data} as BaseNetwork parses it, worked out from what was sent and what
 * the server holds; every reply carries two Set-Cookie headers.
 */
public class StubServer {

	/** Seconds the HTTP DNS answers give as TTL. */
	public int dnsTtl = 60;
	/** DES key of the enterprise HTTP DNS path; the app's HostUtils holds the same one. */
	public String dnsKey = "YOUR_KEY";

	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	static final String[] COLORS = { "红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色" };
	static final int NEWEST_VERSION_CODE = 2;
	static final String NEWEST_VERSION_NAME = "1.1";

	private final HttpServer server;
	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, List<String>> received = new HashMap<String, List<String>>();
	private final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Long> lastSeen = new HashMap<String, Long>();
	private final Map<String, Set<Long>> unlocked = new HashMap<String, Set<Long>>();
	private final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> crashLogs = new ArrayList<Map<String, String>>();
	private final Map<Long, Integer> downloads = new HashMap<Long, Integer>();
	/** The wallpapers each device has reported downloaded: they are its own now, and locked no more. */
	private final Map<String, Set<Long>> downloaded = new HashMap<String, Set<Long>>();
	private int requests;

	private StubServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on 127.0.0.1 on a free port. */
	public static StubServer start() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			final StubServer stub = new StubServer(http);
			http.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					stub.handle(exchange);
				}
			});
			http.start();
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "http://127.0.0.1:PORT/", the value for Constants.BASE_URL. */
	public String baseUrl() {
		return "http://" + dnsAddress() + "/";
	}

	/** "127.0.0.1:PORT", the value for HostUtils.dnsServer. */
	public String dnsAddress() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** Bodies (or query strings) received for method and path ("v0.2/share"), in order. */
	public List<String> received(String method, String path) {
		synchronized (received) {
			List<String> list = received.get(method.toUpperCase() + " " + path);
			return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod().toUpperCase();
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		String query = exchange.getRequestURI().getRawQuery();
		String body = read(exchange.getRequestBody());
		synchronized (received) {
			List<String> list = received.get(method + " " + path);
			if (list == null) {
				received.put(method + " " + path, list = new ArrayList<String>());
			}
			list.add(body.length() > 0 ? body : (query == null ? "" : query));
		}
		Map<String, String> params = form(query);
		params.putAll(form(body));
		String device = params.containsKey("deviceId") ? params.get("deviceId")
				: exchange.getRequestHeaders().getFirst("deviceId");
		requests++;
		exchange.getResponseHeaders().add("Set-Cookie", "session=" + Math.abs(("" + device).hashCode()) + "; Path=/");
		exchange.getResponseHeaders().add("Set-Cookie", "visits=" + requests + "; Path=/");
		try {
			if (path.equals("d")) {
				send(exchange, 200, "text/plain", dns(params).getBytes("UTF-8"));
			} else if (path.startsWith("files/")) {
				byte[] file = path.endsWith(".png") ? placeholderPng(path) : placeholderFile(path);
				// "Range: bytes=N-" (a resumed download) gets the rest of the file from byte N
				String range = exchange.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
				if (from > 0) {
					exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
				}
				send(exchange, from > 0 ? 206 : 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
						Arrays.copyOfRange(file, from, file.length));
			} else {
				Object[] reply = api(method + " " + path, params, device);
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("code", reply[0]);
				json.put("message", reply[1]);
				json.put("data", reply[2]);
				int status = reply[0].equals(404) && reply[2] == null ? 404 : 200;
				send(exchange, status, "application/json; charset=UTF-8", mapper.writeValueAsBytes(json));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** A file of 1 MiB that starts with its own path, large enough for a download to show progress. */
	private static byte[] placeholderFile(String path) throws IOException {
		byte[] text = ("placeholder " + path).getBytes("UTF-8");
		return Arrays.copyOf(text, 1024 * 1024);
	}

	/** Returns {code, message, data}; code 404 with null data is also the HTTP status. */
	private Object[] api(String call, Map<String, String> params, String device) throws Exception {
		if (device != null) {
			lastSeen.put(device, System.currentTimeMillis());
		}
		if (call.equals("POST v0.2/device")) {
			Map<String, String> info = record(device);
			info.putAll(params);
			return ok(info);
		} else if (call.equals("POST v0.2/users/live")) {
			record(device);
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			long since = System.currentTimeMillis() - 10 * 60 * 1000;
			long userId = 0;
			for (String id : devices.keySet()) {
				userId++;
				if (lastSeen.containsKey(id) && lastSeen.get(id) >= since) {
					Map<String, Object> user = new LinkedHashMap<String, Object>();
					user.put("userId", userId);
					user.put("nickName", "用户" + userId);
					user.put("userExp", sharesOf(id));
					user.put("createTime", devices.get(id).get("createTime"));
					users.add(user);
				}
			}
			return ok(Collections.singletonMap("userList", users));
		} else if (call.equals("POST v0.2/users/bind")) {
			if (isBlank(params.get("xiaomiId"))) {
				return new Object[] { 400, "xiaomiId 不能为空", new HashMap<String, Object>() };
			}
			record(device).put("xiaomiId", params.get("xiaomiId"));
			return ok(new HashMap<String, Object>());
		} else if (call.equals("GET v0.2/backgrounds")) {
			List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
			int threshold = 0;
			for (long id = 1; id <= 3; id++) {
				if (downloaded.containsKey(device) && downloaded.get(device).contains(id)) {
					continue;
				}
				Map<String, Object> image = wallpaper(id, device);
				if (!(Boolean) image.get("isUnlocked") && (threshold == 0 || (Integer) image.get("threshold") < threshold)) {
					threshold = (Integer) image.get("threshold");
				}
				images.add(image);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("lockedImageList", images);
			data.put("lockedImageThreshold", threshold);
			return ok(data);
		} else if (call.equals("PUT v0.2/backgrounds")) {
			long id = parseLong(params.get("imageId"));
			if (id < 1 || id > 3) {
				return new Object[] { 404, "壁纸不存在", new HashMap<String, Object>() };
			}
			if ("unlock".equals(params.get("imageAction"))) {
				Set<Long> ids = unlocked.get(device);
				if (ids == null) {
					unlocked.put(device, ids = new HashSet<Long>());
				}
				// The device's confirmed shares, less what its earlier unlocks took, must cover this one.
				int left = sharesOf(device);
				for (long earlier : ids) {
					left -= threshold(earlier);
				}
				if (!ids.contains(id) && threshold(id) > left) {
					return new Object[] { 403, "分享次数不够，还不能解锁这张壁纸", new HashMap<String, Object>() };
				}
				ids.add(id);
			} else if ("download".equals(params.get("imageAction"))) {
				if ("true".equals(params.get("isSuccess"))) {
					downloads.put(id, downloads.containsKey(id) ? downloads.get(id) + 1 : 1);
					if (!downloaded.containsKey(device)) {
						downloaded.put(device, new HashSet<Long>());
					}
					downloaded.get(device).add(id);
				}
			} else {
				return new Object[] { 400, "未知的操作: " + params.get("imageAction"), new HashMap<String, Object>() };
			}
			return ok(Collections.singletonMap("lockedImageList", Arrays.asList(wallpaper(id, device))));
		} else if (call.equals("POST v0.2/feedbacks")) {
			if (isBlank(params.get("content")) || isBlank(params.get("contact"))) {
				return new Object[] { 400, "吐槽内容和联系方式都要填写哦", new HashMap<String, Object>() };
			}
			feedbacks.add(params);
			return ok(new HashMap<String, Object>());
		} else if (call.equals("POST v0.2/crashlogs")) {
			crashLogs.add(params);
			return ok(Collections.singletonMap("count", crashLogs.size()));
		} else if (call.equals("GET v0.2/share")) {
			return ok(shareTemplate());
		} else if (call.equals("POST v0.2/share")) {
			params.put("deviceId", device);
			shares.add(params);
			Map<String, Object> data = shareTemplate();
			data.put("userExp", sharesOf(device));
			return ok(data);
		} else if (call.equals("GET v0.2/update")) {
			int sent = (int) parseLong(params.get("versionCode"));
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			if (sent < NEWEST_VERSION_CODE) {
				info.put("versionCode", NEWEST_VERSION_CODE);
				info.put("updateContent", "版本 " + NEWEST_VERSION_NAME + " 已发布（当前 " + params.get("versionName") + "）");
				info.put("updateUrl", baseUrl() + "files/update/nanajiang-" + NEWEST_VERSION_CODE + ".apk");
			} else {
				info.put("versionCode", sent);
				info.put("updateContent", "已是最新版本");
			}
			info.put("isForce", false);
			return ok(info);
		} else if (call.equals("GET v0.2/constellation")) {
			return ok(Collections.singletonMap("constellationList", constellation(new Date())));
		} else if (call.equals("GET v0.2/notification")) {
			Map<String, Object> notification = new LinkedHashMap<String, Object>();
			notification.put("notificationTitle", "欢迎回来");
			notification.put("notificationContent", "已有 " + devices.size() + " 台设备和娜娜酱在一起");
			notification.put("notificationButtonType", "single");
			notification.put("notificationUrl", baseUrl() + "files/notification.html");
			return ok(notification);
		}
		return new Object[] { 404, "no such call: " + call, null };
	}

	private static Object[] ok(Object data) {
		return new Object[] { 200, "OK", data };
	}

	private Map<String, String> record(String device) {
		Map<String, String> info = devices.get(device);
		if (info == null) {
			devices.put(device, info = new LinkedHashMap<String, String>());
			info.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		return info;
	}

	private int sharesOf(String device) {
		int count = 0;
		for (Map<String, String> share : shares) {
			if (String.valueOf(device).equals(share.get("deviceId"))) {
				count++;
			}
		}
		return count;
	}

	/** Shares that unlocking a wallpaper takes: 0, 2 and 4. */
	private static int threshold(long id) {
		return (int) id * 2 - 2;
	}

	private Map<String, Object> wallpaper(long id, String device) {
		Map<String, Object> image = new LinkedHashMap<String, Object>();
		image.put("imageId", id);
		image.put("imageUrl", baseUrl() + "files/wallpaper/" + id + ".png");
		image.put("threshold", threshold(id));
		image.put("unlockAction", id == 1 ? "free" : "share");
		image.put("isUnlocked", id == 1 || (unlocked.containsKey(device) && unlocked.get(device).contains(id)));
		image.put("cutInPosition", (int) id - 1);
		return image;
	}

	private Map<String, Object> shareTemplate() {
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("shareTitle", "娜娜酱在等你");
		share.put("shareContent", "已经分享了 " + shares.size() + " 次，快来领养你的专属女仆");
		share.put("shareUrl", baseUrl() + "files/share.html");
		share.put("shareImageUrl", baseUrl() + "files/share.png");
		return share;
	}

	/** The twelve signs' fortunes for the day, derived from the date. */
	static List<Map<String, Object>> constellation(Date day) {
		String date = new SimpleDateFormat("yyyyMMdd").format(day);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < SIGNS.length; i++) {
			Random random = new Random(Long.parseLong(date) * 31 + i);
			Map<String, Object> sign = new LinkedHashMap<String, Object>();
			sign.put("name", SIGNS[i]);
			int all = 40 + random.nextInt(61);
			sign.put("all", all + "%");
			sign.put("color", COLORS[random.nextInt(COLORS.length)]);
			sign.put("health", (40 + random.nextInt(61)) + "%");
			sign.put("love", (40 + random.nextInt(61)) + "%");
			sign.put("money", (40 + random.nextInt(61)) + "%");
			sign.put("number", 1 + random.nextInt(9));
			sign.put("qfriend", SIGNS[random.nextInt(SIGNS.length)]);
			sign.put("work", (40 + random.nextInt(61)) + "%");
			sign.put("summary", SIGNS[i] + "今日综合运势" + (all >= 70 ? "不错" : "平平") + "，幸运数字是" + sign.get("number") + "。");
			list.add(sign);
		}
		return list;
	}

	/** HTTP DNS: "ip;ip,ttl" from a real lookup of dn; the enterprise path (id given) is DES hex both ways. */
	private String dns(Map<String, String> params) throws Exception {
		boolean enterprise = params.containsKey("id");
		String host = params.get("dn");
		if (enterprise) {
			host = new String(des(Cipher.DECRYPT_MODE, hex(host)), "UTF-8");
		}
		StringBuilder ips = new StringBuilder();
		try {
			for (InetAddress address : InetAddress.getAllByName(host)) {
				if (address instanceof Inet4Address && ips.indexOf(address.getHostAddress()) < 0) {
					ips.append(ips.length() > 0 ? ";" : "").append(address.getHostAddress());
				}
			}
		} catch (IOException e) {
			return "";
		}
		if (ips.length() == 0) {
			return "";
		}
		String answer = ips + "," + dnsTtl;
		if (!enterprise) {
			return answer;
		}
		StringBuilder hexAnswer = new StringBuilder();
		for (byte b : des(Cipher.ENCRYPT_MODE, answer.getBytes("UTF-8"))) {
			hexAnswer.append(String.format("%02x", b));
		}
		return hexAnswer.toString();
	}

	private byte[] des(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(dnsKey.getBytes("UTF-8"), "DES"));
		return cipher.doFinal(input);
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** A small solid PNG whose colour follows the file name. */
	private static byte[] placeholderPng(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text != null && text.length() > 0) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer stub = start();
		System.out.println(stub.baseUrl());
		System.out.println("HTTP DNS: " + stub.dnsAddress());
		Thread.currentThread().join();
	}
}
