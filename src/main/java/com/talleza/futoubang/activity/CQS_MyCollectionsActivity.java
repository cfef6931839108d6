/*
 * Shows the signed-in user's collected teachers in a pull-to-refresh list that loads ten rows per
 * page from the collect endpoint. Pulling down reloads page 1, and pulling up asks for the page
 * after the rows already held. JsonList posts the request, parses each returned row into a string
 * map and appends it to the shared list that the adapter displays. Tapping a row opens the teacher
 * detail screen, and when that screen returns result code 97 the first page is fetched again.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
 * 文件名：CQS_MyCollectionsActivity 摘要：我的收藏页面
 *
 */
public class CQS_MyCollectionsActivity extends Activity implements BaseActivity {
	PullToRefreshListView listView;
	TeacherListAdapter adapter;
	/**
	 * Backing rows for the adapter, one map per collected teacher, keyed "uid", "tcid", "headurl",
	 * "name", "schoole", "intruduction", "value", "class" and "leveall"; JsonList and the click
	 * listener both index into it.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	ImageView imageViewBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_mycollections);
		// Views must exist before initDate starts the first request, because its callback touches
		// listView and adapter.
		initView();
		initDate();
		setListener();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_mycollections_back);
		listView = (PullToRefreshListView) findViewById(R.id.listview_collectlist);
		// BOTH enables the pull-down and pull-up gestures handled in setListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TeacherListAdapter(list, CQS_MyCollectionsActivity.this);
		listView.setAdapter(adapter);

	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新第一页
				JsonList(1, false);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				JsonList(list.size() / 10 + 1, true);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CQS_MyCollectionsActivity.this,
						TeacherDetailActivity.class);
				// The click position is one higher than the index in list, so position 1 reads
				// list entry 0.
				intent.putExtra("uid", list.get(position - 1).get("uid"));
				intent.putExtra("headurl", list.get(position - 1).get("headurl"));
				intent.putExtra("stype","");
				intent.putExtra("collect",true);
				// The detail screen is told the teacher is already collected; onActivityResult
				// reloads when it finishes with result code 97.
				startActivityForResult(intent, 97);
				
				

			}
		});

	}

	@Override
	public void initDate() {
		JsonList(1, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_mycollections_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests one page of collections and merges it into list; page 1 replaces the list, while
	 * other pages append only rows not already held from a partly loaded page.
	 */
	private void JsonList(final int page, final boolean loadmore) {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						// Stops the refresh spinner on failure too, so the list can be pulled
						// again.
						listView.onRefreshComplete();
						Toast.makeText(getApplicationContext(),
								"网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						listView.onRefreshComplete();
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							// The status code is compared as the string "200"; any other code
							// shows the server's "msg" and leaves the list untouched.
							if (status.getString("code").equals("200")) {
								JSONObject resultobject = jsonObject
										.getJSONObject("result");
								JSONArray jsonArray = resultobject
										.getJSONArray("list");
								// Treated as "no more data" when a load-more page brings no row
								// beyond those of that page already held: 23 held and 3 returned
								// gives 3 == 3. The rows are still merged below.
								if (loadmore
										&& list.size() % 10 == jsonArray
												.length()) {
									Toast.makeText(getApplicationContext(),
											"没有更多数据了!", Toast.LENGTH_LONG)
											.show();
								} else if(loadmore==false&&page==1&&jsonArray.length()==0){
									Toast.makeText(getApplicationContext(),
											"没有更多数据了!", Toast.LENGTH_LONG)
											.show();}
								// A first-page load replaces everything, so the skip count below
								// starts from zero.
								if (page == 1) {
									list.clear();
								}
								// Rows of a partly filled page are already in list and get
								// skipped: 23 held and 5 returned for page 3 skips 3 and adds 2.
								// The clamp keeps the start no greater than the page length.
								int listSize = list.size() % 10; // 跳过本页已加载的条目
								int jsonSize = jsonArray.length();
								if (listSize >= jsonSize) {
									listSize = jsonSize;
								}
								for (int i = listSize; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("uid", object.getString("uid"));
									map.put("tcid", object.getString("userid"));
									map.put("headurl", object.getJSONObject("fu")
											.getString("headphoto"));
									map.put("name", object.getJSONObject("fu")
											.getString("nickname"));
									// optString gives an empty string when "ttype" is missing, so
									// only a "1" gets the institution prefix and every other value
									// gets the school prefix.
									if(object.getJSONObject("fu").getJSONObject(
											"teacher").optString("ttype").equals("1")){
										
										map.put("schoole", "机构:"+object.getJSONObject("fu")
												.getJSONObject("teacher")
												.getString("site"));
									}else{
									map.put("schoole", "学校:"+object.getJSONObject("fu")
											.getJSONObject("teacher")
											.getString("site"));
									}
									map.put("intruduction", object.getJSONObject(
											"fu").getJSONObject("teacher")
											.getString("intruduction"));
									map.put("value", object.getJSONObject("fu")
											.getJSONObject("teacher")
											.getString("value"));
									String c = "";
									JSONArray array = object
											.getJSONObject("fu")
											.getJSONObject("teacher")
											.getJSONArray("cname");
									// Course names are joined with no separator: ["a","b"] becomes
									// "ab".
									for (int j = 0; j < array.length(); j++) {
										c = c + array.getString(j);
									}
									map.put("class", c);
									map.put("leveall", object.getJSONObject(
											"fu").getJSONObject("teacher")
											.getString("leveall"));
									list.add(map);
								}
								// The adapter is handed the same list instance, then told to
								// redraw.
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							// A missing key in any row aborts the parse and empties the list,
							// including rows merged before the failure.
							e.printStackTrace();
							list.clear();
							adapter.setList(list);
							adapter.notifyDataSetChanged();

						}

					}

				});
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("userid", AppContext.getInstance().getUserInfo()
					.getUid());
			params.put("current_page", page);
			// The page size of "10" must match the divisor used in the paging and skip arithmetic
			// above.
			params.put("count_per_page", "10");
			jsonObject.put("method", "getList");
			jsonObject.put("token", AppContext.getInstance().getUserInfo()
					.getToken());
			jsonObject.putOpt("params", params);
		} catch (JSONException e1) {
			// A failed build is only logged; the request is still sent with whatever fields were
			// set.
			e1.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "collect!request.action";
		Map<String, String> map = new HashMap<String, String>();
		// The whole JSON body travels as the single form field "data".
		map.put("data", jsonObject.toString());
		fxcEngine.getData(url, map, Request.Method.POST);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The reload depends on the result code the detail screen sets, not on the request code.
		if(resultCode==97){
			initDate();	
		}
	}
}
