/*
 * Shows the user's courses in a pull-to-refresh list of ten per page and opens a detail screen for
 * a tapped course. getList posts a request for one page, using the token and uid held in
 * AppContext's user info. Its callback turns each entry of the reply into a string map and appends
 * it to the shared list that MyClassAdapter displays. Pulling down reloads page 1 and clears the
 * list, while pulling up asks for the page after the last full one and skips entries already shown
 * from a partial page. Tapping a row passes that row's map values to MyClassDetailActivity as
 * extras.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Context;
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
import com.talleza.futoubang.adapter.MyClassAdapter;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程
 */
public class MyClassActivity extends Activity implements BaseActivity{
	private ImageView imageview_myclass_back;
	private  PullToRefreshListView lv_myclass;
	/**
	 * Single backing list shared with the adapter; its size drives the page arithmetic in getList.
	 */
	private  List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private MyClassAdapter adapter;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclass);
		initView();
		initDate();
		setListener();
	}
	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		context =this;
		imageview_myclass_back = (ImageView) findViewById(R.id.imageview_myclass_back);
		lv_myclass = (PullToRefreshListView) findViewById(R.id.lv_myclass);
		// BOTH enables pull-down to refresh and pull-up to load more.
		lv_myclass.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyClassAdapter(list, this);
		lv_myclass.setAdapter(adapter);
	}
	
	
	@Override
	public void setListener() {
		imageview_myclass_back.setOnClickListener(this);
		lv_myclass.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1, which clears the list once the reply
				// arrives.
				getList(1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//给页数 +1 重新请求数据
				getList((list.size()/10)+1, true);
			}
		});
		
		
		lv_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Intent intent = new Intent(MyClassActivity.this,MyClassDetailActivity.class);
				// position is offset by one because the pull-to-refresh list's header takes
				// position 0.
				intent.putExtra("iid", list.get(position-1).get("iid"));
				intent.putExtra("rid", list.get(position-1).get("rid"));
				intent.putExtra("title", list.get(position-1).get("title"));
				intent.putExtra("introduction", list.get(position-1).get("introduction"));
				intent.putExtra("display", list.get(position-1).get("display"));
				intent.putExtra("caution", list.get(position-1).get("caution"));
				// The coach name is stored under "cname" in the row map but passed under the extra
				// key "name".
				intent.putExtra("name", list.get(position-1).get("cname"));
				intent.putExtra("coachIntroducation", list.get(position-1).get("coachIntroducation"));
				intent.putExtra("state", list.get(position-1).get("state"));
				startActivity(intent);
			}
		});

	}
	
	

	@Override
	public void initDate() {
		//获取数据，并且加入集合，传递adapter
		getList(1,false);
	}

	private void getList(final int page, final boolean isAddmore) {
		FxcEngine fxcEngine = new FxcEngine(MyClassActivity.this, new FxcPostResult<String>() {
			@Override
			public void onError(VolleyError error) {
				// Collapses the refresh indicator on failure too, so the list does not stay stuck
				// in its loading state.
				lv_myclass.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
				System.out.println("网络不通畅");
			}
			@Override
			public void getResult(String result) {
				//把Refresh的组件折叠起来
				lv_myclass.onRefreshComplete();
				try {
					JSONObject jsonresult = new JSONObject(result);
					System.out.println(jsonresult+"----jjjjjjjjjj");
					// If "result" is missing or not an object, an empty status is used, so code is
					// "" and the else branch runs.
					JSONObject staus = jsonresult.optJSONObject("result") == null ? new JSONObject() : jsonresult.getJSONObject("result").getJSONObject("status");
					String code = staus.optString("code");
					if (code.equals("200")) {
						JSONArray  jsonArray = jsonresult.getJSONObject("result").getJSONArray("list");
							System.out.println("json--------"+jsonArray);
							
							// Example: 15 rows loaded and page 2 requested gives pageCount 2,
							// which equals page, so the no-more-data toast appears; with 10 rows
							// pageCount is 1 and no toast is shown.
							int pageCount = (int) Math.ceil(list.size()/10.0);
							if (pageCount>1 && pageCount==page) {
								Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
							}
							
							if (page==1) {
								list.clear();
							}
							// m is the number of rows of the current page already shown. Example:
							// 15 rows gives m = 5, so entries 0 to 4 of the reply are skipped; if
							// the reply has no more than m entries, m becomes n and nothing is
							// added.
							int m =list.size()%10;
							int n =jsonArray.length();
							if (m>=n) {
								m=n;
							}
							
							System.out.println("m==="+m+"===n==="+n);
														
							for(int i=m;i<n;i++){							
								
								JSONObject jOb = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>(); 
								map.put("rid", jOb.getString("rid"));
								// Course details are nested under "interest" and coach details
								// under "interest.coach"; any missing key throws and stops the
								// loop, keeping the rows added so far without refreshing the
								// adapter.
								JSONObject interest = jsonArray.getJSONObject(i).getJSONObject("interest");
								String title=interest.getString("title");
								String iid=interest.getString("iid");
								String state=interest.getString("state");
								String introduction=interest.getString("introduction");
								String display=interest.getString("display");
								String caution=interest.getString("caution");
								String cname = interest.getJSONObject("coach").getString("name");
								String coachIntroducation = interest.getJSONObject("coach").getString("coaIntroduction");
								
								String name = jOb.getString("name");
								String time = jOb.getString("ctime");
								String myclass = jOb.getString("claxx");
								String rid =jOb.getString("rid");
								map.put("name", name);
								map.put("time", time);
								map.put("iid", iid);
								map.put("rid", rid);
								// getString never yields null, so these checks always take the
								// first branch.
								if(myclass!=null){
									map.put("class", myclass);
								}else{
									map.put("class", "");
								}
								if(title!=null){
									map.put("title", title);
								}else{
									map.put("title", "");
								}
								if(introduction!=null){
									map.put("introduction", introduction);
								}else{
									map.put("introduction", "");
								}
								if(state!=null){
									map.put("state", state);
								}else{
									map.put("state", "");
								}
								if(display!=null){
									map.put("display", display);
								}else{
									map.put("display", "");
								}
								if(caution!=null){
									map.put("caution", caution);
								}else{
									map.put("caution", "");
								}
								if(cname!=null){
									map.put("cname", cname);
								}else{
									map.put("cname", "");
								}
								if (coachIntroducation!=null) {
									map.put("coachIntroducation", coachIntroducation);
								}else{
									map.put("coachIntroducation", "");
								}
								list.add(map);
								
							}
							// The adapter is handed the same list and redrawn only after the whole
							// page is parsed.
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							
					}else{
						// Reached when "result" is a string or the status code is not "200"; only
						// the literal "error" shows the empty-data toast, and if "result" is
						// absent, getString throws and the exception is only printed.
						String ret = jsonresult.getString("result");
						if (ret.equals("error")) {
							Toast.makeText(context, "--没有数据--", Toast.LENGTH_SHORT).show();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				
				
				
			}
		});
		JSONObject data = new JSONObject();
		try {
			data.put("method", "AppListInterest");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.put("uid", AppContext.getInstance().getUserInfo().getUid());
			// Page size is fixed at 10, matching the divisor used in the page arithmetic above.
			data.put("params", new JSONObject().put("current_page", page).put("count_per_page", "10"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppContext.getInstance().getUserInfo().getUid()));
		params.add(new BasicNameValuePair("method", "APPlistInterestSearch"));
		params.add(new BasicNameValuePair("token", AppContext.getInstance().getUserInfo().getToken()));
		// The uid, a search method name and the token also go in the URL query string, encoded as
		// UTF-8, alongside the POST body that carries its own method name.
		String url = ConstantValue.BASE_IP + ConstantValue.ACTION_MyClass+"?"+URLEncodedUtils.format(params, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_myclass_back:
			finish();
			break;
		}
	}
}
