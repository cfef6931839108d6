/*
 * Shows appointments waiting for the student's evaluation, using the same map fields as the other
 * order lists. A tap anywhere on a row opens the order detail screen for that row's "ordernum". It
 * sends no network request, and the time line always shows fixed waiting text. Rows are recycled
 * through a holder kept in the view tag, and createView sets a fresh click listener on every bind.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.activity.OrderDetailActivity;

import java.util.List;
import java.util.Map;

/**
 * 待评价条目
 */
public class WTY_MyAppointmentEvaluateAdapter extends
        WTY_MyOrderBaseAdapter<Map<String, String>> {


    public WTY_MyAppointmentEvaluateAdapter(Context context,
                                            List<Map<String, String>> list) {
        super(context, list);

    }

    /**
     * Returns a recycled or newly inflated row view for position, with a click listener bound to
     * that position and its texts filled from the map.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        // 布局holder
        TaughtListHolder holder = null;

        // With no view to recycle, the layout is inflated and its children are cached in a holder
        // tag so later binds skip the lookups.
        if (convertView == null) {
            // 得到convertView
            convertView = mInflater.inflate(
                    R.layout.wty_item_myorder_taughtlist, parent, false);
            // 得到holder
            holder = new TaughtListHolder(convertView);
            // 设置按钮监听器
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener captures the final position and reads mList when tapped, so it
                    // uses whatever map sits at that index at tap time.
                    Intent intent = new Intent(mContext,
                            OrderDetailActivity.class);
                    // 获得ordernum
                    intent.putExtra("ordernum", mList.get(position).get("ordernum"));
                    mContext.startActivity(intent);

                }
            });
            // 设置带holder的tag
            convertView.setTag(holder);

        } else {
            // 取出holder
            holder = (TaughtListHolder) convertView.getTag();
            // 设置按钮监听器
            convertView.setOnClickListener(new View.OnClickListener() {

                // Replaced on every reuse because the recycled view may now represent a different
                // position.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            OrderDetailActivity.class);
                    // 获得ordernum
                    intent.putExtra("ordernum", mList.get(position).get("ordernum"));
                    mContext.startActivity(intent);

                }
            });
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
        holder.textViewCourse.setText("辅导科目：" + transformHanzi(map.get("stype")) + map.get("cname"));
        // The "time" value is ignored here; every row in this state shows the same waiting text.
        holder.textViewTime.setText("等待学生评价");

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

        /**
         * Finds each child view once per inflated layout for reuse through the view tag.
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

        }

    }

}
