/*
 * Binds a list of order rows, each a map of string fields, to recycled row views, and lets the
 * user open an order's detail screen or ask the server to change that order's state. createView
 * fills a cached holder and attaches fresh Click listeners on every bind. A tap on the state
 * button posts an updateOrderState request through an FxcEngine. A success reply removes the row
 * from the shared list, refreshes the list and notifies the hosting context through the base
 * adapter's callback.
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

public class WTY_MyAppointmentTaughtAdapter extends WTY_MyOrderBaseAdapter<Map<String, String>> {
	/**
	 * Holds the row's child views, looked up once when the row is inflated and kept as the view's
	 * tag so recycled rows skip findViewById.
	 */
	public static class TaughtListHolder {
		ImageView imageViewHead, imageViewMark;
		TextView textViewOrderId, textViewName, textViewPrice, textViewCourse;
		TextView textViewTime;
		LinearLayout include;
		Button buttonConfirmedOrder;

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
			buttonConfirmedOrder = (Button) convertView
					.findViewById(R.id.button_confirmedlist_confirmedorder);
			// Set in the holder, so the background is applied once per inflated row and kept when
			// the row is reused.
			buttonConfirmedOrder.setBackgroundResource(R.drawable.wty_myappointment_taught);
		}
	}

		public class Click implements View.OnClickListener {

			private int position;
			/**
			 * Filled on each tap and read by the reply callback, which removes the first list
			 * element equal to this map.
			 */
			private Map<String, String> row;

			/**
			 * Every Click builds its own engine and callback, so a reply always refers to the
			 * row that sent it.
			 */
			FxcEngine engine = new FxcEngine(mContext,new FxcPostResult<String>() {

				// Any network failure only shows a toast; the list is left as it is.
				@Override
				public void onError(VolleyError error) {
					  Toast.makeText(mContext, "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void getResult(String result) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject status = json.getJSONObject("status");

						String code = status.getString("code");
						// Only a status code of exactly "200" counts as success; any other code,
						// or a reply without status or code, leaves the list unchanged.
						if (code.equals("200")) {
							// The row tapped is removed, wherever it now stands in the list.
							mList.remove(row);
							notifyDataSetChanged();
							// Passes a null map with tag 2, so the host learns of the change
							// without receiving the row.
							iInformCallback.update(null, 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			});   
			public Click(int position) {
				this.position = position;
			}
			
			
			@Override
			public void onClick(View v) {
				row = mList.get(position);
				switch (v.getId()) {
				case R.id.include:// 点击订单列表
					Intent intent = new Intent(mContext,
							OrderDetailActivity.class);
					intent.putExtra("ordernum", mList.get(position).get("ordernum"));
					mContext.startActivity(intent);
					break;

				case R.id.button_confirmedlist_confirmedorder:// 改变订单状态
					JSONObject param = new JSONObject();
					JSONObject json = new JSONObject();
					try {
						// The tapped row's oid identifies the order, and the request also carries
						// the token from the app's stored user info.
						param.put("oid", mList.get(position).get("oid"));

						json.put("method", "updateOrderState");
						json.put("token", AppContext.getInstance().getUserInfo()
								.getToken());
						json.putOpt("params", param);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String url = ConstantValue.BASE_IP
							+ "orders!request.action";

					// The whole JSON object travels as one string under the form field "data",
					// e.g. data={"method":"updateOrderState","token":…,"params":{"oid":…}}.
					Map<String, String> data = new HashMap<String, String>();
					data.put("data", json.toString());

					engine.getData(url, data, Request.Method.POST);
					break;

				default:
					break;
				}

			}

		}
		  

		public WTY_MyAppointmentTaughtAdapter(Context context,
				List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			TaughtListHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.wty_item_myorder_confirmedlist, parent, false);
				holder = new TaughtListHolder(convertView);

				holder.include.setOnClickListener(new Click(position));
				holder.buttonConfirmedOrder.setOnClickListener(new Click(position));
				convertView.setTag(holder);
			} else {
				holder = (TaughtListHolder) convertView.getTag();
				// Listeners are replaced on every bind because a recycled view may now show a
				// different position; keeping the old Click would open or update the order the
				// view showed before.
				holder.include.setOnClickListener(new Click(position));
				holder.buttonConfirmedOrder.setOnClickListener(new Click(position));
			}

			Map<String, String> item = mList.get(position);

			FxcTools.setImageViewSrc(mContext, holder.imageViewHead,
					item.get("headphoto"));
			holder.textViewOrderId.setText("订单号：" + item.get("ordernum"));
			holder.textViewPrice.setText(item.get("total") + "元");
			holder.textViewName.setText("姓名：" + item.get("nickname"));
			// The level label from transformHanzi is joined directly to the course name, e.g.
			// stype "2" gives the third level label followed by cname with no separator.
			holder.textViewCourse.setText("辅导科目："
					+ transformHanzi(item.get("stype")) + item.get("cname"));

			// An empty time shows a prompt to use the button below instead of a tutoring time.
			if (item.get("time").equals("")) {
				holder.textViewTime.setText("点击下方按钮改变课程状态");
			} else {
				holder.textViewTime.setText("辅导时间：" + item.get("time"));
			}

			return convertView;
		}
	

}
