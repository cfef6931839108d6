/*
 * Shows completed appointments as list rows built from string maps, turns the numeric rating code
 * into a label, and lets a tap either open the order detail screen or post a delete request.
 * createView reuses row views through a holder kept in the view tag. Each time it binds a row it
 * attaches new Click listeners tied to that position. Each Click owns its own FxcEngine, and on a
 * status code of "200" the engine's callback removes the tapped map from the shared mList and
 * refreshes the list. mList, mInflater, mContext and transformHanzi are not declared here, so they
 * come from WTY_MyOrderBaseAdapter.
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
 * 已完成条目
 * <p>
 * 继承myorder的base父类
 */
public class WTY_MyAppointmentCompletedAdapter extends WTY_MyOrderBaseAdapter<Map<String, String>> {


    public WTY_MyAppointmentCompletedAdapter(Context context,
                                             List<Map<String, String>> list) {
        super(context, list);
    }

    /**
     * Called for each shown row; returns a recycled or newly inflated view with its listeners and
     * texts set from the map at position.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        TaughtListHolder holder = null;

        // A null convertView means there is no view to recycle, so the layout is inflated and its
        // children are looked up once into a holder stored as the tag; later calls read the tag
        // instead of calling findViewById again.
        if (convertView == null) {
            // 得到convertView
            convertView = mInflater.inflate(
                    R.layout.wty_item_myorder_completedlist, parent, false);
            // 得到holder
            holder = new TaughtListHolder(convertView);

            // 设置按钮监听器
            holder.include.setOnClickListener(new Click(position));
            holder.buttonDelete.setOnClickListener(new Click(position));
            // 设置带holder的tag
            convertView.setTag(holder);

        } else {
            // 取出holder
            holder = (TaughtListHolder) convertView.getTag();
            // 设置按钮监听器
            holder.include.setOnClickListener(new Click(position));
            // Listeners are replaced on reuse because a recycled view may now show another
            // position, and each Click keeps the position it was built with.
            holder.buttonDelete.setOnClickListener(new Click(position));
        }

        // 获得数据
        Map<String, String> map = mList.get(position);

        // 头像设置
        FxcTools.setImageViewSrc(mContext, holder.imageViewHead,
                map.get("headphoto"));

        // 其他所有设置
        holder.textViewOrderId.setText("订单号：" + map.get("ordernum"));
        // A missing key concatenates as the text "null"; for example, a map without "total" shows
        // "null元".
        holder.textViewPrice.setText(map.get("total") + "元");
        holder.textViewName.setText("姓名：" + map.get("nickname"));
        holder.textViewCourse.setText("辅导科目："
                + transformHanzi(map.get("stype")) + map.get("cname"));
        // 评价转换
        String evaluation = map.get("time");
        // In this list "time" holds a rating code; null or an empty string shows the bare label
        // with no rating.
        if (evaluation == null || "".equals(evaluation)) {
            holder.textViewTime.setText("评价：");
        } else {
            try {
                // Codes map 0 to good, 1 to middling and 2 to poor; for example, "1" shows 中评,
                // while "3" falls to default and "abc" to the catch, and both show the bare label.
                int evaluate = Integer.parseInt(evaluation);
                switch (evaluate) {
                    case 0:
                        holder.textViewTime.setText("评价：好评");
                        break;
                    case 1:
                        holder.textViewTime.setText("评价：中评");
                        break;
                    case 2:
                        holder.textViewTime.setText("评价：差评");
                        break;
                    default:
                        holder.textViewTime.setText("评价：");
                        break;
                }
            } catch (NumberFormatException e) {
                holder.textViewTime.setText("评价：");
            }
        }
        return convertView;
    }

    /**
     * item_复用类
     */
    public static class TaughtListHolder {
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
        // 时间(已完成状态下为评价)
        TextView textViewTime;

        // 最上面的一个布局
        LinearLayout include;

        // 删除按钮
        Button buttonDelete;

        /**
         * Finds each child view once per inflated layout, so createView's reuse branch never
         * searches the tree.
         */
        public TaughtListHolder(View view) {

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

            include = (LinearLayout) view.findViewById(R.id.include);

            buttonDelete = (Button) view
                    .findViewById(R.id.button_completedlist_gosubscribe);
            // Sets the button's drawable here, so it happens once per inflated view and not on
            // every bind.
            buttonDelete
                    .setBackgroundResource(R.drawable.wty_myappointment_delete);

        }
    }

    /***
     * 按钮点击监听器
     */
    public class Click implements View.OnClickListener {
        // 位置
        private int position;
        /**
         * Row map saved in onClick and read by the result callback, which removes by object rather
         * than by index; List.remove(Object) uses equals, so the first map with equal contents is
         * dropped.
         */
        private Map<String, String> row;

        // 网络请求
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
                            // Expects a body shaped like {"status":{"code":...,"msg":...}};
                            // malformed JSON or a missing key throws JSONException, which is only
                            // logged, so the list is left unchanged.
                            JSONObject status = new JSONObject(json)
                                    .getJSONObject("status");

                            // The code is compared as a string, so "200" succeeds while any other
                            // value shows the server's message instead.
                            if (status.getString("code").equals("200")) {
                                // 拿到json,进行删除操作
                                mList.remove(row);
                                notifyDataSetChanged();
                            } else {
                                try {
                                    Toast.makeText(mContext,
                                            status.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                } catch (NullPointerException npe) {
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

        /**
         * Only stores the position; the row map is resolved later, in onClick.
         */
        public Click(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The row is captured before the switch so that a later delete result removes the map
            // that was tapped, even if the list has shifted by then.
            row = mList.get(position);
            switch (v.getId()) {
                // Tapping the row body opens the detail screen, passing this row's "ordernum" as
                // the extra of the same name.
                case R.id.include:
                    Intent intent = new Intent(mContext,
                            OrderDetailActivity.class);
                    // 获得ordernum
                    intent.putExtra("ordernum", mList.get(position).get("ordernum"));
                    mContext.startActivity(intent);
                    break;
                // 删除预约按钮
                case R.id.button_completedlist_gosubscribe:
                    // Builds {"method":"delete","token":...,"params":{"ordernum":...,"uid":...}}
                    // from the row and the logged-in user.
                    JSONObject params = new JSONObject();
                    JSONObject data = new JSONObject();
                    // 拼data
                    try {
                        params.put("ordernum", mList.get(position).get("ordernum"));
                        params.put("uid", AppContext.getInstance().getUserInfo()
                                .getUid());
                        data.put("method", "delete");
                        // token
                        data.put("token", AppContext.getInstance()
                                .getUserInfo().getToken());
                        //params二次封装
                        data.putOpt("params", params);
                    } catch (JSONException e) {
                        // A failed put is only logged; the request is still sent with whatever
                        // fields were set before the failure.
                        e.printStackTrace();
                    }
                    // 请求网络， 传json
                    String uri = ConstantValue.BASE_IP
                            + "orders!request.action";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data.toString());
                    // The whole JSON travels as one form field named "data", posted.
                    engine.getData(uri, map, Request.Method.POST);


            }
        }

    }

}
