/*
 * Lets the user pick course categories, a sex option and a price band, then opens the teacher list
 * filtered by them. JsonGet posts the "stype" extra to the server and fills the shared map with
 * one option list per category key ("兴趣", "文科", "理科", "综合"). Each option is a NAME/ISCHECK pair
 * that always starts with "不限". MyRadioGroupAll shows one list at a time, and its current list is
 * written back into the map before a category switch or submit. onClick turns the checked options
 * into the extras that TeacherListActivity is started with.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.talleza.futoubang.view.MyRadioGroupAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenActivity extends Activity implements BaseActivity {
	ImageView imageViewback;
	TextView textViewScreen;
	MyRadioGroupAll myRadioGroupAll;
	RadioGroup radioGroupType, radioGroupSex, radioGroupMoney;

	/**
	 * Category key to its option list; each option map holds "NAME" and "ISCHECK" ("CHECK" or
	 * "NOCHECK"). Empty until the JsonGet response arrives.
	 */
	Map<String, List<Map<String, String>>> map = new HashMap<String, List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);

		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		// 加入回收栈
		AppContext.getInstance().addActivity(this);

		myRadioGroupAll = (MyRadioGroupAll) findViewById(R.id.myradiogroup_screen_class);
		radioGroupType = (RadioGroup) findViewById(R.id.radiogroup_screen_gride);
		// The defaults are checked before setListener attaches the listener, so they raise no
		// category switch. radioGroupMoney gets no default, so with nothing checked onClick adds
		// no "value" extra.
		radioGroupType.check(radioGroupType.getChildAt(0).getId());
		textViewScreen = (TextView) findViewById(R.id.textview_screen_screen);

		radioGroupSex = (RadioGroup) findViewById(R.id.radiogroup_screen_sex);
		radioGroupMoney = (RadioGroup) findViewById(R.id.radiogroup_screen_money);
		radioGroupSex.check(radioGroupSex.getChildAt(0).getId());

		imageViewback = (ImageView) findViewById(R.id.imageview_back);
	}

	@Override
	public void setListener() {
		imageViewback.setOnClickListener(this);

		radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only children 0, 2, 4 and 6 are compared. Each branch first saves the displayed
				// list under its own name, so checks made there survive, then shows the chosen
				// category's list.
				if (group.getChildAt(0).getId() == checkedId) {
					// 兴趣
					map.put(myRadioGroupAll.getName(), myRadioGroupAll.getList());
					myRadioGroupAll.setList(map.get("兴趣"), "兴趣");
				} else if (group.getChildAt(2).getId() == checkedId) {
					// 文科
					map.put(myRadioGroupAll.getName(), myRadioGroupAll.getList());
					myRadioGroupAll.setList(map.get("文科"), "文科");
				} else if (group.getChildAt(4).getId() == checkedId) {
					// 理科
					map.put(myRadioGroupAll.getName(), myRadioGroupAll.getList());
					myRadioGroupAll.setList(map.get("理科"), "理科");

				} else if (group.getChildAt(6).getId() == checkedId) {
					// 综合
					map.put(myRadioGroupAll.getName(), myRadioGroupAll.getList());
					myRadioGroupAll.setList(map.get("综合"), "综合");
				}
			}
		});

		textViewScreen.setOnClickListener(this);
		findViewById(R.id.linearlayout_teacherlist_search).setOnClickListener(this);
	}

	@Override
	public void initDate() {
		JsonGet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_screen_screen:
			// Saves the displayed category's list so its latest checks reach getJson below.
			map.put(myRadioGroupAll.getName(), myRadioGroupAll.getList());

			// 跳转到老师列表
			Intent intentGTeacherlist = new Intent(ScreenActivity.this, TeacherListActivity.class);

			// 性别
			intentGTeacherlist.putExtra("sexual", radioGroupSex.getCheckedRadioButtonId() == radioGroupSex.getChildAt(0).getId() ? "1" : "0");
			intentGTeacherlist.putExtra("stype", getIntent().getStringExtra("stype"));
			// Each category's getJson string is stored under its quoted key. A JSONException is
			// only printed, and the keys added before it stay in con.
			JSONObject con = new JSONObject();
			try {
				con.put("'xq'", getJson(map.get("兴趣")));
				con.put("'wk'", getJson(map.get("文科")));
				con.put("'lk'", getJson(map.get("理科")));
				con.put("'zh'", getJson(map.get("综合")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intentGTeacherlist.putExtra("con", con.toString());
			// 判断单价的区间
			if (radioGroupMoney.getCheckedRadioButtonId() == radioGroupMoney.getChildAt(0).getId()) {
				intentGTeacherlist.putExtra("value", "0-49");
			} else if (radioGroupMoney.getCheckedRadioButtonId() == radioGroupMoney.getChildAt(1).getId()) {
				intentGTeacherlist.putExtra("value", "50-99");
			} else if (radioGroupMoney.getCheckedRadioButtonId() == radioGroupMoney.getChildAt(2).getId()) {
				intentGTeacherlist.putExtra("value", "100-149");
			} else if (radioGroupMoney.getCheckedRadioButtonId() == radioGroupMoney.getChildAt(3).getId()) {
				intentGTeacherlist.putExtra("value", "150-0");
			}

			// finishAllActivity is called on the shared AppContext just before the start, and
			// NEW_TASK lets the new activity start in a task of its own.
			intentGTeacherlist.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AppContext.getInstance().finishAllActivity();
			startActivity(intentGTeacherlist);

			break;
		case R.id.imageview_back:
			finish();
			break;
		case R.id.linearlayout_teacherlist_search:
			// A result from this request is handled in onActivityResult.
			startActivityForResult(new Intent(ScreenActivity.this, WTY_SearchActivity.class), 3);
			break;
		default:
			break;
		}
	}

	/**
	 * json获取年级所有的
	 */
	private void JsonGet() {
		// Every outcome rebuilds the four lists, each starting with "不限", and shows the "兴趣" list.
		// A JSONException is only printed and skips the remaining steps.
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();

				// With no network data each category offers only "不限".
				map.put("兴趣", new ArrayList<Map<String, String>>());
				map.put("文科", new ArrayList<Map<String, String>>());
				map.put("理科", new ArrayList<Map<String, String>>());
				map.put("综合", new ArrayList<Map<String, String>>());

				addClass("兴趣", "不限");
				addClass("文科", "不限");
				addClass("理科", "不限");
				addClass("综合", "不限");

				myRadioGroupAll.setList(map.get("兴趣"), "兴趣");
			}

			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {

						// 初始化map
						map.put("兴趣", new ArrayList<Map<String, String>>());
						map.put("文科", new ArrayList<Map<String, String>>());
						map.put("理科", new ArrayList<Map<String, String>>());
						map.put("综合", new ArrayList<Map<String, String>>());

						JSONArray jsonArray = jsonObject.getJSONArray("resultArray");

						addClass("兴趣", "不限");
						addClass("文科", "不限");
						addClass("理科", "不限");
						addClass("综合", "不限");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsoClass = jsonArray.getJSONObject(i);
							// ctype maps "3"→"兴趣", "0"→"文科", "1"→"理科", "2"→"综合"; any other value
							// is ignored.
							String ctype = jsoClass.getString("ctype");
							// cname ctype
							if (ctype.equals("3")) {
								// 兴趣
								addClass("兴趣", jsoClass.getString("cname"));
							} else if (ctype.equals("0")) {
								// 文科
								addClass("文科", jsoClass.getString("cname"));
							} else if (ctype.equals("1")) {
								// 理科
								addClass("理科", jsoClass.getString("cname"));
							} else if (ctype.equals("2")) {
								// 综合
								addClass("综合", jsoClass.getString("cname"));
							}
						}

						myRadioGroupAll.setList(map.get("兴趣"), "兴趣");

					} else {
						// 初始化map
						map.put("兴趣", new ArrayList<Map<String, String>>());
						map.put("文科", new ArrayList<Map<String, String>>());
						map.put("理科", new ArrayList<Map<String, String>>());
						map.put("综合", new ArrayList<Map<String, String>>());

						addClass("兴趣", "不限");
						addClass("文科", "不限");
						addClass("理科", "不限");
						addClass("综合", "不限");

						myRadioGroupAll.setList(map.get("兴趣"), "兴趣");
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
			// The request body is one form field "data" holding
			// {"method":"getclist","params":{"stype":…}}.
			params.put("stype", getIntent().getStringExtra("stype"));

			data.put("method", "getclist");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = ConstantValue.BASE_IP + "course!request.action";
		// This local map shadows the field, so the category map is not touched by building the
		// request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	/**
	 * 添加一个class到对应的类型
	 * 
	 * @param type
	 * @param name
	 */
	private void addClass(String type, String name) {
		// Does nothing when the type has no list yet, so callers must put the empty lists first.
		// New options start unchecked.
		if (map.get(type) != null) {
			Map<String, String> option = new HashMap<String, String>();
			option.put("NAME", name);
			option.put("ISCHECK", "NOCHECK");
			map.get(type).add(option);
		}
	}

	/**
	 * 拼成json的格式
	 * 
	 * @param list
	 * @return
	 */
	private String getJson(List<Map<String, String>> list) {
		// Joins the checked NAMEs with commas inside double quotes, writing "不限" as 'all'.
		// Example: [不限 CHECK, A CHECK, B NOCHECK] gives "'all'," then "A,", n = 2, and the
		// trailing comma is cut to return "'all',A" in double quotes. A null list or none checked
		// returns two single quotes.
		if (list != null) {
			String str = "\"";
			int n = 0;
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> option = list.get(i);
				if (option.get("ISCHECK").equals("CHECK")) {
					n++;
					if (option.get("NAME").equals("不限")) {
						str += "'all',";
					} else {
						str += option.get("NAME") + ",";
					}
				}
			}
			if (n == 0) {
				return "''";
			} else {
				// 去掉最后一个，
				return str.substring(0, str.length() - 1) + "\"";
			}
		} else {
			return "''";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data is passed up with result code 3 and the screen closes; requestCode and
		// resultCode are not checked.
		if (data != null) {
			this.setResult(3, data);
			this.finish();
		}
	}
}
