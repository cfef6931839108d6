/*
 * Signs a user in by phone number and password and, on success, fills the shared user profile and
 * opens the home screen. onCreate builds the views, restoring the last phone number and, if the
 * remember box was ticked, the saved password from AppSharedPreferences. Tapping login validates
 * both fields and calls JsonLogin, which posts a JSON request through FxcEngine. Its callback
 * stores the credentials, copies each field of the reply into AppContext's user info, registers a
 * push alias with the uid and switches to HomeActivity.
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements BaseActivity{
	ImageView imageViewBack;
	EditText editTextPhone,editTextPassWord;
	CheckBox checkBox;
	TextView textViewRegister,textViewLogin,textViewForGetPW;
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
		// Registers this screen with the app-wide AppContext.
		AppContext.getInstance().addActivity(this);
		imageViewBack=(ImageView) findViewById(R.id.imageview_back);
		editTextPhone=(EditText) findViewById(R.id.edittext_login_phone);
		editTextPassWord=(EditText) findViewById(R.id.edittext_login_password);
		textViewRegister=(TextView) findViewById(R.id.textview_login_register);
		textViewLogin=(TextView) findViewById(R.id.textview_login_login);
		textViewForGetPW=(TextView) findViewById(R.id.textview_login_forgetpw);
		checkBox=(CheckBox) findViewById(R.id.checkbox_login_knowpw);
		// The remember-password flag decides whether the stored password is put back into the
		// field; the phone number is restored either way, defaulting to an empty field.
		boolean isPw=AppSharedPreferences.getBoolean("isPassWord", false);
		checkBox.setChecked(isPw);
		editTextPhone.setText(AppSharedPreferences.getString("username", ""));
		if (isPw) {
			editTextPassWord.setText(AppSharedPreferences.getString("password", ""));
		}
	}
	@Override
	public void setListener() {
		// The activity itself is the click listener, so every tap is routed through onClick by
		// view id.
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
		switch (v.getId()) {
		case R.id.textview_login_register:
			Intent intentRegister = new Intent(this, RegisterActivity.class);
			startActivity(intentRegister);
			// Going to registration closes the login screen, while the forgot-password screen
			// below is opened on top of it so Back returns here.
			finish();
			break;
		case R.id.textview_login_forgetpw:
			Intent intentForgetpw = new Intent(this, CQS_ForgetPwActivity.class);
			startActivity(intentForgetpw);
			break;
		case R.id.textview_login_login:
			// Both the phone format check and the password check must pass before any request is
			// sent; if either fails, nothing happens and no message is shown here.
			if (FxcTools.isPhone(editTextPhone.getText().toString()) && FxcTools.isPassword(editTextPassWord.getText().toString())) {
				JsonLogin(editTextPhone.getText().toString(), editTextPassWord.getText().toString());
			}
			break;
		case R.id.imageview_back:
			finish();
		default:
			break;
		}
	}
	/**
	 * Builds the callback first, then the request body, and sends it as a POST whose only form
	 * field is "data", holding the JSON string
	 * {"method":"login","params":{"registmobile":...,"password":...}}.
	 */
	private void JsonLogin(final String registmobile,final String password) {
		FxcEngine fxcEngine = new FxcEngine(LoginActivity.this, new FxcPostResult<String>() {
			
			@Override
			public void onError(VolleyError error) {
				// Any Volley failure, such as a timeout or no connection, ends in this single
				// network message.
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply counts as a success only when status.code is the string "200";
					// otherwise the server's status.msg is shown.
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						JSONObject resultJson = jsonObject.getJSONObject("result");
						// The checkbox state is saved together with the phone number so the next
						// launch restores the same choice; an unticked box overwrites any earlier
						// saved password with an empty string.
						AppSharedPreferences.editorPutBoolean("isPassWord", checkBox.isChecked());
						AppSharedPreferences.editorPutString("username", registmobile);
						if (checkBox.isChecked()) {
							AppSharedPreferences.editorPutString("password", password);
						}else {
							AppSharedPreferences.editorPutString("password", "");
						}
						// Each field is read with getString, so a reply missing any of these keys
						// throws JSONException partway through, leaving the user info partly
						// filled and skipping the navigation below.
						AppContext.getInstance().getUserInfo().setLogin(true);
						AppContext.getInstance().getUserInfo().setUid(resultJson.getString("uid"));
						AppContext.getInstance().getUserInfo().setHeadphoto(resultJson.getString("headphoto"));
						AppContext.getInstance().getUserInfo().setRegistmobile(resultJson.getString("registmobile"));
						AppContext.getInstance().getUserInfo().setNickname(resultJson.getString("nickname"));
						AppContext.getInstance().getUserInfo().setAddressdetail(resultJson.getString("addressdetail"));
						AppContext.getInstance().getUserInfo().setIdcard(resultJson.getString("idcard"));
						AppContext.getInstance().getUserInfo().setUsertype(resultJson.getString("usertype"));
						AppContext.getInstance().getUserInfo().setCt(resultJson.getString("ct"));
						AppContext.getInstance().getUserInfo().setBalance(resultJson.getString("balance"));
						AppContext.getInstance().getUserInfo().setToken(resultJson.getString("token"));
						AppContext.getInstance().getUserInfo().setAddress(resultJson.getString("address"));
						AppContext.getInstance().getUserInfo().setBirthdate(resultJson.getString("birthdate"));
						AppContext.getInstance().getUserInfo().setIsdel(resultJson.getString("isdel"));
						AppContext.getInstance().getUserInfo().setSexual(resultJson.getString("sexual"));
						AppContext.getInstance().getUserInfo().setRealname(resultJson.getString("realname"));
						AppContext.getInstance().getUserInfo().setEt(resultJson.getString("et"));
						AppContext.getInstance().getUserInfo().setExamine(resultJson.getString("examine"));
						//用uid设置推送别名
						JPushInterface.setAlias(LoginActivity.this, resultJson.getString("uid"), new TagAliasCallback() {
							@Override
							public void gotResult(int responseCode, String alias, Set<String> tags) {
								
							}
						});
						// Saves the user info only after every field above has been set.
						AppContext.getInstance().getUserInfo().saveInfo();
												
						Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
						Intent intentLogin = new Intent(LoginActivity.this, HomeActivity.class);
						// CLEAR_TOP removes any screens stacked above an existing HomeActivity, so
						// Back from home does not return to the login flow.
						intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentLogin);
						finish();
					}else {
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("registmobile", registmobile);
			params.put("password", password);
			data.put("method", "login");
			data.putOpt("params", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = ConstantValue.BASE_IP+"ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
}
