/*
 * Offers a search box plus nine hot-word buttons laid out as three rows of three. The hot words
 * come from a server request; on a network error, a non-200 status or a parse failure the buttons
 * fall back to the bundled top_search string array. Checking a button copies its text into the box
 * and unchecks the rest. The search button either opens the teacher list directly or hands the
 * text back to the caller as a result, depending on how many activities AppContext has registered.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTY_SearchActivity extends Activity implements BaseActivity,CompoundButton.OnCheckedChangeListener {
	EditText editTextSearch;
	RadioButton[] radioButtons;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wty_activity_search);
		initView();
		initDate();
		setListener();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		editTextSearch=(EditText) findViewById(R.id.edittext_search);
		// Slots are filled row by row, so row r and column c lands at index r*3+c: the middle
		// row's second button is index 4.
		radioButtons=new RadioButton[9];
		LinearLayout layout=(LinearLayout) findViewById(R.id.radiogroup_seatch_up);
		for (int i = 0; i < 3; i++) {
			radioButtons[i]=(RadioButton) layout.getChildAt(i);
		}
		layout=(LinearLayout) findViewById(R.id.radiogroup_seatch_in);
		for (int i = 0; i < 3; i++) {
			radioButtons[i+3]=(RadioButton) layout.getChildAt(i);
		}
		layout=(LinearLayout) findViewById(R.id.radiogroup_seatch_down);
		for (int i = 0; i < 3; i++) {
			radioButtons[i+6]=(RadioButton) layout.getChildAt(i);
		}
	}

	@Override
	protected void onDestroy() {
		AppContext.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	@Override
	public void setListener() {
		findViewById(R.id.imageview_back).setOnClickListener(this);
		findViewById(R.id.imageview_search).setOnClickListener(this);
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void initDate() {
		getHotWord();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.imageview_search:
			// Input made only of whitespace counts as empty and just shows a toast.
			if (editTextSearch.getText().toString().trim().length()==0) {
				Toast.makeText(getApplicationContext(),"请输入搜素内容",Toast.LENGTH_SHORT).show();
				break;
			}
			// When this is the only activity in AppContext's list, the teacher list is opened in
			// search mode and this screen finishes instead of returning a result.
			if (AppContext.getInstance().getActivityList().size()==1) {
				Intent intent = new Intent(this, TeacherListActivity.class);
				intent.putExtra("isSearch", true);
				intent.putExtra("content", editTextSearch.getText().toString());
				startActivity(intent);
				finish();
				break;
			}
			Intent i = new Intent();
			i.putExtra("content", editTextSearch.getText().toString().trim());
			// Result code 3 carries the trimmed search text in "content".
			setResult(3, i);// 设置code为3
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The buttons sit in three separate LinearLayouts, so this loop keeps only one checked
			// across all nine; the unchecks it causes come back here with isChecked false and do
			// nothing.
			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i]==buttonView) {
					editTextSearch.setText(radioButtons[i].getText().toString());
					// Moves the cursor to the end of the copied hot word.
					editTextSearch.setSelection(editTextSearch.getText().toString().length());
				} else {
					radioButtons[i].setChecked(false);
				}
			}
		} else {
			
		}
	}
	/** 获取热词 */
	private void getHotWord() {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
				// The fallback reads the first nine entries of top_search, one per button.
				String[] top_search = getResources().getStringArray(R.array.top_search);
				for (int i = 0; i < radioButtons.length; i++) {
					radioButtons[i].setText(top_search[i]);
				}
			}

			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					String code = status.getString("code");
					// The status code is compared as the string "200".
					if (code.equals("200")) {
						JSONObject resultJson = jsonObject
								.getJSONObject("result");
						JSONArray listArray = resultJson.getJSONArray("list");
						// Server words fill buttons in list order; the request asks for nine per
						// page to match the nine buttons.
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject hotWord = listArray.getJSONObject(i);
							radioButtons[i].setText(hotWord.getString("name"));
						}
					} else {
						String[] top_search = getResources().getStringArray(R.array.top_search);
						for (int i = 0; i < radioButtons.length; i++) {
							radioButtons[i].setText(top_search[i]);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String[] top_search = getResources().getStringArray(R.array.top_search);
					for (int i = 0; i < radioButtons.length; i++) {
						radioButtons[i].setText(top_search[i]);
					}
				}
			}
		});
		// The request nests paging inside "params" under a "data" object with method "list" and
		// the user's token.
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("current_page", "1");
			params.put("count_per_page", "9");
			data.put("method", "list");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "topsearch!request.action";
		Map<String, String> map = new HashMap<String, String>();
		// The whole data object is serialized into a single "data" form field and posted to the
		// topsearch endpoint.
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
}
