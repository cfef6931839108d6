/*
 * Lists the coupons a payment can use, one row each, from wty_item_payment_availablecouponslist.
 * Each row's radio button reflects a SparseBooleanArray keyed by row position rather than the
 * view, so the checked state survives view reuse. The caller reads and changes that array through
 * getSelection and resets it to all false with initData after new data is set. Binding trims a
 * zero fraction from the price. It maps the "isused" flag to a status text and background and
 * shows either a start-to-end date range or a permanent validity.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talleza.futoubang.R;

import java.util.List;
import java.util.Map;

public class WTY_AvailableCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mList;
	/**
	 * Keyed by row position. Positions never put read as false, so an unset row shows unchecked.
	 */
	private SparseBooleanArray selection = new SparseBooleanArray();  

	public static class AvailableCouponsHolder {
		
		RadioButton radioButton;
		LinearLayout linearLayout;
		TextView textViewMoney;
		TextView textViewNumber;
		TextView textViewState;
		TextView textViewDate;

		public AvailableCouponsHolder(View view) {
			radioButton = (RadioButton) view.findViewById(R.id.radiobutton_coupon);
			linearLayout = (LinearLayout) view.findViewById(R.id.item_payent_coupon_bg);
			textViewMoney = (TextView) view.findViewById(R.id.textview_item_payment_money);
			textViewNumber = (TextView) view.findViewById(R.id.textview_item_payment_number);
			textViewState = (TextView) view.findViewById(R.id.textview_item_payment_state);
			textViewDate = (TextView) view.findViewById(R.id.textview_item_payment_date);
		}
	}

	public WTY_AvailableCouponsAdapter(Context context,
			List<Map<String, String>> list) {
		mContext = context;
		mList = list;
	}

	public SparseBooleanArray getSelection(){
		return selection;
		
	}
	/**
	 * The selection is not cleared here, so old positions keep their state until initData runs.
	 */
	public void setData(List<Map<String, String>> list) {
		mList = list;
	}
	
	public void  initData(){
		// Unlike getCount, this needs mList to be non-null. It writes false for positions 0 to
		// size-1 and leaves any higher keys in place.
		for (int i = 0; i < mList.size(); i++) {  
            selection.put(i, false);  
        }  
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AvailableCouponsHolder holder = null;
		
		if (convertView == null) {
			// Passing the parent with attach false gives the row the layout params of the list
			// without adding it to the parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wty_item_payment_availablecouponslist, parent,
					false);
			holder = new AvailableCouponsHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AvailableCouponsHolder) convertView.getTag();
		}
		
		Map<String, String> map = mList.get(position);

		// 设置radiobutton状态
		holder.radioButton.setChecked(getSelection().get(position));
		// 价格（小数部分为0时去掉小数部分）
		String value = map.get("value");
		// With "25.00", afterPoint is "00", which parses to 0, so ".00" is removed and "25" is
		// shown. With "25.50", the text is kept. With no dot, lastIndexOf gives -1, so the whole
		// string is parsed, and "25" is kept. A fraction that is not an integer throws
		// NumberFormatException.
		String afterPoint = value.substring(value.lastIndexOf(".") + 1);
		if (Integer.parseInt(afterPoint) == 0) {
			value = value.replace("." + afterPoint, "");
		}
		holder.textViewMoney.setText(value);
		// 编号
		holder.textViewNumber.setText("优惠券编号：" + map.get("conum"));
		// 是否使用状态（background)
		int flag = Integer.parseInt(map.get("isused"));
		// 0 means pending use, 1 means used and 2 means expired. Used and expired share the same
		// background drawable.
		switch (flag) {
		case 0:
			holder.textViewState.setText("状态：待使用");
			holder.linearLayout.setBackgroundResource(R.drawable.cqs_coupon__notused);
			break;
		case 1:
			holder.textViewState.setText("状态：已使用");
			holder.linearLayout.setBackgroundResource(R.drawable.cqs_coupon__used);
			break;
		case 2:
			holder.textViewState.setText("状态：已过期");
			holder.linearLayout.setBackgroundResource(R.drawable.cqs_coupon__used);
			break;
		}
		// 过期时间（起止时间为空时显示永久）
		if (map.get("stime").equals("") || map.get("etime").equals("")) {
			holder.textViewDate.setText("过期时间：永久");
		} else {
			String stime = map.get("stime").substring(0, 10);
			String etime = map.get("etime").substring(0, 10);
			holder.textViewDate.setText("过期时间：" + stime + "至" + etime);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is never asked for a row.
		if (mList != null && !mList.isEmpty()) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
