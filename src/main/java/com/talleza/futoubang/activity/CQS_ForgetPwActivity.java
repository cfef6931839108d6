/*
 * Handles the forgotten-password screen: the user enters a phone number, requests a verification
 * code, then submits the code. Button clicks are routed through onClick, which checks the inputs
 * with FxcTools before sending either request. A successful code request starts a 59-second
 * countdown on the get-code button through calcTime, which onStart creates and onStop stops. A
 * successful code comparison opens ResetPassWord with the phone number and closes this screen.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.view.CalcTime;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class CQS_ForgetPwActivity extends Activity implements BaseActivity{
	ImageView imageViewBack;
	EditText editTextPhone;
	EditText editTextCode;
	TextView textViewGetCode;
	TextView textViewCommit;
	
	CalcTime calcTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		setListener();
		// initDate is empty here, so calling it after setListener changes nothing.
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView)findViewById(R.id.imageview_back);
		editTextPhone = (EditText)findViewById(R.id.edittext_forgetpw_phone);
		editTextCode = (EditText)findViewById(R.id.edittext_forgetpw_code);
		textViewGetCode = (TextView)findViewById(R.id.textview_forgetpw_getcode);
		textViewCommit = (TextView)findViewById(R.id.textview_forgetpw_commit);
	}

	
	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		textViewGetCode.setOnClickListener(this);
		textViewCommit.setOnClickListener(this);
		
	}

	@Override
	public void initDate() {
	}


	/**
	 * When a check fails, this method sends no request and shows no message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.imageview_back:
			finish();
			break;
		case R.id.textview_forgetpw_getcode:
			if(FxcTools.isPhone(editTextPhone.getText().toString())){
				JsonGetCodes(editTextPhone.getText().toString());
			}
			break;
		case R.id.textview_forgetpw_commit:
			if(FxcTools.isPhone(editTextPhone.getText().toString()) && FxcTools.isCode(editTextCode.getText().toString())){	
				JsonCompre(editTextPhone.getText().toString(), editTextCode.getText().toString());
			}
			break;
		}
		
	}


	/**
	 * 获取验证码
	 * 
	 * @param registmobile
	 */
	private void JsonGetCodes(final String registmobile) {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>(){
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						// Uses the CalcTime built in onStart, so the activity must have started
						// before a reply arrives.
						calcTime.startCalc(59);
					}else{
						Toast.makeText(getApplicationContext(), status.getString("msg"),
								Toast.LENGTH_SHORT).show();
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
			// logintype is sent as the fixed string "1".
			params.put("logintype", "1");
			data.put("method", "isexist");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
		
	}	

	
	/**
	 * 对比验证码是否符合
	 * 
	 * @param registmobile
	 * @param code
	 */
	private void JsonCompre(final String registmobile, String code){
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>(){
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						// The number goes to ResetPassWord under the "phone" extra.
						Intent intent = new Intent(CQS_ForgetPwActivity.this, ResetPassWord.class);
						intent.putExtra("phone", registmobile);
						startActivity(intent);
						// Finishing here keeps this screen off the back stack once the code is
						// accepted.
						finish();
					}else{
						Toast.makeText(getApplicationContext(), status.getString("msg"),
								Toast.LENGTH_SHORT).show();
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
			params.put("codes", code);
			data.put("method", "compare");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	@Override
	protected void onStart() {
		// A fresh CalcTime is built on every start, bound to the get-code button, since onStop
		// stops the previous one.
		calcTime = new CalcTime("register", textViewGetCode);
		super.onStart();
	}
	@Override
	protected void onStop() {
		// Stopping the countdown when the screen is hidden keeps it from running against a view
		// that is not shown.
		calcTime.stopCalc();
		super.onStop();
	}



}
