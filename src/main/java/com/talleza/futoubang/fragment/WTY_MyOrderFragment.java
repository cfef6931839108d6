/*
 * Shows the orders of one status as a paged, pull-to-refresh list. The "page" argument picks the
 * status code sent to the server and the row adapter. JsonList posts a request for one page of 10
 * orders, and its callback parses each order into a string map, appends it to the shared list and
 * tells the adapter to redraw. The first load and pull-down ask for page 1, whose reply clears the
 * list; pull-up works out the next page from the list size.
 */
package com.talleza.futoubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.WTY_MyOrderBaseAdapter;
import com.talleza.futoubang.adapter.WTY_MyOrderCompletedAdapter;
import com.talleza.futoubang.adapter.WTY_MyOrderConfirmedAdapter;
import com.talleza.futoubang.adapter.WTY_MyOrderEvaluateAdapter;
import com.talleza.futoubang.adapter.WTY_MyOrderTaughtAdapter;
import com.talleza.futoubang.commen.AppContext;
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
 *
 *@describe  按订单状态展示订单列表
 */
public class WTY_MyOrderFragment extends Fragment{
	PullToRefreshListView listView;
	/**
	 * Row renderer chosen per status in initView; it draws the same list instance that the
	 * response callbacks fill.
	 */
	WTY_MyOrderBaseAdapter<Map<String, String>> adapter;
	/**
	 * Rows of every loaded page, in server order; the page arithmetic below reads its size as full
	 * pages of 10 plus a partial last page.
	 */
	List<Map<String, String>> list=new ArrayList<Map<String, String>>();
	/**
	 * Cleared when a request fails or the server answers with a non-200 code.
	 */
	public boolean isLoaded;
	public boolean isRefresh;
	/**
	 * Status code sent with every request, twice the page argument.
	 */
	private int state;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.wty_listview_orderlist, container, false);
		initView(view);
		initData();
		return view;
	}
	/**
	 * @param view
	 * 控件绑定、初始化
	 */
	private void initView(View view){
		listView=(PullToRefreshListView) view.findViewById(R.id.listview_orderlist);
		// BOTH turns on both pull-down and pull-up, which the two listener methods below handle.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Page 1 gives state 2 and the confirmed adapter, 2 gives 4, 3 gives 6 and 4 gives 8; any
		// other page, including the default 0, matches no case and creates no adapter.
		state=getArguments().getInt("page", 0)*2;
		switch (state) {
		case 2:
			adapter=new WTY_MyOrderConfirmedAdapter(getActivity(), list);
			break;
		case 4:
			adapter=new WTY_MyOrderTaughtAdapter(getActivity(), list);
			break;
		case 6:
			adapter=new WTY_MyOrderEvaluateAdapter(getActivity(), list);
			break;
		case 8:
			adapter=new WTY_MyOrderCompletedAdapter(getActivity(), list);
			break;
		}
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉刷新，不用考虑分页问题
				JsonList(1,false);
			}

			// Requests page list.size()/10+1: with 20 rows held it asks for page 3, and with 23
			// rows also page 3, so a partly filled last page is fetched again and topped up.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉刷新，要考虑刷新到底时的问题
				JsonList(list.size()/10+1,true);
			}
		});
	}
	/**
	 * 进入该界面时，首次加载数据
	 */
	public void initData(){
		// Page 1 with up false, so the reply replaces the list instead of extending it.
		JsonList(1,false);
	}
	/**
	 * page is 1-based; up marks a pull-up load and only affects which "no more data" check
	 * applies.
	 */
	private void JsonList(int page,final boolean up){
		FxcEngine fxcEngine=new FxcEngine(getActivity(), new FxcPostResult<String>() {
			@Override
			public void onError(VolleyError error) {
				// Ends the refresh animation first, so the pull indicator stops even though
				// nothing is loaded.
				listView.onRefreshComplete();
				// The empty catch swallows a NullPointerException raised while showing the toast,
				// as when the fragment has no activity.
				try{
					Toast.makeText(getActivity(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
				}catch(NullPointerException e){
					
				}
				isLoaded= false;
			}
			
			@Override
			public void getResult(String result) {
				// Runs before parsing, so a JSONException below still ends the refresh.
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					// The code is compared as a string; anything but "200" shows the server's msg
					// and leaves the list untouched.
					if (status.getString("code").equals("200")) {
						
						JSONArray jsonArray = jsonObject.getJSONObject("result")
								.getJSONArray("list");
						// current_page comes back as a string and decides below whether the list
						// is reset.
						String currentPage = jsonObject.getJSONObject("result").getString("current_page");
						try{
						// The page asked for is list.size()/10+1: it brings nothing new when it
						// returns only the rows of it already held (list.size()%10).
						if(up && list.size()%10 == jsonArray.length())
					{		//上拉加载，记录条数不变时，说明不能再加载了
							Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG)
							.show();
					}else if(!up && currentPage.equals("1")&&jsonArray.length()==0){
					//当第一页返回已空，即没有数据了
					Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG)
						.show();
			}
						}catch(NullPointerException e){
							
						}
						// Only a first-page reply clears; with the list then empty, m is 0 and
						// every row of the page is added.
						if(currentPage.equals("1")){
							list.clear();
						}
						// Skips the entries of this page that are already loaded (list.size()%10).
						int m = list.size()%10;
						int n = jsonArray.length();
						// Example: 23 rows held and page 3 returns 5, so m is 3, rows 3 and 4 are
						// added and the list grows to 25; a page of 3 or fewer rows adds nothing.
						if(m<n){
							for (int i = m; i < n; i++) {
								JSONObject jOb = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								// Strips a trailing ".0" from the amount: "150.0" becomes "150", "100.05" stays.
								map.put("total", jOb.getString("total").replaceAll("\\.0$", ""));
								map.put("time", jOb.getString("time"));
								map.put("orderstate", jOb.getString("orderstate"));
								map.put("oid", jOb.getString("oid"));
								map.put("ordernum", jOb.getString("ordernum"));
								map.put("tid", jOb.getString("tid"));
								// "fu" and "cou" must be objects holding every key read here; a
								// missing key throws JSONException, leaving the rows added so far
								// in the list without an adapter refresh.
								JSONObject fu = jOb.getJSONObject("fu");
								map.put("uid", fu.getString("uid"));
								map.put("headphoto", fu.getString("headphoto"));
								map.put("nickname", fu.getString("nickname"));
								JSONObject cou = jOb.getJSONObject("cou");
								map.put("stype", cou.getString("stype"));
								map.put("ctype", cou.getString("ctype"));
								map.put("cid", cou.getString("cid"));
								map.put("cname", cou.getString("cname"));								
								list.add(map);
							}
						}
						// Hands the same list back to the adapter, then redraws.
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}else{
						if (getActivity() != null) Toast.makeText(getActivity(), status.getString("msg"), Toast.LENGTH_SHORT).show();
						isLoaded = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();					
				}
			}
		});
		// The body is an object with method, token and a nested params object, sent as the single
		// form field "data".
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			params.put("current_page", page);
			params.put("state", state);
			// The page size goes out as a string; this 10 must match the divisor and modulus
			// applied to list.size().
			params.put("count_per_page", "10");
			data.put("method", "getUser");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "orders!request.action";
		Map<String, String> map =new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	/**
	 * @param page 要加载的页数
	 * 不显示加载对话框地更新数据
	 */
	private void autoJsonList(int page){
		// Repeats JsonList's page merge but reports nothing: errors are ignored, non-200 codes
		// leave the list as is, and there is no "no more data" check.
		FxcEngine fxcEngine=new FxcEngine(getActivity(), new FxcPostResult<String>() {
			@Override
			public void onError(VolleyError error) {
			}
			@Override
			public void getResult(String result) {
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						JSONArray jsonArray = jsonObject.getJSONObject("result")
								.getJSONArray("list");
						
						// Same reset rule as JsonList: a first-page reply clears the list before
						// the merge.
						if(jsonObject.getJSONObject("result").getString("current_page").equals("1")){
							list.clear();
						}			
						int m = list.size()%10;
						int n = jsonArray.length();
						if(m<n){
							for (int i = m; i < n; i++) {
								JSONObject jOb = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("total", jOb.getString("total").replaceAll("\\.0$", ""));
								map.put("time", jOb.getString("time"));
								// Rows from this path carry paymode and no tid, unlike rows added
								// by JsonList.
								map.put("paymode", jOb.getString("paymode"));
								map.put("orderstate", jOb.getString("orderstate"));
								map.put("oid", jOb.getString("oid"));
								map.put("ordernum", jOb.getString("ordernum"));
								JSONObject fu = jOb.getJSONObject("fu");
								map.put("uid", fu.getString("uid"));
								map.put("headphoto", fu.getString("headphoto"));
								map.put("nickname", fu.getString("nickname"));
								JSONObject cou = jOb.getJSONObject("cou");
								map.put("stype", cou.getString("stype"));
								map.put("ctype", cou.getString("ctype"));
								map.put("cid", cou.getString("cid"));
								map.put("cname", cou.getString("cname"));								
								list.add(map);
							}
						}
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();					
				}
			}
		});
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			params.put("current_page", page);
			params.put("state", state);
			params.put("count_per_page", "10");
			data.put("method", "getUser");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "orders!request.action";
		Map<String, String> map =new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getDataNoDialog(url, map, Request.Method.POST);
	}
}
