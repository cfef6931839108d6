// Stand-in for the WeChat SDK's BaseReq (the SDK is not served by any registry).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

}
