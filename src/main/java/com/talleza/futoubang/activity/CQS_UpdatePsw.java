/*
 * Changes the logged-in user's password. Pressing commit copies the three inputs into fields with
 * getPswString. Each must be exactly six characters long, and the new and confirmation values must
 * match, before updatePsw posts the "uppwd" request with the token. On code 200 a toast is shown,
 * and after two seconds LoginActivity is started and this screen finishes. The back button simply
 * finishes.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CQS_UpdatePsw extends Activity implements BaseActivity {

EditText editTextPrimaryPsw,editTextNewPsw,editTextVerifyPsw;
ImageView imageViewBack,imageViewCommit;
/**
 * Filled by getPswString on each commit. updatePsw reads oldPsw and newPsw, so getPswString must
 * run before it.
 */
String oldPsw,newPsw,verifyPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_supdatepsw);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack=(ImageView)findViewById(R.id.imageview_supdatepsw_back);
		imageViewCommit=(ImageView)findViewById(R.id.imageview_supdatepsw_commit);
		editTextPrimaryPsw=(EditText)findViewById(R.id.supdatepsw_edittext_primary);
		editTextNewPsw=(EditText)findViewById(R.id.supdatepsw_edittext_new);
		editTextVerifyPsw=(EditText)findViewById(R.id.supdatepsw_edittext_verify);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		imageViewCommit.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_supdatepsw_commit:
			getPswString();
			// Only the length is checked here. For example, "123456", "654321", "654321" reaches
			// updatePsw, while a five-character old password shows the length toast.
			if(oldPsw.length()==6&&newPsw.length()==6&&verifyPsw.length()==6){
				// The new and confirmation entries are compared only after all three lengths pass.
				// The old password is never compared to them.
				if(newPsw.equals(verifyPsw)){
					updatePsw();
				}else{
					Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "密码必须设置为6位数字", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageview_supdatepsw_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Sends {"token":…,"method":"uppwd","params":{"oldpassword":…,"newpassword":…}} as the form
	 * field "data" in a POST. The outcome is handled asynchronously in getResult.
	 */
	private void updatePsw() {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError e) {
						Toast.makeText(
								getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String datastring) {
						
						Log.i("chen", datastring);
						try {
							JSONObject jsonObject = new JSONObject(datastring);
							JSONObject status = jsonObject
									.getJSONObject("status");

							// Unlike the other screens, this reads the code with getInt, which
							// accepts 200 whether it arrives as a number or as the string "200".
							if (status.getInt("code") == 200) {
								Toast.makeText(getApplicationContext(), "保存成功，请重新登录",
										Toast.LENGTH_LONG).show();
								// After 2000 ms, LoginActivity is started and this screen is
								// finished, so the user has to log in again with the new password.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Intent intent = new Intent(CQS_UpdatePsw.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}, 2000);
								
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
		JSONObject object = new JSONObject();
		JSONObject result = new JSONObject();
		// If a put fails, the exception is only logged and the request is still sent with whatever
		// was added so far.
		try {

			result.put("token", AppContext.getInstance().getUserInfo()
					.getToken());
			result.put("method", "uppwd");
			object.put("oldpassword", oldPsw);
			object.put("newpassword", newPsw);
			result.putOpt("params", object);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";

		Map<String, String> params = new HashMap<String, String>();
		params.put("data", result.toString());

		fxcEngine.getData(url, params, Request.Method.POST);
		
	}

	private void getPswString(){
		oldPsw=editTextPrimaryPsw.getText().toString();
		newPsw=editTextNewPsw.getText().toString();
		verifyPsw=editTextVerifyPsw.getText().toString();
	}

	private boolean isPassword(String password) {
		boolean result = false;
		if (password.length() < 8 || password.length() > 22) {
			Toast.makeText(AppContext.getInstance(), "密码为8-22位字符",
					Toast.LENGTH_LONG).show();
		} else {
			if (!isPsw(password)) {
				Toast.makeText(AppContext.getInstance(), "密码应由字母，数字，下划线组成",
						Toast.LENGTH_LONG).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	private boolean isPsw(String password) {
		Pattern pt = Pattern.compile("^[0-9a-zA-Z_]+$");
		Matcher mt = pt.matcher(password);
		return mt.matches();
	}
	
	
}
