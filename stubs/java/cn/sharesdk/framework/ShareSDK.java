// Stand-in for ShareSDK's ShareSDK class (the SDK is not served by any registry).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, unlike ShareSDK, which sets itself up.
	 */
	public static void initSDK(Context context) {
	}

}
