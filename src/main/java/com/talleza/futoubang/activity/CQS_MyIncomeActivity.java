/*
 * Shows a teacher's income: on start it posts a getMyIncome request carrying the user's uid and
 * token, then writes last month's income and the total into two text views. The response callback
 * fills the two string fields, turning empty values into "0" before display. Network failures and
 * non-200 status codes only show a toast and leave the texts as laid out. The back image closes
 * the screen.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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

/**
 * 
 * 文件名：CQS_MyIncomeActivity 摘要：我的收入
 *
 */
public class CQS_MyIncomeActivity extends Activity implements BaseActivity {

	ImageView imageViewBack;
	TextView textViewNow, textViewLstM;
	/**
	 * Filled from "monthIncome" and "allIncome" in the response; they are only read inside the
	 * same callback.
	 */
	String lastMonthIncome, nowIncome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_myincome);
		// Views are looked up before the listener and the request use them.
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_myincome_back);
		textViewLstM = (TextView) findViewById(R.id.textview_myincome_lstmth);
		textViewNow = (TextView) findViewById(R.id.textview_myincome_now);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		loadMyIncome();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_myincome_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the token, method and params body, posts it to the teacher endpoint as form field
	 * "data", and handles the reply asynchronously in the callback.
	 */
	private void loadMyIncome() {

		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),
								"网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							// The code is compared as the string "200"; other codes show the
							// server's "msg".
							if (status.getString("code").equals("200")) {
								JSONObject resultObject = jsonObject
										.getJSONObject("result");
								lastMonthIncome = resultObject
										.getString("monthIncome");
								nowIncome = resultObject.getString("allIncome");
								// An empty income string is shown as "0", so the sentence reads
								// "0元" rather than just "元".
								if (lastMonthIncome.equals("")
										|| lastMonthIncome == null) {
									lastMonthIncome ="0";
								}
								if (nowIncome.equals("") || nowIncome == null) {
									nowIncome="0";
								}
								textViewLstM.setText("您上个月的收入是" + lastMonthIncome
										+ "元");
								textViewNow.setText("您目前的总收入是" + nowIncome
										+ "元");

							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed or incomplete response is only logged, so the texts keep
							// their previous content.
							e.printStackTrace();
						}
					}
				});
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.put("method", "getMyIncome");
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			data.putOpt("params", params);
		} catch (JSONException e) {
			// A failed build is logged and the request is still sent.
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
}
