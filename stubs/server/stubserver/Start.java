package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Part of the stand-in server: the start: app version (collect.getversions) and the home banners. */
class Start {

	static void register() {
		// The newest version on offer; its url goes without the scheme, the app puts "http://" before it.
		StubServer.on("collect.getversions", call -> {
			List<JSONObject> versions = StubServer.store.table("versions");
			if (versions.isEmpty()) {
				return StubServer.fail("1000", "暂无版本信息");
			}
			JSONObject newest = versions.get(versions.size() - 1);
			return StubServer.ok("result", new JSONObject().put("number", newest.getString("number"))
					.put("url", StubServer.url(newest.getString("url")).replaceFirst("^http://", "")));
		});
		// A bare array of the banners, their image and page as absolute addresses on this server.
		StubServer.on("banner/appGetAllBanner", call -> {
			JSONArray banners = new JSONArray();
			for (JSONObject banner : StubServer.store.table("banners")) {
				banners.put(new JSONObject().put("url", StubServer.url(banner.getString("url")))
						.put("link", StubServer.url(banner.getString("link"))));
			}
			return banners;
		});
	}
}
