package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had: a small working replacement on 127.0.0.1,
 * written from what the client sends and reads (shared API notes). It listens on the port of the
 * setting futoubang.base_ip (the same setting that points ConstantValue.BASE_IP at it), serves every
 * path both as /PATH and /YY/PATH, keeps in a Store what users create through the app, and loads its
 * catalogue data from the seed files in stubs/server/seed. SMS codes it "sends" go to its log.
 *
 * Handlers are registered per area (Start, Accounts, Finding, Booking, Appointments, Profiles, Classes):
 * key "action.method" for the "X!request.action" form posts (field data = {"method","params","token"}),
 * otherwise the path itself (e.g. "banner/appGetAllBanner"). A handler returns a JSONObject or JSONArray
 * (sent as JSON), a String (sent as text) or a byte[] (sent as an image).
 */
public class StubServer {

	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	private static final String SERVER_KEY = "futoubang.stubserver";
	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public static Store store;
	private static HttpServer server;

	public static void on(String key, Handler handler) {
		handlers.put(key, handler);
	}

	/** The base URL, as the app sees it: the futoubang.base_ip setting. */
	public static String baseUrl() {
		return System.getProperty("futoubang.base_ip", "http://127.0.0.1:18080/");
	}

	/** An absolute URL on this server for a path such as "images/banner1.png". */
	public static String url(String path) {
		return baseUrl() + path;
	}

	/** Starts the server once per class loader, with a fresh store from the seed files. */
	public static synchronized void start() throws Exception {
		reset();
		if (server != null) {
			return;
		}
		// A server left by another Robolectric sandbox (another class loader) holds the port: stop it.
		Object old = System.getProperties().get(SERVER_KEY);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		Start.register();
		Accounts.register();
		Finding.register();
		Booking.register();
		Appointments.register();
		Profiles.register();
		Classes.register();
		URI base = URI.create(baseUrl());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		server.createContext("/", StubServer::exchange);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.getProperties().put(SERVER_KEY, server);
		log("stand-in server listening on " + baseUrl());
	}

	/** Forgets everything users created: the store is loaded again from the seed files. */
	public static synchronized void reset() throws Exception {
		store = Store.load(new File(stubsDir(), "seed"));
		log.clear();
	}

	static File stubsDir() {
		return new File(System.getProperty("futoubang.stubs", "stubs/server"));
	}

	public static void log(String line) {
		log.add(line);
		System.out.println("[stub server] " + line);
	}

	/** What the server has written to its log (SMS codes among it). */
	public static List<String> log() {
		return new ArrayList<String>(log);
	}

	private static void exchange(HttpExchange exchange) {
		try {
			Call call = Call.read(exchange);
			Object answer;
			Handler handler = handlers.get(call.key);
			if (handler == null && call.path.startsWith("upload/")) {
				handler = handlers.get("upload/");
			}
			if (handler == null && (call.path.startsWith("images/") || call.path.startsWith("pages/"))) {
				answer = Files.readAllBytes(new File(stubsDir(), call.path).toPath());
			} else if (handler == null) {
				log("no handler for " + call.key);
				send(exchange, 404, "text/plain;charset=UTF-8", ("no such method: " + call.key).getBytes("UTF-8"));
				return;
			} else {
				synchronized (StubServer.class) {
					answer = handler.handle(call);
				}
			}
			if (answer instanceof byte[]) {
				send(exchange, 200, call.path.endsWith(".html") ? "text/html;charset=UTF-8" : "image/png", (byte[]) answer);
			} else if (answer instanceof JSONObject || answer instanceof JSONArray) {
				send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
			} else {
				send(exchange, 200, "text/html;charset=UTF-8", String.valueOf(answer).getBytes("UTF-8"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// Envelopes of the "data" endpoints: {"status":{"code","msg"},"result"/"resultArray"...}.

	public static JSONObject ok() throws Exception {
		return fail("200", "成功");
	}

	public static JSONObject ok(String key, Object value) throws Exception {
		return ok().put(key, value);
	}

	public static JSONObject fail(String code, String msg) throws Exception {
		return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg));
	}

	/** The answer to a call that needs a logged-in user and has no valid token. */
	public static JSONObject notLoggedIn() throws Exception {
		return fail("1022", "用户未登录或Token已失效，请重新登录");
	}
}
