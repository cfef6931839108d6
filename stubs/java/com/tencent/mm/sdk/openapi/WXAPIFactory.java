// Stand-in for the WeChat SDK's WXAPIFactory (the SDK is not served by any registry).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(appId);
	}

}
