/*
 * Lists the user's submitted requirements in a pull-to-refresh list, ten per page, and opens a
 * timeline screen for the tapped one. initDate and pull-down load page 1, which clears the list;
 * pull-up asks for the page after the last full page the list holds. getList posts the request
 * through FxcEngine and, in its result callback, parses the reply, appends only the entries not
 * yet held, maps numeric states to labels and refreshes the adapter. The list field is shared: the
 * adapter shows it, the callback fills it and the click handler reads extras from it.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talleza.futoubang.adapter.MyRequirementListAdapter;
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
 * 我的需求
 *
 */
public class MyRequirementActivity extends Activity implements BaseActivity {

    private ImageView imageview_myrequirement_back;
    private String data;
    private PullToRefreshListView lv_myrequirement;
    /**
     * Each entry map holds qid, title, message, state label, time, ptime, etime and remark; the
     * adapter and the click handler read this same list object.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private MyRequirementListAdapter adapter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(), "访问成功...", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "post提交失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrequirment);
        initView();
        setListener();
        initDate();

    }

    @Override
    public void initView() {
        AppContext.getInstance().addActivity(this);
        imageview_myrequirement_back = (ImageView) findViewById(R.id.imageview_myrequirement_back);
        lv_myrequirement = (PullToRefreshListView) findViewById(R.id.lv_myrequirement);
        // Mode BOTH enables both pull-down and pull-up refresh.
        lv_myrequirement.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyRequirementListAdapter(list, this);
        lv_myrequirement.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        imageview_myrequirement_back.setOnClickListener(this);
        lv_myrequirement.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1, whose callback clears the list before adding.
                getList(1, false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page number comes from the list size at ten per page: 20 entries gives 2 and
                // requests page 3, and 25 entries also gives 2, so page 3 is fetched again and the
                // callback skips the five entries already held.
                int currentPage = list.size() / 10;
                getList(currentPage + 1, true);
                System.out.println(list.size() + "------fdasfgsdfsd");
            }
        });

        lv_myrequirement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MyRequirementActivity.this, MyRequirementTimeLineActivity.class);
                // The entry is read at position - 1, which treats the first data row as position
                // 1; the extras pass the stored display values, including the state label rather
                // than the raw code.
                intent.putExtra("qid", list.get(position - 1).get("qid"));
                intent.putExtra("title", list.get(position - 1).get("title"));
                intent.putExtra("etime", list.get(position - 1).get("etime"));
                intent.putExtra("ptime", list.get(position - 1).get("ptime"));
                intent.putExtra("time", list.get(position - 1).get("time"));
                intent.putExtra("remark", list.get(position - 1).get("remark"));
                intent.putExtra("state", list.get(position - 1).get("state"));
                intent.putExtra("message", list.get(position - 1).get("message"));


                startActivity(intent);
            }
        });
    }

    @Override
    public void initDate() {
        getList(1, false);
    }

    /**
     * Builds the request and callbacks for one page; the call is asynchronous, so the list changes
     * only when getResult runs.
     */
    private void getList(final int page, final boolean loadMore) {

        FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {
            @Override
            public void onError(VolleyError error) {
                // The refresh indicator is ended on failure as well as on success; otherwise it
                // would keep spinning.
                lv_myrequirement.onRefreshComplete();
                Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
                System.out.println("网络不通畅");

            }

            @Override
            public void getResult(String result) {

                System.out.println("result-------------" + result);
                lv_myrequirement.onRefreshComplete();

                try {
                    JSONObject jsonresult = new JSONObject(result);
                    System.out.println(jsonresult + "----jjjjjjjjjj");

                    // A top-level "result" equal to "error" shows "没有订单". The next line then reads
                    // "result" as an object, which throws JSONException for that string, so the
                    // catch ends the handler with the list unchanged.
                    if (jsonresult.getString("result").equals("error")) {
                        Toast.makeText(getApplicationContext(), "没有订单", Toast.LENGTH_LONG).show();
                    }

                    JSONObject jsonObject = new JSONObject(result).getJSONObject("result");

                    JSONObject status = jsonObject.getJSONObject("status");

                    // Entries are added only when result.status.code is "200"; for any other code,
                    // status.msg is shown.
                    if (status.getString("code").equals("200")) {
                        System.out.println("访问成功");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        System.out.println("json--------" + jsonArray);
                        // pageCount uses the size before this page is merged. With 25 entries it
                        // is 3, so a reply to page 3 shows "没有更多数据了!". With 20 entries it is 2,
                        // which does not match page 3, so no toast appears.
                        int pageCount = (int) Math.ceil(list.size()/10.0);
                        if (pageCount > 1 && pageCount == page) {
                            Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
                        }
                        // Clearing on page 1 happens before m is computed, so m is 0 and the whole
                        // reply is taken.
                        if (page == 1) {
                            list.clear();
                        }
                        // m counts the entries already held from the last, partly filled page, and
                        // the loop starts there so they are not added twice. With 25 held and a
                        // 7-item reply, m is 5 and items 5 and 6 are appended; if m is not below
                        // n, m becomes n and nothing is added.
                        int m = list.size() % 10;
                        int n = jsonArray.length();
                        if (m < n) {

                        } else {
                            m = n;
                        }
                        System.out.println("m===" + m + "===n===" + n);

                        for (int i = m; i < n; i++) {
                            JSONObject jOb = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();

                            // 获取json中的数据
                            String message = jOb.getString("message");
                            String state = jOb.getString("state");
                            String time = jOb.getString("ctime");
                            String etime = jOb.getString("etime");
                            String ptime = jOb.getString("ptime");
                            String remark = jOb.getString("remark");

                            // 将数据封装进map
                            map.put("qid", jOb.getString("qid"));
                            // The title is numbered by absolute position: page 3 with i = 5 gives
                            // "我的需求26".
                            map.put("title", "我的需求" + ((page - 1) * 10 + i + 1));
                            if (message != null) {
                                map.put("message", message);
                            } else {
                                map.put("message", " ");
                            }
                            // State codes 0 to 5 map to labels; any other code leaves the state
                            // key unset, so reading it later yields null.
                            if (state.equals("0")) {
                                map.put("state", "未处理");
                            } else if (state.equals("1")) {
                                map.put("state", "处理中");
                            } else if (state.equals("2")) {
                                map.put("state", "待上课");
                            } else if (state.equals("3")) {
                                map.put("state", "已完成");
                            } else if (state.equals("4")) {
                                map.put("state", "无法处理");
                            } else if (state.equals("5")) {
                                map.put("state", "已取消");
                            }

                            if (time != null) {
                                map.put("time", time);
                            } else {
                                map.put("time", "");
                            }
                            if (ptime != null) {
                                map.put("ptime", ptime);
                            } else {
                                map.put("ptime", "");
                            }
                            if (etime != null) {
                                map.put("etime", etime);
                            } else {
                                map.put("etime", "");
                            }
                            if (remark != null) {
                                map.put("remark", remark);
                            } else {
                                map.put("remark", "  ");
                            }
                            list.add(map);

                        }
                        // The adapter is given the same list again and told to redraw.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
                        System.out.println("网络不通");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
        // The JSON sent as "data" holds the method, token, uid and a params object with
        // current_page and count_per_page "10", the page size the pagination arithmetic assumes.
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "APPlistQuickHelpSearch");
            jo.put("token", AppContext.getInstance().getUserInfo().getToken());
            jo.put("uid", AppContext.getInstance().getUserInfo().getUid());
            jo.put("params", new JSONObject().put("current_page", page).put("count_per_page", "10"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // uid, method and token are also sent in the URL query, form-encoded as UTF-8.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", AppContext.getInstance().getUserInfo().getUid()));
        params.add(new BasicNameValuePair("method", "APPlistQuickHelpSearch"));
        params.add(new BasicNameValuePair("token", AppContext
                .getInstance().getUserInfo().getToken()));
        String url = ConstantValue.BASE_IP + ConstantValue.ACTION_MyRequirement + "?"
                + URLEncodedUtils.format(params, "UTF-8");

        Map<String, String> map = new HashMap<String, String>();
        map.put("data", jo.toString());
        // The URL and the single-field "data" map go to FxcEngine as a POST; the callbacks above
        // handle the reply.
        fxcEngine.getData(url, map, Request.Method.POST);
    }

    protected JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_myrequirement_back:
                // The back image simply finishes this activity.
                finish();
                break;
            default:
                break;
        }
    }
}
