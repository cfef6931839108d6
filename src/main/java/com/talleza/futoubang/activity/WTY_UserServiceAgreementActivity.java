/*
 * Shows a bundled HTML page in a WebView chosen by the "value" extra: 0, the default, loads the
 * user agreement, 1 the coupon explanation and 2 the advertising page, while any other value
 * closes the screen at once. onBack has the View-taking signature of an XML onClick handler.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;

public class WTY_UserServiceAgreementActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wty_activity_userservice_agreement);
		AppContext.getInstance().addActivity(this);
		WebView webView=(WebView)findViewById(R.id.webview);
		switch (getIntent().getIntExtra("value", 0)) {
		case 0:
			webView.loadUrl("file:///android_asset/userserviceagreement.html");
			break;
		case 1:
			webView.loadUrl("file:///android_asset/coupon_explain.html");
			break;
		case 2:
			webView.loadUrl("file:///android_asset/advertising.html");
			break;
		default:
			finish();
			break;
		}
	}
	public void onBack(View v){
		finish();
	}
}
