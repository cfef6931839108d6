/*
 * Lists experience classes ten per page in a pull-to-refresh list and opens
 * ExperienceClassDetailActivity for a tapped row. JsonList posts a JSON request through FxcEngine
 * and, in its callback, turns each returned item into a string map. These maps are appended to the
 * list field, which the adapter also holds. Pulling down reloads page 1 and clears the list.
 * Pulling up requests the page after the rows already held and skips rows it already has. Each
 * map's keys are the ones the item click copies into the detail Intent.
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
import com.talleza.futoubang.adapter.ExperienceClassListAdapter;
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

public class ExperienceClassListActivity extends Activity implements
		BaseActivity {
	private ImageView imageview_experienceclass_back;
	private PullToRefreshListView lv_experienceclass;
	private ExperienceClassListAdapter adapter;
	/**
	 * Backing data shared with the adapter. Rows are appended in JsonList's callback and read by
	 * position in the item click.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experienceclass);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);// This Activity Finish Need !
		imageview_experienceclass_back = (ImageView) findViewById(R.id.imageview_experienceclass_back);
		lv_experienceclass = (PullToRefreshListView) findViewById(R.id.lv_experienceclass);
		// BOTH enables pull-down refresh and pull-up load more.
		lv_experienceclass.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ExperienceClassListAdapter(list, ExperienceClassListActivity.this);
		lv_experienceclass.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		imageview_experienceclass_back.setOnClickListener(this);
		lv_experienceclass
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						JsonList(1, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page comes from the row count; with 23 rows this asks for page
						// 3, and with 20 rows also page 3.
						JsonList((list.size() / 10) + 1, true);
					}
				});
		lv_experienceclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ExperienceClassListActivity.this,
						ExperienceClassDetailActivity.class);
				// Positions count the pull-to-refresh header row, so position - 1 indexes list.
				intent.putExtra("iid", list.get(position - 1).get("iid"));
				intent.putExtra("title", list.get(position - 1).get("title"));
				intent.putExtra("introduction", list.get(position - 1).get("introduction"));
				intent.putExtra("display", list.get(position - 1).get("display"));
				intent.putExtra("caution", list.get(position - 1).get("caution"));
				intent.putExtra("name", list.get(position - 1).get("name"));
				intent.putExtra("coachIntroducation", list.get(position - 1).get("coachIntroducation"));
				intent.putExtra("state", list.get(position - 1).get("state"));
				// Tags where the detail screen was opened from.
				intent.putExtra("mark","elist");
				startActivity(intent);
			}
		});
	}

	// 异步加载数据
	protected void JsonList(final int page, boolean isAddmore) {
		// page is 1-based; isAddmore is passed but not read in this method.
		FxcEngine fxcEngine = new FxcEngine(ExperienceClassListActivity.this,
				new FxcPostResult<String>() {
					@Override
					public void onError(VolleyError error) {
						lv_experienceclass.onRefreshComplete();
						Toast.makeText(getApplicationContext(),
								"网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
						System.out.println("网络不通畅");

					}

					@Override
					public void getResult(String result) {
						// Both callbacks end the refresh so the pull indicator stops.
						lv_experienceclass.onRefreshComplete();
						try {
							JSONObject jsonresult = new JSONObject(result);
							System.out.println(jsonresult
									+ "----jjjjjjjjjj");
							// When "result" is the string "error" the toast shows. The
							// getJSONObject call below then throws, and the catch ends processing.
							if (jsonresult.getString("result").equals("error")) {
								Toast.makeText(getApplicationContext(),
										"体验课暂未开放，敬请期待", Toast.LENGTH_LONG).show();
							}

							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("result");
							JSONObject status = jsonObject
									.getJSONObject("status");
							// Only status code "200" updates the list; otherwise the server's msg
							// is shown.
							if (status.getString("code").equals("200")) {
								System.out.println("访问成功");
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								// Computed before new rows are added: with 23 rows and page 3,
								// ceil(2.3) = 3 equals the page and the no-more-data toast shows.
								// With 20 rows, pageCount is 2 and no toast shows.
								int pageCount = (int) Math.ceil(list.size()
										/ (double) 10);
								if (pageCount > 1) {
									if (pageCount == page) {
										Toast.makeText(getApplicationContext(),
												"没有更多数据了!", Toast.LENGTH_SHORT)
												.show();
									}
								}
								// A refresh starts the list over, so m below becomes 0.
								if (page == 1) {
									list.clear();// 当为刷新时,清空原list内容
								}
								// m is how many rows of the requested page are already held. With
								// 23 rows, page 3 returns items 21 to 30, so indices 0 to 2 are
								// skipped. m is capped at n so a short page adds nothing twice.
								int m = ((list.size()) % 10);
								int n = jsonArray.length();
								if (m >= n) {
									m = n;
								}

								for (int i = m; i < n; i++) {// m取最小值 防止重复加载
									JSONObject jOb = jsonArray.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("iid", jOb.getString("iid"));
									String title = jOb.getString("title");
									String grade = jOb.getString("school");
									String state = jOb.getString("state");
									String time = jOb.getString("sdate");
									String place = jOb.getString("address");
									String willnum = jOb
											.getString("registered");
									String totalnum = jOb.getString("max");
									String type = jOb.getString("type");
									String introduction = jOb
											.getString("introduction");
									
									// getString above already threw for any missing key, which
									// skips the rest of the page including the adapter refresh.
									if (jOb.getString("title") != null) {
										map.put("title", jOb.getString("title"));
									} else {
										map.put("title", "");
									}
									if (jOb.getString("school") != null) {
										map.put("grade",
												jOb.getString("school"));
									} else {
										map.put("grade", "");
									}
									if (state != null) {
										map.put("state", state);
									} else {
										map.put("state", "");
									}
									if (time != null) {
										map.put("time", time);
									} else {
										map.put("time", "待定");
									}
									if (place != null) {
										map.put("place", place);
									} else {
										map.put("place", "");
									}
									if (willnum != null) {
										map.put("willnum", willnum);
									} else {
										map.put("willnum", "");
									}
									if (totalnum != null) {
										map.put("totalnum", totalnum);
									} else {
										map.put("totalnum", "");
									}

									if (type != null) {
										map.put("type", type);
									} else {
										map.put("type", "");
									}
									if (introduction != null) {
										map.put("introduction", introduction);
									} else {
										map.put("introduction", "");
									}
									// optString returns an empty string for a missing key, so
									// display and caution never fail the item.
									if (jOb.optString("display") != null) {
										map.put("display",
												jOb.optString("display"));
									} else {
										map.put("display", "");
									}
									if (jOb.optString("caution") != null) {
										map.put("caution",
												jOb.optString("caution"));
									} else {
										map.put("caution", "");
									}
									// optJSONObject is null when coach is absent or not an object;
									// all three coach fields then become empty.
									if (jOb.optJSONObject("coach") == null) {
										map.put("coach", "");
									} else {
										map.put("coach", jOb
												.getJSONObject("coach")
												.optString("coaid"));
									}
									if (jOb.optJSONObject("coach") == null) {
										map.put("coachIntroducation", "");
									} else {
										map.put("coachIntroducation", jOb
												.getJSONObject("coach")
												.optString("coaIntroduction"));
									}
									if (jOb.optJSONObject("coach") == null) {
										map.put("name", "");
									} else {
										map.put("name", jOb.getJSONObject(
												"coach").optString("name"));
									}
									list.add(map);
								}
								// Refreshes the adapter after the whole page is merged.
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
								System.out.println("网络不通");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
		// The request body is a JSON object with method, token, uid and paging params. It is sent
		// as one form field named "data" by POST.
		JSONObject data = new JSONObject();
		try {
			data.put("method", "AppListInterest");
			data.put("token", AppContext.getInstance().getUserInfo()
					.getToken());
			data.put("uid", AppContext.getInstance().getUserInfo().getUid());
			data.put("params", new JSONObject().put("current_page", page).put("count_per_page", "10"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + ConstantValue.ACTION_EClassList;
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	@Override
	public void initDate() {
		getIntent();
		// Loads the first page when the screen opens, the same as a pull-down refresh.
		JsonList(1, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_experienceclass_back:
			ExperienceClassListActivity.this.finish();
			break;
		}
	}
}
