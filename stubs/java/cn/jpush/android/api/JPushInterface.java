// Stand-in for the JPush SDK's JPushInterface (the SDK is not served by any registry).
// It pushes nothing: it only keeps the alias and answers the callback with success (0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static String alias;
	private static Set<String> tags = new HashSet<String>();

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAlias(Context context, String alias,
			TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			// Calls back at once on the caller's thread, unlike JPush, which answers later.
			callback.gotResult(0, alias, tags);
		}
	}

	/** The alias last set, for tests; null before any setAlias. */
	public static String getAlias() {
		return alias;
	}

}
