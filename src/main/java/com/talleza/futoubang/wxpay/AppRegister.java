/*
 * Registers the app with WeChat using APP_ID each time this receiver gets a broadcast.
 */
package com.talleza.futoubang.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI wxapi= WXAPIFactory.createWXAPI(context, null);
	    // The API is created with a null ID, so the ID takes effect only here.
	    wxapi.registerApp(Constants.APP_ID);
	}

}
