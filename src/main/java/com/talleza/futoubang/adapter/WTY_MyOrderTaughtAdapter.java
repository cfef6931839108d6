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
 * List adapter for orders awaiting the lesson (state 4); tapping a row opens the order detail.
 */
public class WTY_MyOrderTaughtAdapter extends
		WTY_MyOrderBaseAdapter<Map<String, String>> {

	public static class TaughtListHolder {
		ImageView imageViewHead, imageViewMark;
		TextView textViewOrderId, textViewName, textViewPrice, textViewCourse;
		TextView textViewTime;

		public TaughtListHolder(View convertView) {
			imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageview_taughtlist_item_headsrc);
			imageViewMark = (ImageView) convertView
					.findViewById(R.id.imageview_taughtlist_item_mark);
			textViewOrderId = (TextView) convertView
					.findViewById(R.id.textview_taughtlist_item_orderid);
			textViewName = (TextView) convertView
					.findViewById(R.id.textview_taughtlist_item_name);
			textViewPrice = (TextView) convertView
					.findViewById(R.id.textview_taughtlist_item_price);
			textViewCourse = (TextView) convertView
					.findViewById(R.id.textview_taughtlist_item_course);
			textViewTime = (TextView) convertView
					.findViewById(R.id.textview_taughtlist_item_time);
		}
	}

	public WTY_MyOrderTaughtAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		TaughtListHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.wty_item_myorder_taughtlist, parent, false);
			holder = new TaughtListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TaughtListHolder) convertView.getTag();
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrderDetailActivity.class);
				intent.putExtra("ordernum", mList.get(position).get("ordernum"));
				mContext.startActivity(intent);
			}
		});

		Map<String, String> item = mList.get(position);

		FxcTools.setImageViewSrc(mContext, holder.imageViewHead,
				item.get("headphoto"));
		holder.textViewOrderId.setText("订单号：" + item.get("ordernum"));
		holder.textViewPrice.setText(item.get("total") + "元");
		holder.textViewName.setText("姓名：" + item.get("nickname"));
		holder.textViewCourse.setText("辅导科目："
				+ transformHanzi(item.get("stype")) + item.get("cname"));
		holder.textViewTime.setText("辅导时间：" + item.get("time"));

		return convertView;
	}

}
