/*
 * Shows one teacher's profile header and that teacher's comments in a pull-to-refresh list, ten
 * per page. JsonList posts a page request, and its callback refreshes the header and either
 * replaces the list (page 1) or appends to it. The list field is shared with the adapter, and the
 * page number and duplicate skipping are both derived from its size. The teacher is the "uid"
 * extra, or the logged-in user when none is given.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.adapter.TeacherCommentAdapter;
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
 * 老师的评论
 * 
 */
public class TeacherCommentActivity extends Activity implements BaseActivity {

	ImageView imageViewBack;
	PullToRefreshListView listView;

	TextView textViewName, textViewSchool, textViewJXZL, textViewJXTD, textViewXYSD;
	RatingBar ratingBar;
	ImageView imageViewHeadSrc;
	TeacherCommentAdapter adapter;

	LinearLayout linearLayoutPhone;

	/**
	 * Held by the adapter as well; its size modulo and divided by 10 drives paging.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	String uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachercomment);

		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);

		imageViewBack = (ImageView) findViewById(R.id.imageview_back);

		listView = (PullToRefreshListView) findViewById(R.id.listview__teachercomment);
		// BOTH enables pull-down (reload page 1) and pull-up (load next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new TeacherCommentAdapter(list, this);
		listView.setAdapter(adapter);

		textViewName = (TextView) findViewById(R.id.textview_teachercomment_name);
		textViewSchool = (TextView) findViewById(R.id.textview_teachercomment_school);
		textViewJXZL = (TextView) findViewById(R.id.textview_teachercomment_jxzl);
		textViewJXTD = (TextView) findViewById(R.id.textview_teachercomment_jxtd);
		textViewXYSD = (TextView) findViewById(R.id.textview_teachercomment_xysd);

		ratingBar = (RatingBar) findViewById(R.id.ratingbar_teachercomment_star);

		imageViewBack = (ImageView) findViewById(R.id.imageview_back);

		linearLayoutPhone = (LinearLayout) findViewById(R.id.linearlayout_teachercomment_phone);

		imageViewHeadSrc = (ImageView) findViewById(R.id.imageview_teachercomment_headsrc);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		linearLayoutPhone.setOnClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				JsonList(1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the page after the last full one: 13 items give 13/10 = 1, so page 2 is
				// requested again to pick up its missing items.
				int n = list.size() / 10;
				JsonList(n + 1, true);
			}
		});

	}

	@Override
	public void initDate() {
		uid = getIntent().getStringExtra("uid");
		// An empty or missing extra falls back to the logged-in user's uid.
		if (uid == null || uid.equals("")) {
			uid = AppContext.getInstance().getUserInfo().getUid();
		}
		JsonList(1, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.linearlayout_teachercomment_phone:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);

			// ACTION_CALL places the call to ConstantValue.PhotoNumber directly rather than
			// opening the dialer.
			intent.setData(Uri.parse("tel:" + ConstantValue.PhotoNumber));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// isBack 是不是往后完成list的
	private void JsonList(int page, final boolean isBack) {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError error) {
				listView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				// Called first in both callbacks so the refresh indicator stops even if parsing
				// later throws.
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("eList");
						String currentPage = jsonObject.getJSONObject("result").getString("current_page");
						// 判断是否还有更多数据
						if (isBack && list.size() % 10 == jsonArray.length()) {
							Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG).show();
						} else if (!isBack && currentPage.equals("1") && jsonArray.length() == 0) {
							Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG).show();
						}

						// 设置相关参数
						JSONObject teacher = jsonObject.getJSONObject("result").getJSONObject("list");
						textViewName.setText(teacher.getJSONObject("user").getString("nickname"));
						textViewSchool.setText(teacher.getString("schoole"));
						// An empty "leveall" is read as "0" before Float.parseFloat.
						ratingBar.setRating(FxcTools.changeRating(Float.parseFloat(teacher.getString("leveall").equals("") ? "0" : teacher.getString("leveall"))));
						textViewJXTD.setText(teacher.getString("manner"));
						textViewJXZL.setText(teacher.getString("ouality"));
						textViewXYSD.setText(teacher.getString("speed"));
						// 设置头像
						FxcTools.setImageViewSrc(TeacherCommentActivity.this, imageViewHeadSrc, teacher.getJSONObject("user").getString("headphoto"));

						// Page 1 replaces the list, which also makes m below 0 so every item is
						// added.
						if (currentPage.equals("1")) {
							list.clear();
						}

						// m counts items already held from the partly filled last page; the first
						// min(m, n) response items are skipped. Example: 13 held, page 2 returns
						// 5, m = 3, so items 3 and 4 are added, giving 15.
						int m = list.size() % 10;
						int n = jsonArray.length();
						int j = m;

						if (m < n) {
							j = m;
						} else {
							j = n;
						}

						// 这一段是为了去掉相同的部分
						for (int i = j; i < n; i++) {
							JSONObject jOb = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();

							String fu = jOb.getString("fu");
							// A "fu" value shorter than five characters is taken as having no user
							// object, and the row shows "未知用户" without a photo.
							if (fu.length() < 5) {
								map.put("name", "未知用户");
								map.put("headphoto", "");
							} else {
								JSONObject jfu = jOb.getJSONObject("fu");
								map.put("name", jfu.getString("nickname"));
								map.put("headphoto", jfu.getString("headphoto"));
							}

							map.put("time", jOb.getString("createtime"));
							map.put("content", jOb.getString("content"));

							list.add(map);
						}

						adapter.setList(list);
						adapter.notifyDataSetChanged();

					} else {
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
			// 页数
			params.put("current_page", page);
			// 老师的uid
			params.put("uid", uid);
			// 每页显示条数
			params.put("count_per_page", "10");

			data.put("method", "selectPage");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = ConstantValue.BASE_IP + "evluation!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
}
