package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in server: one request as the app sends it. The form posts of FxcEngine carry
 * the field data = {"method","params","token"}; the module calls carry plain form fields or a query
 * string; imageupload carries a multipart file.
 */
public class Call {

	public String path;
	public String key;
	public String method = "";
	public String token = "";
	public JSONObject params = new JSONObject();
	public final Map<String, String> form = new HashMap<String, String>();
	public final Map<String, String> query = new HashMap<String, String>();
	/** The file parts of a multipart post, by field name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static Call read(HttpExchange exchange) throws Exception {
		Call call = new Call();
		call.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^YY/", "");
		decode(exchange.getRequestURI().getRawQuery(), call.query);
		byte[] body = StubServer.readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			call.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			decode(new String(body, "UTF-8"), call.form);
		}
		String data = call.form.get("data");
		if (data != null && data.trim().startsWith("{")) {
			JSONObject json = new JSONObject(data);
			call.method = json.optString("method");
			call.token = json.optString("token");
			if (json.optJSONObject("params") != null) {
				call.params = json.getJSONObject("params");
			}
		}
		if (call.method.isEmpty() && call.query.containsKey("method")) {
			call.method = call.query.get("method");
		}
		if (call.token.isEmpty()) {
			call.token = call.arg("token");
		}
		call.key = call.path.endsWith("!request.action")
				? call.path.substring(0, call.path.indexOf('!')) + "." + call.method : call.path;
		return call;
	}

	/** A value the app sent: from params, else a form field, else the query string; "" when absent. */
	public String arg(String name) {
		if (params.has(name) && !params.isNull(name)) {
			return params.optString(name);
		}
		if (form.containsKey(name)) {
			return form.get(name);
		}
		return query.containsKey(name) ? query.get(name) : "";
	}

	/** The user that the token names, or null. */
	public JSONObject user() {
		return token.isEmpty() ? null : StubServer.store.find("users", "token", token);
	}

	private static void decode(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void multipart(byte[] body, String boundary) throws Exception {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			String field = name.find() ? name.group(1) : "file";
			if (head.contains("filename=")) {
				files.put(field, content.getBytes("ISO-8859-1"));
			} else {
				form.put(field, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}
}
