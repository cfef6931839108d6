/*
 * Shows orders awaiting a rating as recycled rows. Tapping the row area opens the order detail
 * screen, and the rating button hands the row's map to the hosting context through the base
 * adapter's callback. createView reuses a cached holder, rebinds both Click listeners with the
 * current position and fills fixed text where other lists show the time.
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

import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.activity.OrderDetailActivity;

import java.util.List;
import java.util.Map;

public class WTY_MyOrderEvaluateAdapter extends
		WTY_MyOrderBaseAdapter<Map<String, String>> {

	/**
	 * Dispatches by view id, so one class serves both the row area and the rating button.
	 */
	public class Click implements View.OnClickListener {

		private int position;

		public Click(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.include:// 点击订单列表
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("ordernum", mList.get(position).get("ordernum"));
				mContext.startActivity(intent);
				break;

			case R.id.button_evaluatelist_goevaluate:// 去评论
				// The adapter changes nothing itself; the host receives the full row with tag 2
				// and handles the rating from there.
				iInformCallback.update(mList.get(position), 2);
				break; 

			default:
				break;
			}

		}

	}

	public static class TaughtListHolder {
		ImageView imageViewHead, imageViewMark;
		TextView textViewOrderId, textViewName, textViewPrice, textViewCourse;
		TextView textViewTime;
		LinearLayout include;
		Button buttonGoEvaluate;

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
			include = (LinearLayout) convertView.findViewById(R.id.include);
			buttonGoEvaluate = (Button) convertView
					.findViewById(R.id.button_evaluatelist_goevaluate);
		}
	}
 
	public WTY_MyOrderEvaluateAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		TaughtListHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.wty_item_myorder_evaluatelist, parent, false);
			holder = new TaughtListHolder(convertView);
			
			holder.include.setOnClickListener(new Click(position));
			holder.buttonGoEvaluate.setOnClickListener(new Click(position));
			convertView.setTag(holder);
		} else {
			holder = (TaughtListHolder) convertView.getTag();
			// Rebinding on reuse keeps each Click tied to the position now shown, not the one the
			// view was inflated for.
			holder.include.setOnClickListener(new Click(position));
			holder.buttonGoEvaluate.setOnClickListener(new Click(position));
		}

		Map<String, String> item = mList.get(position);

		FxcTools.setImageViewSrc(mContext, holder.imageViewHead,
				item.get("headphoto"));
		holder.textViewOrderId.setText("订单号：" + item.get("ordernum"));
		holder.textViewPrice.setText(item.get("total") + "元");
		holder.textViewName.setText("姓名：" + item.get("nickname"));
		// transformHanzi turns stype into a level label, or an empty string when it is not 0 to 3.
		holder.textViewCourse.setText("辅导科目："
				+ transformHanzi(item.get("stype")) + item.get("cname"));
		// The "time" field is not read here; every row shows the same prompt to leave a rating.
		holder.textViewTime.setText("快去评价：你的评价是对教师的鼓励！");

		return convertView;
	}

}
