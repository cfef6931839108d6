// Stand-in for the WeChat SDK's IWXAPI implementation (the SDK is not served by any registry).
// Nothing reaches WeChat: registerApp and sendReq only answer true, and handleIntent reads a pay
// result from the intent's extra "_wxapi_baseresp_errcode" (int).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXApiStandIn implements IWXAPI {

	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	WXApiStandIn(String appId) {
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null) {
			return false;
		}
		Bundle extras = intent.getExtras();
		if (extras == null || !extras.containsKey(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = extras.getInt(EXTRA_ERRCODE);
		handler.onResp(resp);
		return true;
	}

}
