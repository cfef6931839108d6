/*
 * Sets a new password for the phone number passed in the launching Intent's "phone" extra. The
 * confirm button validates the two fields, then JsonCompre posts a "forgetpwd" request to the user
 * endpoint through FxcEngine. On status code "200" it calls AppContext's finishAllActivity and
 * opens LoginActivity; any other code shows the server's msg.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWord extends Activity implements BaseActivity {

	ImageView imageViewback, imageViewSure;
	EditText editTextNPassword, editTextNSPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_supdatepsw layout with its new and verify fields.
		setContentView(R.layout.activity_supdatepsw);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		imageViewback = (ImageView) findViewById(R.id.imageview_back);
		imageViewSure = (ImageView) findViewById(R.id.imageview_supdatepsw_commit);
		editTextNPassword = (EditText) findViewById(R.id.edittext_supdatepsw_new);
		editTextNSPassword = (EditText) findViewById(R.id.edittext_supdatepsw_verify);
	}

	@Override
	public void setListener() {
		imageViewback.setOnClickListener(this);
		imageViewSure.setOnClickListener(this);
	}

	@Override
	public void initDate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_supdatepsw_commit:
			// Length is counted in characters, so any six characters pass; the match test follows.
			if (editTextNPassword.getText().toString().length() != 6) {
				Toast.makeText(getApplicationContext(), "\u5bc6\u7801\u5fc5\u987b\u8bbe\u4e3a6\u4f4d\u6570\u5b57",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!editTextNPassword.getText().toString()
					.equals(editTextNSPassword.getText().toString())) {
				Toast.makeText(getApplicationContext(), "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_LONG).show();
				return;
			}
			// The confirmation field is sent, equal to the first after the check above.
			JsonCompre(getIntent().getStringExtra("phone"),
					editTextNSPassword.getText().toString());
			break;
		case R.id.imageview_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the "forgetpwd" request and its reply handler.
	 */
	private void JsonCompre(String registmobile, String password) {
		FxcEngine fxcEngine = new FxcEngine(ResetPassWord.this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),
								"\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\u6216\u65e0\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject json = new JSONObject(result);
							JSONObject status = json.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								Intent intent = new Intent(
										ResetPassWord.this,
										LoginActivity.class);
								Toast.makeText(getApplicationContext(),
										"\u4fee\u6539\u6210\u529f\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT)
										.show();
								// Tracked activities are closed before the login screen is
								// started.
								AppContext.getInstance().finishAllActivity();
								startActivity(intent);
							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// The body becomes {"method":"forgetpwd","params":{...}} in the form field "data", the
		// same envelope used at registration.
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("registmobile", registmobile);
			params.put("password", password);
			data.put("method", "forgetpwd");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
}
