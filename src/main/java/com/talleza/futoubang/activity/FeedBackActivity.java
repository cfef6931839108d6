package com.talleza.futoubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
 * 意见反馈：反馈内容必填，联系电话可不填
 */
public class FeedBackActivity extends Activity implements BaseActivity {

	EditText editTextFeedback, editTextPhone;
	View viewSubmit;
	String content, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		editTextFeedback = (EditText) findViewById(R.id.et_myfeedback);
		editTextPhone = (EditText) findViewById(R.id.et_myfeedback_phone);
		viewSubmit = findViewById(R.id.myfeedback_submit);
	}

	@Override
	public void setListener() {
		viewSubmit.setOnClickListener(this);
	}

	@Override
	public void initDate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfeedback_submit:
			content = editTextFeedback.getText().toString().trim();
			phone = editTextPhone.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的意见或建议",
						Toast.LENGTH_SHORT).show();
				return;
			}
			submitFeedback();
			break;

		default:
			break;
		}
	}

	private void submitFeedback() {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError e) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				Log.i("chen", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						Toast.makeText(getApplicationContext(), "提交成功，感谢您的反馈",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								status.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.put("method", "appAddFeedBack");
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			params.put("content", content);
			params.put("phone", phone);
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + ConstantValue.ACTION_MyFeedback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

}
