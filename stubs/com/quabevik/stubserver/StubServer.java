// Stands in for the shop's API and resource servers (www.appstore.example, appstore.example, www.store.example,
// www.videostore.example, www.vrstore.example, api.vireo.example, www.quabevik.com; ports 80 and 8080).
// Works from the data file next to it: lists page through it, users, comments and likes are kept in memory.
// Feedback and uploaded faces are kept in memory too; handles and the forum/shop pages come from the data file.
package com.quabevik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {

	public static final String DATA = "stubs/com/quabevik/stubserver/data.json";

	private static final String RES = "http://www.appstore.example:8080/Store_App_Resource/";

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	/** Banner pictures: the data's "advert" gives how many each directory has. */
	private static final Pattern ADVERT = Pattern.compile("/Store_App_Resource/(.+)/advert/(\\d+)\\.jpg");

	/** Every .apk download is this minimal package (a manifest built with aapt), so it can be opened as one. */
	private static byte[] apk;

	private static JSONObject db;

	/** Path of each downloadable file the data names, with its size in bytes. */
	private static final Map<String, Long> files = new HashMap<String, Long>();

	/** Pictures uploaded (faces), by path. */
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Folders whose pictures are served: every folder the data names (an item's own among them) and each online video's. */
	private static final Set<String> folders = new HashSet<String>();

	/** Starts the server once per JVM (a system property marks it, as each Robolectric sandbox has its own copy of this class). */
	public static synchronized void start() {
		if (System.getProperty("stubserver.started") != null)
			return;
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
			apk = Files.readAllBytes(Paths.get(DATA).resolveSibling("sample.apk"));
			name("game", "Game", ".apk");
			name("software", "Software", ".apk");
			name("movie", "Movie", ".mp4");
			name("video", "Video", ".mp4");
			index(db.getJSONObject("version"));
			for (Matcher m = Pattern.compile(Pattern.quote(RES) + "([^\"]*/)").matcher(db.toString().replace("\\/", "/")); m.find();)
				folders.add(URI.create(RES + m.group(1)).getPath());
			for (int port : new int[] { 80, 8080 }) {
				HttpServer server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("www.appstore.example"), port), 0);
				server.createContext("/", new StubServer());
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
			System.setProperty("stubserver.started", "1");
		} catch (Exception e) {
			throw new RuntimeException("stub server did not start", e);
		}
	}

	/** Gives every row of a list its icon and download address, and indexes the download. */
	private static void name(String list, String dir, String ext) throws JSONException {
		JSONArray rows = db.getJSONArray(list);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String base = RES + dir + "/" + row.getInt("id") + "/";
			row.put("icon", base + "icon.png").put("downurl", base + row.getInt("id") + ext);
			if (!row.has("format_classify")) // the later version names the saved file by it
				row.put("format_classify", ext.substring(1));
			if (row.has("classify")) // an online video's pictures: MovieOnline/0_Game (game videos) or 1_Film (films)
				folders.add(URI.create(RES + "MovieOnline/" + (row.getInt("classify") == 1 ? "1_Film/" : "0_Game/") + row.getInt("id") + "/").getPath());
			index(row);
		}
	}

	private static void index(JSONObject row) throws JSONException {
		String path = URI.create(row.getString("downurl")).getPath();
		files.put(path, path.endsWith(".apk") ? apk.length : row.optLong("soft_size", row.optLong("video_size")));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceAll("/+", "/");
		try {
			if (path.startsWith("/Store_App_Resource/")) {
				file(ex, path);
				return;
			}
			Map<String, String> p = params(ex);
			Object out = null;
			synchronized (StubServer.class) {
				if (path.startsWith("/api/gameapi/"))
					out = api(path.substring("/api/gameapi/".length()), p);
				else if (path.equals("/Store_App_Store/Store_App_Store") && "search".equals(p.get("operate")))
					out = search(p.containsKey("keywords") ? p.get("keywords") : "");
			}
			// the forum and the shop links' pages
			if (out == null && db.getJSONObject("pages").has(path)) {
				send(ex, 200, "text/html; charset=utf-8", db.getJSONObject("pages").getString(path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (out == null)
				send(ex, 404, "text/plain", new byte[0]);
			else
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Object api(String name, Map<String, String> p) throws JSONException {
		JSONArray users = db.getJSONArray("users"), comments = db.getJSONArray("comments");
		switch (name) {
			case "game":
			case "software":
				return list(db.getJSONArray(name), p);
			case "movie": // JSON.get_movie sends the classify as num and the page number (1, 2, ...) of 10 rows each
				p.put("classify", p.get("num"));
				p.put("num", "10");
				p.put("page", String.valueOf((Integer.parseInt(p.get("page")) - 1) * 10));
				return list(db.getJSONArray("movie"), p);
			case "movieonline":
			case "moviecontent":
				return list(db.getJSONArray("movie"), p);
			case "gamecontent":
				return content("game", p.get("id"), "p1.jpg", "p2.jpg", "p3.jpg");
			case "softwarecontent":
				return content("software", p.get("id"), "p1.jpg", "p2.jpg", "p3.jpg");
			case "movieonlinecontent":
				return content("movie", p.get("id"), "bimg.jpg", "mimg.jpg", "simg.jpg");
			case "getcomment": {
				JSONArray out = new JSONArray();
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					if (!c.optString("fid").equals(p.get("id")))
						continue;
					JSONObject u = find(users, "id", c.getString("uid"));
					out.put(new JSONObject().put("id", c.get("id")).put("contents", c.get("contents"))
							.put("time", c.get("time")).put("zan", c.get("zan"))
							.put("nickname", u != null ? u.getString("nickname") : c.getString("uid"))
							.put("face", u != null ? u.getString("face") : RES + "Face/0.png"));
				}
				return reply(0, "ok", out);
			}
			case "comment": {
				if (!p.containsKey("fid") || !p.containsKey("contents"))
					return reply(10001, "fid and contents are needed", null);
				JSONObject c = new JSONObject().put("id", comments.length() + 1).put("fid", p.get("fid"))
						.put("uid", p.containsKey("uid") ? p.get("uid") : "").put("contents", p.get("contents"))
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("zan", 0);
				comments.put(c);
				return reply(0, "ok", c);
			}
			case "commentzan": {
				JSONObject c = find(comments, "id", p.get("id"));
				if (c == null)
					return reply(20001, "no such comment", null);
				c.put("zan", c.getInt("zan") + 1);
				return reply(0, "ok", c);
			}
			case "login": {
				JSONObject u = find(users, "account", p.get("account"));
				if (u == null) // the later version signs in with the phone number
					u = find(users, "tel", p.get("account"));
				if (u == null || !u.getString("password").equals(p.get("password")))
					return reply(10001, "wrong account or password", null);
				return reply(0, "ok", u);
			}
			case "regist": {
				if (!p.containsKey("account") && p.containsKey("code")) // the later version: tel, password, code, zone
					return registByPhone(users, p);
				String account = p.get("account"), password = p.get("password");
				if (account == null || account.isEmpty() || password == null || password.isEmpty())
					return reply(10001, "account and password are needed", null);
				if (find(users, "account", account) != null || find(users, "tel", p.get("tel")) != null)
					return reply(30001, "account or phone is taken", null);
				JSONObject u = new JSONObject().put("id", users.length() + 1).put("account", account)
						.put("password", password).put("tel", p.get("tel")).put("email", p.get("email"))
						.put("face", RES + "Face/0.png").put("nickname", account).put("age", "0").put("signature", "");
				users.put(u);
				return reply(0, "ok", u);
			}
			case "resetpassword": {
				JSONObject u = find(users, "tel", p.get("tel"));
				if (u == null)
					return reply(10002, "no user with this phone", null);
				if (!smsCode(p.get("tel")).equals(p.get("code")))
					return reply(10003, "wrong verification code", null);
				if (p.get("password") == null || p.get("password").isEmpty())
					return reply(10001, "a password is needed", null);
				return reply(0, "ok", u.put("password", p.get("password")));
			}
			case "editmyself": {
				JSONObject u = find(users, "id", p.get("id"));
				if (u == null)
					return reply(10001, "no such user", null);
				for (String k : new String[] { "nickname", "signature", "age" })
					if (p.containsKey(k))
						u.put(k, p.get(k));
				return reply(0, "ok", u);
			}
			case "versiontable":
				return reply(0, "ok", db.getJSONObject("version"));
			case "MessagePush":
				return reply(0, "ok", db.getJSONObject("push"));
			case "GameContentByPackage":
				return config("game", p.get("package"));
			case "SoftwareContentByPackage":
				return config("software", p.get("package"));
			// the later version's videos: the list by classify, screen type (doublescreen) and type, the types, a video's content and the videos like it
			case "videolist": {
				JSONArray rows = db.getJSONArray("video"), out = new JSONArray();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					if (matches(p.get("doublescreen"), row.optString("doublescreen")) && matches(p.get("type"), row.optString("type")))
						out.put(row);
				}
				JSONObject page = list(out, p);
				return page.getJSONArray("data").length() > 0 || !p.containsKey("page") || p.get("page").equals("0") ? page : null; // past the end: not found
			}
			case "movietype":
			case "videotype":
				return reply(0, "ok", db.getJSONArray(name));
			case "videocontent":
				return content("video", p.get("id"), "p1.jpg", "p2.jpg", "p3.jpg");
			case "videorelated": {
				JSONArray rows = db.getJSONArray("video"), out = new JSONArray();
				JSONObject video = find(rows, "id", p.get("id"));
				if (video == null)
					return reply(20001, "no such id", null);
				for (int i = 0; i < rows.length() && out.length() < 6; i++)
					if (rows.getJSONObject(i).getInt("classify") == video.getInt("classify") && rows.getJSONObject(i) != video)
						out.put(rows.getJSONObject(i));
				return reply(0, "ok", out);
			}
			// the hub's settings screens: feedback is kept, a face upload is stored and its address answered,
			// handles of a game (gethandle followed by the game's id) and of a user
			case "feedback":
				db.getJSONArray("feedback").put(new JSONObject().put("tel", p.get("tel")).put("cont", p.get("cont")));
				return reply(0, "ok", null);
			case "updateface": {
				JSONObject u = find(users, "id", p.get("id"));
				if (u == null || p.get("face") == null)
					return reply(10001, "no such user", null);
				String face = RES + "Face/" + u.get("id") + "_" + (uploads.size() + 1) + ".jpg";
				uploads.put(URI.create(face).getPath(), java.util.Base64.getDecoder().decode(p.get("face")));
				u.put("face", face);
				return reply(0, "ok", face);
			}
			case "getuserhandles":
				return reply(0, "ok", handles("userid", p.get("userid")));
			default:
				return name.startsWith("gethandle") ? reply(0, "ok", handles("gameid", name.substring("gethandle".length()))) : null;
		}
	}

	/** The verification code that the SMS stand-in (cn.smssdk.SMSSDK, which sends no SMS) stands for: the phone's last four digits. */
	private static String smsCode(String tel) {
		return tel == null || tel.length() < 4 ? "" : tel.substring(tel.length() - 4);
	}

	/** Registers a phone whose verification code is right; the phone is also the new user's account. */
	private static JSONObject registByPhone(JSONArray users, Map<String, String> p) throws JSONException {
		String tel = p.get("tel"), password = p.get("password");
		if (tel == null || tel.isEmpty() || password == null || password.isEmpty())
			return reply(10001, "phone and password are needed", null);
		if (!smsCode(tel).equals(p.get("code")))
			return reply(10003, "wrong verification code", null);
		if (find(users, "tel", tel) != null || find(users, "account", tel) != null)
			return reply(30001, "phone is taken", null);
		JSONObject u = new JSONObject().put("id", users.length() + 1).put("account", tel).put("password", password)
				.put("tel", tel).put("email", "").put("face", RES + "Face/0.png").put("nickname", tel).put("age", "0")
				.put("signature", "");
		users.put(u);
		return reply(0, "ok", u);
	}

	/** Whether a filter is unset (absent or empty) or the value is the one it asks for. */
	private static boolean matches(String filter, String value) {
		return filter == null || filter.isEmpty() || filter.equals(value);
	}

	/** The handles of the data whose key has this value. */
	private static JSONArray handles(String key, String value) throws JSONException {
		JSONArray rows = db.getJSONArray("handles"), out = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(key).equals(value))
				out.put(rows.getJSONObject(i));
		return out;
	}

	/** What the server holds now under a key of its data (the feedback it received, its users, ...). */
	public static synchronized JSONArray rows(String key) throws JSONException {
		return db.getJSONArray(key);
	}

	/** num rows from offset page (the callers step page by num), of one classify when one is asked for. */
	private static JSONObject list(JSONArray rows, Map<String, String> p) throws JSONException {
		int num = p.containsKey("num") ? Integer.parseInt(p.get("num")) : 10;
		int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
		String classify = p.get("classify");
		JSONArray out = new JSONArray();
		for (int i = 0, n = 0; i < rows.length() && out.length() < num; i++) {
			JSONObject row = rows.getJSONObject(i);
			if (classify != null && !classify.equals(row.optString("classify", classify)))
				continue;
			if (n++ >= page)
				out.put(row);
		}
		return reply(0, "ok", out);
	}

	private static JSONObject content(String list, String id, String... pics) throws JSONException {
		JSONObject row = find(db.getJSONArray(list), "id", id);
		if (row == null)
			return reply(20001, "no such id", null);
		String icon = row.getString("icon");
		JSONArray pic = new JSONArray();
		for (String name : pics)
			pic.put(icon.substring(0, icon.lastIndexOf('/') + 1) + name);
		JSONObject cont = new JSONObject().put("id", row.get("id")).put("text", row.get("text")).put("downurl", row.get("downurl"));
		return reply(0, "ok", new JSONObject().put("cont", cont).put("pic", pic));
	}

	/** The app config of a package that the list holds; 20001 otherwise. */
	private static JSONObject config(String list, String pkg) throws JSONException {
		JSONObject c = pkg == null ? null : db.getJSONObject("config").optJSONObject(pkg);
		if (c == null || find(db.getJSONArray(list), "package_name", pkg) == null)
			return reply(20001, "no config for this package", null);
		return reply(0, "ok", c);
	}

	/** [{operate}, {get_operate: software}, rows..., {get_operate: game}, rows..., {get_operate: movie}, rows...] */
	private static JSONArray search(String keywords) throws JSONException {
		JSONArray out = new JSONArray().put(new JSONObject().put("operate", "search"));
		for (String list : new String[] { "software", "game", "movie" }) {
			out.put(new JSONObject().put("get_operate", list));
			JSONArray rows = db.getJSONArray(list);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.optString("app_name", row.optString("title")).toLowerCase().contains(keywords.toLowerCase()))
					out.put(row);
			}
		}
		return out;
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(key).equals(value))
				return rows.getJSONObject(i);
		return null;
	}

	private static JSONObject reply(int errno, String errmsg, Object data) throws JSONException {
		return new JSONObject().put("errno", errno).put("errmsg", errmsg).put("data", data);
	}

	/** Images are plain placeholders, only in the folders the data holds; downloads are generated bytes of the size the data gives, whole or by Range. */
	private static void file(HttpExchange ex, String path) throws IOException {
		String lower = path.toLowerCase();
		Matcher advert = ADVERT.matcher(path);
		boolean picture = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		if (uploads.containsKey(path)) {
			send(ex, 200, "image/jpeg", uploads.get(path));
			return;
		}
		if (advert.matches() ? Integer.parseInt(advert.group(2)) > db.optJSONObject("advert").optInt(advert.group(1))
				: picture && !folders.contains(path.substring(0, path.lastIndexOf('/') + 1))) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		if (picture) {
			send(ex, 200, "image/png", png(path.hashCode() & 0xffffff));
			return;
		}
		Long size = files.get(path);
		if (size == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		boolean part = m != null && m.matches();
		long from = part ? Long.parseLong(m.group(1)) : 0;
		long to = part && !m.group(2).isEmpty() ? Math.min(size - 1, Long.parseLong(m.group(2))) : size - 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		byte[] body = new byte[(int) (to - from + 1)];
		for (int i = 0; i < body.length; i++)
			body[i] = path.endsWith(".apk") ? apk[(int) (from + i)] : (byte) ((from + i) % 251);
		if (part)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		send(ex, part ? 206 : 200, "application/octet-stream", body);
	}

	/** A 64x64 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		int w = 64, line = w * 3 + 1;
		byte[] raw = new byte[w * line];
		for (int i = 0; i < raw.length; i++)
			raw[i] = i % line == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((i % line - 1) % 3)));
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Form fields of the query and of a url-encoded body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0;)
			body.write(buf, 0, n);
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.getResponseHeaders().set("Content-Type", type);
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head)
			ex.getResponseBody().write(body);
		ex.close();
	}
}
