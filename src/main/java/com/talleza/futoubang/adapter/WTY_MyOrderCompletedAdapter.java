/*
 * Shows completed orders as recycled rows, each offering the order's detail screen and a shortcut
 * to book the same teacher again. createView fills a cached holder, rebinds both listeners with
 * the current position and turns the row's "time" field into a rating line. Click decides by view
 * id which activity to start, reading the extras it passes from the row at its stored position.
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
import com.talleza.futoubang.activity.TeacherDetailActivity;

import java.util.List;
import java.util.Map;

public class WTY_MyOrderCompletedAdapter extends
		WTY_MyOrderBaseAdapter<Map<String, String>> {

	/**
	 * One listener per bound view; its position is fixed at bind time and used to look up the row
	 * when tapped.
	 */
	public class Click implements View.OnClickListener {

		private int position;

		public Click(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// One Intent is created up front and given its target class per case; the default
			// branch starts nothing.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include:// 点击订单列表
				intent.setClass(mContext, OrderDetailActivity.class);
				intent.putExtra("ordernum", mList.get(position).get("ordernum"));
				mContext.startActivity(intent);
				break;

			case R.id.button_completedlist_gosubscribe:// 去预约
				intent.setClass(mContext, TeacherDetailActivity.class);
				// Passes the row's uid, stype and headphoto, the last under the extra name
				// "headurl".
				intent.putExtra("uid", mList.get(position).get("uid"));
				intent.putExtra("stype", mList.get(position).get("stype"));
				intent.putExtra("headurl", mList.get(position).get("headphoto"));
				mContext.startActivity(intent);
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
		Button buttonGoSubscribe;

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
			buttonGoSubscribe = (Button) convertView
					.findViewById(R.id.button_completedlist_gosubscribe);
		}
	}

	public WTY_MyOrderCompletedAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		TaughtListHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.wty_item_myorder_completedlist, parent, false);
			holder = new TaughtListHolder(convertView);

			holder.include.setOnClickListener(new Click(position));
			holder.buttonGoSubscribe.setOnClickListener(new Click(position));
			convertView.setTag(holder);
		} else {
			holder = (TaughtListHolder) convertView.getTag();
			// Rebinding on reuse keeps the listeners' position in step with the row now shown.
			holder.include.setOnClickListener(new Click(position));
			holder.buttonGoSubscribe.setOnClickListener(new Click(position));
		}

		Map<String, String> item = mList.get(position);

		FxcTools.setImageViewSrc(mContext, holder.imageViewHead,
				item.get("headphoto"));
		holder.textViewOrderId.setText("订单号：" + item.get("ordernum"));
		// The price is shown as the raw total followed by the currency unit, with no number
		// formatting.
		holder.textViewPrice.setText(item.get("total") + "元");
		holder.textViewName.setText("姓名：" + item.get("nickname"));
		holder.textViewCourse.setText("辅导科目："
				+ transformHanzi(item.get("stype")) + item.get("cname"));

		// "time" carries the rating code here: 0 good, 1 neutral, 2 bad
		String evaluation = item.get("time");
		// Null, empty, non-numeric and out-of-range codes all fall back to the bare rating label,
		// e.g. "3" or "x" show only the label while "1" shows the neutral rating.
		if (evaluation != null) {
			if (evaluation.equals("")) {
				holder.textViewTime.setText("评价：");

			} else {
				int evaluate = 1;
				try {
					// parseInt sits inside the try so a malformed code is caught here rather than
					// failing the bind.
					evaluate = Integer.parseInt(evaluation);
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
		} else {
			holder.textViewTime.setText("评价：");

		}

		return convertView;
	}

}
