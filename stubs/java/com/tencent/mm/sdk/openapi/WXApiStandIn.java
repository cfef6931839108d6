// Stand-in for the WeChat SDK's IWXAPI implementation (the SDK is not served by any registry).
// Nothing reaches WeChat: registerApp keeps the app id, sendReq keeps the last request, and
// handleIntent reads a pay result from the intent's extras "_wxapi_baseresp_errcode" (int) and
// "_wxapi_baseresp_errstr" (String).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXApiStandIn implements IWXAPI {

	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";

	private String appId;
	private BaseReq lastReq;

	WXApiStandIn(String appId) {
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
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
		resp.errStr = extras.getString(EXTRA_ERRSTR);
		handler.onResp(resp);
		return true;
	}

	public String getAppId() {
		return appId;
	}

	public BaseReq getLastReq() {
		return lastReq;
	}

}
