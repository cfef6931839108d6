/*
 * Shows one tab of the teacher's appointment orders as a pull-to-refresh list loaded ten rows at a
 * time. The "page" argument picks the order state sent to the server and the row adapter.
 * onCreateView builds the list and then loads page 1. Each request posts a JSON "data" form field
 * to the order action through FxcEngine, and the callback parses the reply into string maps added
 * to the shared list, which the adapter then redraws. Pulling down reloads page 1; pulling up asks
 * for the page that holds the next unseen row.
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
import com.talleza.futoubang.adapter.WTY_MyAppointmentCompletedAdapter;
import com.talleza.futoubang.adapter.WTY_MyAppointmentConfirmedAdapter;
import com.talleza.futoubang.adapter.WTY_MyAppointmentEvaluateAdapter;
import com.talleza.futoubang.adapter.WTY_MyAppointmentTaughtAdapter;
import com.talleza.futoubang.adapter.WTY_MyOrderBaseAdapter;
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

public class WTY_MyAppointmentFragment extends Fragment {

    /**
     * Order state sent with every request, twice the tab index from the arguments.
     */
    private int state;

    /**
     * Holds the same list object as this fragment, so changes to list show after
     * notifyDataSetChanged.
     */
    WTY_MyOrderBaseAdapter<Map<String, String>> adapter;
    public boolean isRefresh;
    /**
     * Set to false when a request fails or the server returns a code other than "200".
     */
    public boolean isLoaded;
    PullToRefreshListView listView;
    /**
     * All rows loaded so far, one map of string fields per order, ten rows to a server page.
     */
    List<Map<String, String>> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wty_listview_orderlist,container,false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview_orderlist);
        // BOTH enables pull-down and pull-up, which call the two listener methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        state = getArguments().getInt("page",0);
        // Tab index 1 to 4 becomes state 2, 4, 6 or 8; for example "page" 3 gives 6, which uses
        // the evaluate adapter and sends state 6.
        state = state * 2;
        switch (state){
            case 2:
                adapter = new WTY_MyAppointmentConfirmedAdapter(getActivity(),list);
                break;
            case 4:
                adapter = new WTY_MyAppointmentTaughtAdapter(getActivity(),list);
                break;
            case 6:
                adapter = new WTY_MyAppointmentEvaluateAdapter(getActivity(),list);
                break;
            case 8:
                adapter = new WTY_MyAppointmentCompletedAdapter(getActivity(),list);
                break;
            default:
                break;
        }
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from page 1, and the reply clears the list before
                // refilling it.
                JsonList(1,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page that holds the next unseen row: with 23 rows, 23 / 10 + 1 = 3,
                // and page 3 starts with rows 21 to 23 already shown.
                JsonList(list.size() / 10 + 1,true);

            }

        });
    }

    public void initData(){
        JsonList(1,false);
    }

    /**
     * page is the 1-based server page; up is true for a pull-up, and only affects which "no more
     * data" check runs.
     */
    private void JsonList(final int page, final boolean up) {
        FxcEngine fxcEngine = new FxcEngine(getActivity(), new FxcPostResult<String>() {
            @Override
            public void onError(VolleyError error) {
                // Ends the pull animation for failures as well as successes.
                listView.onRefreshComplete();
                // getActivity() returns null once the fragment is detached, and the toast is
                // skipped in that case.
                try {
                    Toast.makeText(getActivity(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException err) {
                }
                WTY_MyAppointmentFragment.this.isLoaded = false;
            }

            @Override
            public void getResult(String result) {
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    // Any code other than "200" shows the server's "msg" text instead of changing
                    // the list.
                    if (status.getString("code").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("list");
                        // current_page is read as a string and compared with "1" to decide whether
                        // the list starts over.
                        String currentPage = jsonObject.getJSONObject("result").getString("current_page");

                        try {
                            // On a pull-up, if the page holds only rows already shown, such as 3
                            // rows coming back when the list holds 23, nothing new will be added.
                            // With 20 rows this also catches an empty page, since 0 equals 0.
                            if (up && list.size() % 10 == jsonArray.length()) {
                                Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG).show();
                            } else if (!up && currentPage.equals("1") && jsonArray.length() == 0) {
                                Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException err) {
                        }
                        // A first page replaces the whole list, so pull-down and the first load
                        // never duplicate rows.
                        if (currentPage.equals("1")) {
                            list.clear();
                        }
                        // Rows already held from a partly filled last page are skipped: with 23
                        // rows and page 3 returning 5 items, m = 3, so items 3 and 4 are added,
                        // giving 25.
                        int m = list.size() % 10;
                        int n = jsonArray.length();
                        // m is capped at n so that a page with no new rows adds nothing instead of
                        // looping past the array.
                        if (m >= n) {
                            m = n;
                        }
                        // After a first page clears the list, m is 0 and every item is added.
                        for (int i = m; i < n; i++) {
                            JSONObject jOb = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            // Strips one trailing ".0", so "120.0" becomes "120" while "12.50"
                            // stays as it is.
                            map.put("total",jOb.getString("total").replaceAll("\\.0$",""));
                            map.put("time",jOb.getString("time"));
                            map.put("paymode",jOb.getString("paymode"));
                            map.put("orderstate",jOb.getString("orderstate"));
                            map.put("oid",jOb.getString("oid"));
                            map.put("ordernum",jOb.getString("ordernum"));

                            // Each item must hold "fu" and "cou" objects with these keys; if a key
                            // is missing getString throws JSONException, the catch below only
                            // prints it, and the adapter is not refreshed.
                            JSONObject fu = jOb.getJSONObject("fu");
                            map.put("uid",fu.getString("uid"));
                            map.put("headphoto",fu.getString("headphoto"));
                            map.put("nickname",fu.getString("nickname"));
                            JSONObject cou = jOb.getJSONObject("cou");
                            map.put("stype",cou.getString("stype"));
                            map.put("ctype",cou.getString("ctype"));
                            map.put("cid",cou.getString("cid"));
                            map.put("cname",cou.getString("cname"));

                            list.add(map);
                        }
                        // Rows added so far are kept even when a later step fails; only this call
                        // updates the adapter.
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Skipped when the fragment is detached, since getActivity() would be
                        // null.
                        if (getActivity() != null) Toast.makeText(getActivity(), status.getString("msg"), Toast.LENGTH_SHORT).show();
                        WTY_MyAppointmentFragment.this.isLoaded = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The body is one "data" field holding JSON with the method name, the user's token and a
        // params object carrying uid, page, state and page size.
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            params.put("uid", AppContext.getInstance().getUserInfo().getUid());
            params.put("current_page", page);
            params.put("state", state);
            // Page size is sent as the string "10"; the row arithmetic above assumes pages of ten.
            params.put("count_per_page", "10");
            data.put("method", "getTeacher");
            data.put("token", AppContext.getInstance().getUserInfo().getToken());
            data.putOpt("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Requests go to BASE_IP plus the order action.
        String url = ConstantValue.BASE_IP
                + ConstantValue.ACTION_Order;
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", data.toString());
        // getData shows the progress dialog until the reply or error arrives.
        fxcEngine.getData(url, map, Request.Method.POST);
    }

    /**
     * Loads a page in the same way as JsonList but with no progress dialog and no toasts, and it
     * leaves isLoaded alone.
     */
    private void autoJsonList(int page) {
        FxcEngine fxcEngine = new FxcEngine(getActivity(), new FxcPostResult<String>() {
            // Failures are ignored here, so the pull animation is not ended on error.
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
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("list");
                        String currentPage = jsonObject.getJSONObject("result").getString("current_page");

                        // The same row merge as in JsonList: page 1 clears the list and
                        // already-held rows of a partly filled page are skipped.
                        if (currentPage.equals("1")) {
                            list.clear();
                        }
                        int m = list.size() % 10;
                        int n = jsonArray.length();
                        if (m >= n) {
                            m = n;
                        }
                        for (int i = m; i < n; i++) {
                            JSONObject jOb = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("total",jOb.getString("total").replaceAll("\\.0$",""));
                            map.put("time",jOb.getString("time"));
                            map.put("paymode",jOb.getString("paymode"));
                            map.put("orderstate",jOb.getString("orderstate"));
                            map.put("oid",jOb.getString("oid"));
                            map.put("ordernum",jOb.getString("ordernum"));

                            JSONObject fu = jOb.getJSONObject("fu");
                            map.put("uid",fu.getString("uid"));
                            map.put("headphoto",fu.getString("headphoto"));
                            map.put("nickname",fu.getString("nickname"));
                            JSONObject cou = jOb.getJSONObject("cou");
                            map.put("stype",cou.getString("stype"));
                            map.put("ctype",cou.getString("ctype"));
                            map.put("cid",cou.getString("cid"));
                            map.put("cname",cou.getString("cname"));

                            list.add(map);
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
                data.put("method", "getTeacher");
                data.put("token", AppContext.getInstance().getUserInfo().getToken());
                data.putOpt("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = ConstantValue.BASE_IP
                    + ConstantValue.ACTION_Order;
            Map<String, String> map = new HashMap<String, String>();
            map.put("data", data.toString());
            // Sent without a progress dialog.
            fxcEngine.getDataNoDialog(url, map, Request.Method.POST);
    }
}
