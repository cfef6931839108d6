/*
 * Login screen that restores the saved phone number and, if "remember password" was saved as
 * checked, the saved password. A login click checks the phone and password with FxcTools and posts
 * a "login" request with no token. On code 200 the callback saves the remember choice, phone and
 * password, and copies every returned field into the shared user info. It then marks the user
 * logged in, saves, sets result 1 and finishes. Register opens RegisterActivity and closes this
 * screen; forgot password opens CQS_ForgetPwActivity and keeps it.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.AppSharedPreferences;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailLoginActivity extends Activity implements BaseActivity {

	EditText editTextPhone, editTextPassWord;
	TextView textViewRegister, textViewLogin, textViewForGetPW;
	ImageView imageViewBack;
	CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_back);
		editTextPhone = (EditText) findViewById(R.id.edittext_login_phone);

		editTextPassWord = (EditText) findViewById(R.id.edittext_login_password);
		textViewRegister = (TextView) findViewById(R.id.textview_login_register);
		textViewLogin = (TextView) findViewById(R.id.textview_login_login);
		textViewForGetPW = (TextView) findViewById(R.id.textview_login_forgetpw);

		checkBox = (CheckBox) findViewById(R.id.checkbox_login_knowpw);
		
		// Defaults to false when nothing is stored yet, so the password field starts empty.
		boolean isPassWord=AppSharedPreferences.getBoolean("isPassWord", false);
		
		checkBox.setChecked(isPassWord);
		// The phone number is restored whatever the checkbox state. The password is restored only
		// when the flag is true.
		editTextPhone.setText(AppSharedPreferences.getString("username", ""));
		if (isPassWord) {
			editTextPassWord.setText(AppSharedPreferences.getString("password", ""));
		}

	}

	@Override
	public void setListener() {
		textViewRegister.setOnClickListener(this);
		textViewLogin.setOnClickListener(this);
		textViewForGetPW.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
	}

	@Override
	public void initDate() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.imageview_back:
			finish();
			break;
		case R.id.textview_login_register:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Finishing here removes the login screen from the back stack, unlike the
			// forgot-password path below.
			finish();
			break;

		case R.id.textview_login_forgetpw:
			intent = new Intent(this, CQS_ForgetPwActivity.class);
			startActivity(intent);
			break;

		case R.id.textview_login_login:

			// Both checks must pass. Because && short-circuits, the password check does not run
			// when the phone check fails.
			if (FxcTools.isPhone(editTextPhone.getText().toString())
					&& FxcTools.isPassword(editTextPassWord.getText()
							.toString())) {
				JsonLogin(editTextPhone.getText().toString(), editTextPassWord.getText().toString());
			}
			break;
		default:
			break;

		}
	}

	/**
	 * mobile and password are captured by the callback and written to preferences only after a
	 * successful response, so a failed login leaves the stored values untouched.
	 */
	private void JsonLogin(String mobile, String password) {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError e) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String datastring) {

						try {
							JSONObject jsonObject = new JSONObject(datastring);
							JSONObject status = jsonObject.getJSONObject("status");

							if (status.getString("code").equals("200")) {
								JSONObject resultJson = jsonObject.getJSONObject("result");
								
								// The remember choice is read from the checkbox when the response
								// arrives, not when the button was pressed.
								AppSharedPreferences.editorPutBoolean("isPassWord", checkBox.isChecked());
								AppSharedPreferences.editorPutString("username", mobile);
								if(checkBox.isChecked()){
									AppSharedPreferences.editorPutString("password", password);
								}else{
									// Unchecking overwrites any previously remembered password
									// with an empty string.
									AppSharedPreferences.editorPutString("password", "");
								}
								
								// Fields are set one at a time, and each getString throws if its
								// key is missing. On a missing key the earlier setters have
								// already run, but setLogin, saveInfo and finish are skipped.
								AppContext.getInstance().getUserInfo().setUid(resultJson.getString("uid"));
								AppContext.getInstance().getUserInfo().setHeadphoto(resultJson.getString("headphoto"));
								AppContext.getInstance().getUserInfo().setRegistmobile(resultJson.getString("registmobile"));
								AppContext.getInstance().getUserInfo().setNickname(resultJson.getString("nickname"));
								AppContext.getInstance().getUserInfo().setAddressdetail(resultJson.getString("addressdetail"));
								AppContext.getInstance().getUserInfo().setIdcard(resultJson.getString("idcard"));
								AppContext.getInstance().getUserInfo().setUsertype(resultJson.getString("usertype"));
								AppContext.getInstance().getUserInfo().setCt(resultJson.getString("ct"));
								AppContext.getInstance().getUserInfo().setBalance(resultJson.getString("balance"));
								// Other screens send this token in their requests, such as the
								// password change and the teacher detail lookup.
								AppContext.getInstance().getUserInfo().setToken(resultJson.getString("token"));
								AppContext.getInstance().getUserInfo().setAddress(resultJson.getString("address"));
								AppContext.getInstance().getUserInfo().setBirthdate(resultJson.getString("birthdate"));
								AppContext.getInstance().getUserInfo().setIsdel(resultJson.getString("isdel"));
								AppContext.getInstance().getUserInfo().setSexual(resultJson.getString("sexual"));
								AppContext.getInstance().getUserInfo().setRealname(resultJson.getString("realname"));
								AppContext.getInstance().getUserInfo().setEt(resultJson.getString("et"));
								AppContext.getInstance().getUserInfo().setExamine(resultJson.getString("examine"));
								// Logged in only once every field above is read.
								AppContext.getInstance().getUserInfo().setLogin(true);
								
								AppContext.getInstance().getUserInfo().saveInfo();
								Toast.makeText(getApplicationContext(),
										"登录成功！", Toast.LENGTH_SHORT).show();
								
								// Result code 1 tells a caller that started this screen for a
								// result that the login succeeded.
								setResult(1);
								finish();
								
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
		// Builds {"method":"login","params":{"registmobile":…,"password":…}} and sends it as the
		// form field "data" in a POST to the same endpoint used for the password change.
		JSONObject object = new JSONObject();
		JSONObject result = new JSONObject();
		try {

			object.put("registmobile", mobile);
			object.put("password", password);

			result.put("method", "login");
			result.putOpt("params", object);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		String url = ConstantValue.BASE_IP + "ftbuser!request.action";

		Map<String, String> params = new HashMap<String, String>();
		params.put("data", result.toString());

		fxcEngine.getData(url, params, Request.Method.POST);

	}

}
