// Stand-in for the WeChat SDK's BaseResp (the SDK is not served by any registry).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** 0 success, -1 error, -2 cancelled by the user. */
	public int errCode;

}
