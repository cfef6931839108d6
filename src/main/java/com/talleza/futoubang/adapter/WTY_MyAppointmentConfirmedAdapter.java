/*
 * Shows confirmed appointments with their tutoring time, and lets a tap open the order detail
 * screen or post an "isagree" order request. The confirm button sends state "4", and a case for
 * the cancel button id builds the same request with state "1". Listeners and the confirm button's
 * background are set again on every bind, because rows are recycled through a holder stored in the
 * view tag. Each Click owns its own FxcEngine; on status code "200" it removes the tapped map from
 * mList, refreshes the list and calls iInformCallback.update(null, 0). mList, mInflater, mContext,
 * iInformCallback and transformHanzi all come from WTY_MyOrderBaseAdapter.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.activity.OrderDetailActivity;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book中已确认条目
 */
public class WTY_MyAppointmentConfirmedAdapter extends
        WTY_MyOrderBaseAdapter<Map<String, String>> {

    public WTY_MyAppointmentConfirmedAdapter(Context context,
                                             List<Map<String, String>> list) {
        super(context, list);

    }


    /**
     * Returns a recycled or newly inflated view for position; both branches attach new Click
     * listeners and reset the confirm button drawable, so a reused view never keeps the previous
     * position.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        // 布局holder
        TaughtListHolder holder = null;

        // With no view to recycle, the layout is inflated, its children are looked up once into a
        // holder, and the holder is stored as the tag that the else branch reads back.
        if (convertView == null) {
            // 得到convertView
            convertView = mInflater.inflate(
                    R.layout.wty_item_myorder_confirmedlist, parent, false);

            // 得到holder
            holder = new TaughtListHolder(convertView);

            // 设置按钮
            holder.include.setOnClickListener(new Click(position));

            // 确认订单按钮
            holder.buttonConfirm.setOnClickListener(new Click(position));
            // 设置圆框背景
            holder.buttonConfirm
                    .setBackgroundResource(R.drawable.wty_myorder_confirmedorder);
            // 设置带holder的tag
            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (TaughtListHolder) convertView.getTag();

            // 设置按钮
            holder.include.setOnClickListener(new Click(position));

            // 确认订单按钮
            holder.buttonConfirm.setOnClickListener(new Click(position));
            // 设置圆框背景
            holder.buttonConfirm
                    .setBackgroundResource(R.drawable.wty_myorder_confirmedorder);
        }


        // 获得数据
        Map<String, String> map = mList.get(position);


        // 头像设置
        FxcTools.setImageViewSrc(mContext, holder.imageViewHead,
                map.get("headphoto"));

        // 其他所有设置
        holder.textViewOrderId.setText("订单号：" + map.get("ordernum"));
        // A missing key concatenates as "null", so a map without "total" shows "null元".
        holder.textViewPrice.setText(map.get("total") + "元");
        holder.textViewName.setText("姓名：" + map.get("nickname"));
        holder.textViewCourse.setText("辅导科目："
                + transformHanzi(map.get("stype")) + map.get("cname"));
        // Here "time" is the tutoring time and is shown verbatim, unlike the completed list where
        // the same key holds a rating code.
        holder.textViewTime.setText("辅导时间：" + map.get("time"));

        return convertView;
    }


    /**
     * item_复用类
     */
    public static class TaughtListHolder {

        // 外层
        LinearLayout include;

        // 头像
        ImageView imageViewHead;
        // 认证标志
        ImageView imageViewMark;
        // 订单号(text)
        TextView textViewOrderId;
        // 姓名
        TextView textViewName;
        // 价格
        TextView textViewPrice;
        // 辅导科目
        TextView textViewCourse;
        // 时间
        TextView textViewTime;

        // 确认订单按钮
        Button buttonConfirm;

        // 取消预约按钮
        Button buttonCancel;

        /**
         * Looks up each child view once per inflated layout; createView reuses the result through
         * the view tag.
         */
        public TaughtListHolder(View view) {


            include = (LinearLayout) view.findViewById(R.id.include);

            imageViewHead = (ImageView) view
                    .findViewById(R.id.imageview_taughtlist_item_headsrc);
            imageViewMark = (ImageView) view
                    .findViewById(R.id.imageview_taughtlist_item_mark);

            textViewOrderId = (TextView) view
                    .findViewById(R.id.textview_taughtlist_item_orderid);
            textViewName = (TextView) view
                    .findViewById(R.id.textview_taughtlist_item_name);
            textViewPrice = (TextView) view
                    .findViewById(R.id.textview_taughtlist_item_price);
            textViewCourse = (TextView) view
                    .findViewById(R.id.textview_taughtlist_item_course);
            textViewTime = (TextView) view
                    .findViewById(R.id.textview_taughtlist_item_time);


            buttonConfirm = (Button) view
                    .findViewById(R.id.button_confirmedlist_confirmedorder);

        }
    }


    /***
     * 按钮点击监听器
     */
    public class Click implements View.OnClickListener {
        // 位置
        private int position;
        /**
         * Map of the tapped row, saved in onClick so a successful result removes that exact object
         * even if positions have shifted.
         */
        private Map<String, String> row;

        /**
         * One engine per Click; its result callback removes the row that was tapped, wherever it
         * now stands in the list.
         */
        FxcEngine engine = new FxcEngine(mContext,
                new FxcPostResult<String>() {

                    @Override
                    public void onError(VolleyError volleyError) {
                        Toast.makeText(mContext, "网络连接不稳定或无网络！", Toast.LENGTH_SHORT)
                                .show();

                    }

                    @Override
                    public void getResult(String json) {

                        try {
                            JSONObject status = new JSONObject(json)
                                    .getJSONObject("status");


                            // A string "200" removes the row, refreshes the list and then calls
                            // iInformCallback; because that field is dereferenced here, it has to
                            // be set before a success response arrives.
                            if (status.getString("code").equals("200")) {
                                // 拿到json,进行删除操作
                                mList.remove(row);
                                notifyDataSetChanged();

                                // 回调通知
                                iInformCallback.update(null, 0);
                            } else {
                                try {
                                    Toast.makeText(mContext,
                                            status.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                } catch (NullPointerException npe) {
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing "status", "code" or "msg" key ends here
                            // with only a log, leaving the list untouched.
                            e.printStackTrace();
                        }
                    }

                });


        /**
         * Only stores the position; the row map is read when the tap happens.
         */
        public Click(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The row is saved before branching, so whichever request this tap sends, its callback
            // removes the matching map.
            row = mList.get(position);
            switch (v.getId()) {

                // 点击item后打开订单详情
                case R.id.include:
                    // Opens the detail screen with this row's "ordernum" as an extra.
                    Intent intent = new Intent(mContext,
                            OrderDetailActivity.class);
                    System.out.println("位置-----=" + position);
                    // 获得ordernum
                    intent.putExtra("ordernum", mList.get(position).get("ordernum"));
                    mContext.startActivity(intent);
                    notifyDataSetChanged();
                    break;
                case R.id.button_confirmedlist_confirmedorder:
                    // 确定按钮
                    // ordernum, state 4, method isagree, token
                    JSONObject ok_params = new JSONObject();
                    JSONObject ok_data = new JSONObject();

                    try {
                        ok_params.put("ordernum", mList.get(position).get(
                                "ordernum"));
                        ok_params.put("state", "4");

                        ok_data.put("method", "isagree");
                        ok_data.put("token", AppContext.getInstance()
                                .getUserInfo().getToken());
                        //params二次封装
                        ok_data.putOpt("params", ok_params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 请求网络， 传json
                    Map<String, String> ok_map = new HashMap<String, String>();
                    ok_map.put("data", ok_data.toString());
                    // The literal 1 is Volley's value for Request.Method.POST, the same method the
                    // cancel branch names explicitly.
                    engine.getData(ConstantValue.BASE_IP + "orders!request.action",
                            ok_map, 1);

                    break;

                // 取消按钮
                case R.id.button_myorder_paymentlist_cancel:

                    // Same request shape as confirm, with state "1" in place of "4", so a success
                    // also removes the row and fires iInformCallback.
                    JSONObject params = new JSONObject();
                    JSONObject data = new JSONObject();

                    try {
                        params.put("ordernum", mList.get(position).get(
                                "ordernum"));
                        params.put("state", "1");

                        data.put("method", "isagree");
                        data.put("token", AppContext.getInstance().getUserInfo()
                                .getToken());
                        // params二次封装
                        data.putOpt("params", params);

                    } catch (JSONException e) {
                        // A failed put is only logged, and the request still goes out with the
                        // fields already set.
                        e.printStackTrace();
                    }

                    // 请求网络， 传json
                    String uri = ConstantValue.BASE_IP + "orders!request.action";
                    // The whole JSON is posted as one form field named "data", matching the
                    // confirm branch.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data.toString());
                    engine.getData(uri, map, Request.Method.POST);


            }
        }

    }

}
