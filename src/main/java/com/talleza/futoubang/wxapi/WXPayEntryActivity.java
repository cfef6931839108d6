/*
 * Shows the outcome of a WeChat payment and decides where the user goes next. onCreate sets up the
 * result layout and passes the launching intent to the SDK, which calls back onResp. onResp turns
 * the response code into a message and stores it in PAY_FLAG. Both the back button and the back
 * image read PAY_FLAG: on success they close every activity and open the order list, and on error
 * or cancel they only close this screen.
 */
package com.talleza.futoubang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.wxpay.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView pay_text;
	private ImageView payresult_back;
	/**
	 * Holds 0 for success, 1 for error and 2 for cancel, and stays 0 until onResp sets it.
	 */
	int PAY_FLAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wxpay_result);
		pay_text = (TextView) findViewById(R.id.pay_text);
		payresult_back = (ImageView) findViewById(R.id.payresult_back);
		payresult_back.setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

		// The SDK reads the payment result from the intent and calls onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would still return the first intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		 
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only the codes 0, -1 and -2 are handled, and any other code leaves the text and the flag
		// unchanged.
		if (resp.errCode == 0) {
			pay_text.setText("支付结果：支付成功");
			PAY_FLAG = 0;
		} else if (resp.errCode == -1) {
			pay_text.setText("支付结果：支付错误");
			PAY_FLAG = 1;
		}
		if (resp.errCode == -2) {
			pay_text.setText("支付结果：取消支付");
			PAY_FLAG = 2;
		}
	}

	@Override
	public void onBackPressed() {
		switch (PAY_FLAG) {
		case 0:
			// The other activities are closed first, so the order screen starts without older
			// screens behind it.
			AppContext.getInstance().finishAllActivity();
			startActivity(new Intent(WXPayEntryActivity.this,
					WTY_MyOrderActivity.class));
			break;
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Same routing as onBackPressed, applied when the back image is tapped.
		switch (PAY_FLAG) {
		case 0:
			AppContext.getInstance().finishAllActivity();
			startActivity(new Intent(WXPayEntryActivity.this,
					WTY_MyOrderActivity.class));
			break;
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
	}
}
