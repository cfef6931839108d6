/*
 * Shows a pull-to-refresh list of teachers, loaded ten per page from the server, in one of two
 * modes. Filter mode posts the sexual, stype, con and value extras under the searchteacher method.
 * Search mode posts a text query with the user's token under getTeaList. initDate picks the mode
 * from the isSearch extra, and onActivityResult switches to search mode when a returned intent
 * carries content. Both loaders fill the shared list of string maps behind the adapter: pulling
 * down reloads page 1, pulling up asks for the next page, and tapping a row opens the teacher
 * detail screen.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.TeacherListAdapter;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师列表界面
 *
 */
public class TeacherListActivity extends Activity implements BaseActivity {

	// 教师列表界面控件
	ImageView imageViewback, imageViewShaiXuan;
	PullToRefreshListView listView;
	LinearLayout linearLayout;
	/**
	 * Rows shown by the adapter, one map per teacher; both loaders write into it, and the paging
	 * arithmetic assumes each full page adds ten rows.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Search text sent by getTeaList; set from the launching intent or from a returned result.
	 */
	String content = "";

	// 传入的筛选条件
	String sexual;
	String stype;
	String ctype;
	String con;
	String value;

	/**
	 * Chooses which loader the first load and the refresh callbacks call; after initDate it is
	 * only ever set to true, in onActivityResult.
	 */
	boolean isSearch; // 判断进入的是否为搜索界面

	TeacherListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherlist);
		// initView must run before setListener because the listeners attach to the views it looks
		// up; initDate comes last because it starts a request whose callback uses listView and
		// adapter.
		initView();
		setListener();
		initDate();

	}

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewback = (ImageView) this.findViewById(R.id.imageview_back);
		linearLayout = (LinearLayout) this
				.findViewById(R.id.linearlayout_teacherlist_search);
		listView = (PullToRefreshListView) this
				.findViewById(R.id.listview_teacherlist);
		// BOTH enables the pull-down gesture (reload from page 1) and the pull-up gesture (load
		// the next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TeacherListAdapter(list, this);
		listView.setAdapter(adapter);

		imageViewShaiXuan = (ImageView) this
				.findViewById(R.id.imageview_teacherlist_shaixuan);

	}

	/**
	 * 监听器的设置
	 */
	@Override
	public void setListener() {
		imageViewback.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		imageViewShaiXuan.setOnClickListener(this);

		// 下拉刷新 / 上拉加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isSearch)
					getTeaList(1, false);
				else
					JsonList(1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page number comes from the rows already held: 23 rows gives 23 / 10 + 1
				// = 3, and the loader then skips the rows of page 3 it already has.
				if (isSearch)
					getTeaList(list.size() / 10 + 1, true);
				else
					JsonList(list.size() / 10 + 1, true);
			}

		});

		// 列表点击 监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到 教师详情界面
				Intent intent = new Intent(TeacherListActivity.this, TeacherDetailActivity.class);
				// 传入 教师Id  头像Url  授课类型
				intent.putExtra("uid", list.get(position - 1).get("uid"));
				// Rows are read at position - 1, so a row's position is treated as one past its
				// index in list; stype is only set in filter mode and stays null when the screen
				// started in search mode.
				intent.putExtra("headurl", list.get(position - 1).get("headurl"));
				intent.putExtra("stype", stype);
				startActivity(intent);
			}

		});
	}

	/**
	 * 数据的初始化
	 */
	@Override
	public void initDate() {
		Intent intent = getIntent();

		// A missing extra defaults to filter mode.
		isSearch = intent.getBooleanExtra("isSearch", false); // 是否为搜索Activity

		if (isSearch) { // 显示 查询结果
			imageViewShaiXuan.setVisibility(View.GONE);
			content = intent.getStringExtra("content");// 获得搜索的内容
			getTeaList(1, false);
		} else { // 正常 显示 教师列表
			imageViewShaiXuan.setVisibility(View.VISIBLE);
			// Filter values are read only in filter mode; con must be JSON object text because
			// JsonList parses it.
			sexual = intent.getStringExtra("sexual");
			stype = intent.getStringExtra("stype");
			ctype = intent.getStringExtra("ctype");
			con = intent.getStringExtra("con");
			value = intent.getStringExtra("value");
			JsonList(1, false);
		}
	}

	/**
	 * onClick方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back://左上角后退 监听
			finish();
			break;
		case R.id.linearlayout_teacherlist_search: //点击查找 监听
			Intent intent = new Intent(this, WTY_SearchActivity.class);
			// The search and filter screens both use request code 3; onActivityResult does not
			// check it and reacts only to a content extra.
			startActivityForResult(intent, 3);
			break;
		case R.id.imageview_teacherlist_shaixuan: //点击筛选 监听
			Intent screenIntent = new Intent(TeacherListActivity.this, ScreenActivity.class);
			screenIntent.putExtra("stype", stype);
			startActivityForResult(screenIntent, 3);
			break;
		}

	}

	/**
	 * 获得教师列表
	 */
	private void JsonList(final int page, final boolean up) {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError error) {
				// The refresh indicator is stopped on both failure and success so the pull gesture
				// can be used again.
				listView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) { //返回状态为 成功

						JSONArray jsonArray = jsonObject.getJSONObject("result")
								.getJSONArray("tlist");

						int pageCount = jsonObject.getJSONObject("result")
								.getInt("page_count");

						// The message appears only when more than one page exists and this request
						// fetched the last one; a single-page result gives no message.
						if (pageCount > 1 && pageCount == page) //当前页面是否为最后1页
							Toast.makeText(getApplicationContext(), "没有更多数据了!",
									Toast.LENGTH_SHORT).show();

						// A reload replaces the rows instead of appending to them.
						if (page == 1)  // 当前页面是否为第1页
							list.clear();

						// Skips entries of this page that are already held from an earlier partial
						// page. With 23 rows the request is for page 3 and m is 3, so entries 0 to
						// 2 (rows 21 to 23) are skipped and only the new ones are appended.
						// Capping m at n makes the loop add nothing when the page holds no new
						// entries.
						int m = list.size() % 10;
						int n = jsonArray.length();
						m = m >= n ? n : m;
						System.out.println("m===" + m + "n===" + n);

						for (int i = m; i < n; i++) {
							JSONObject jOb = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("uid", jOb.getString("uid"));
							map.put("tcid", jOb.getString("tid"));
							map.put("headurl",
									jOb.getJSONObject("user").getString(
											"headphoto"));
							map.put("name", jOb.getJSONObject("user").getString(
									"nickname"));
							map.put("leveall", jOb.getString("leveall")); // 教师等级

							// A ttype of "1" labels the teacher with an organization; any other
							// value shows school and grade instead.
							if (jOb.getString("ttype").equals("1"))
								map.put("schoole",
										"机构:"
												+ jOb.getString("organization"));
							else
								map.put(
										"schoole",
										"学校:"
												+ jOb.getString("schoole")
												+ "    "
												+ jOb.getString("grade"));

							map.put("assessment",
									jOb.getString("assessment")); // 总体评价

							map.put("intruduction",
									jOb.getString("intruduction")); // 个人介绍

							// Course names are joined into one string, each followed by a single
							// space.
							String classS = "";
							JSONArray jsonArrayClass = jOb
									.getJSONArray("tcourse");
							for (int j = 0; j < jsonArrayClass.length(); j++) // 教师教授科目
								classS += jsonArrayClass.getJSONObject(j)
										.getJSONObject("cou").getString("cname")
										+ " ";
							map.put("class", classS);

							// value comes from the first course, or is "0" when the teacher lists
							// no courses.
							if (jsonArrayClass.length() > 0) // 取第一门科目的 value
								map.put(
										"value",
										jsonArrayClass.getJSONObject(0)
												.getString("value"));
							else
								map.put("value", "0");

							list.add(map);
						}
						// Passing the same list again and notifying makes the adapter redraw with
						// the appended rows.
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(),
								status.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A missing or malformed field stops parsing of the rest of the page; the
					// error is only printed.
					e.printStackTrace();
				}
			}
		});

		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			params.put("current_page", page);
			params.put("sexual", sexual);
			params.put("stype", stype);
			// con is nested as a JSON object rather than sent as a string.
			params.put("con", new JSONObject(con));
			params.put("value", value);
			// The page size of 10 must agree with the / 10 and % 10 arithmetic used for paging.
			params.put("count_per_page", "10");
			data.put("method", "searchteacher");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		// The whole request goes out as a single form field named data that holds the JSON text.
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);

	}

	/**
	 * 获得 搜索的教师列表
	 */
	private void getTeaList(final int page, final boolean up) {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError error) {
				listView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {

				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");

					if (status.getString("code").equals("200")) { // 返回状态为成功

						// Search responses use list instead of tlist and have a different row
						// shape: course names are plain strings under cname, and value holds
						// allIncome rather than a course value.
						JSONArray jsonArray = jsonObject.getJSONObject("result")
								.getJSONArray("list");

						int pageCount = jsonObject.getJSONObject("result")
								.getInt("page_count");

						if (pageCount > 1 && pageCount == page) //当前页面是否为最后1页
							Toast.makeText(getApplicationContext(),
									"没有更多数据了!",
									Toast.LENGTH_SHORT).show();

						if (page == 1)
							list.clear();

						// Same partial-page skip as in JsonList, so pull-up paging works the same
						// way for search results.
						int m = list.size() % 10;
						int n = jsonArray.length();
						m = m >= n ? n : m;

						for (int i = m; i < n; i++) {
							JSONObject jOb = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("uid", jOb.getString("uid"));
							map.put("headurl",
									jOb.getJSONObject("user").getString(
											"headphoto"));
							map.put("intruduction", jOb.getString("intruduction")); // 个人介绍
							map.put("assessment", jOb.getString("assessment")); // 总体评价
							map.put("name", jOb.getJSONObject("user").getString(
									"nickname"));
							map.put("value", jOb.getString("allIncome")); // 总收入

							String classS = "";
							JSONArray jsonArrayClass = jOb
									.getJSONArray("cname");

							// 循环 得到科目
							for (int j = 0; j < jsonArrayClass.length(); j++)
								classS += jsonArrayClass.getString(j) + " ";
							map.put("class", classS);

							map.put("leveall", jOb.getString("leveall")); // 教师等级

							//判断是 机构还是 学校
							if (jOb.getString("ttype").equals("1"))
								map.put("schoole",
										"机构:"
												+ jOb.getString("organization"));
							else
								map.put(
										"schoole",
										"学校:"
												+ jOb.getString("schoole")
												+ "    "
												+ jOb.getString("grade"));

							map.put("tcid", jOb.getString("tid"));

							list.add(map);
						}

						adapter.setList(list);
						adapter.notifyDataSetChanged();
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

		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			params.put("current_page", page);
			params.put("content", content);
			params.put("count_per_page", "10");
			data.put("method", "getTeaList");
			// Unlike the filter request, the search request carries the logged-in user's token.
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	/**
	 * ActivityResult：在找老师中，修改老师列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any returned intent with content switches the screen into search mode from then on,
		// whichever screen answered and whatever its result code; later pulls then page through
		// the search results.
		if (data != null && data.getStringExtra("content") != null) // 是否为搜索信息
		{
			content = data.getStringExtra("content"); // 获得搜索内容
			isSearch = true;
			imageViewShaiXuan.setVisibility(View.GONE);
			getTeaList(1, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
