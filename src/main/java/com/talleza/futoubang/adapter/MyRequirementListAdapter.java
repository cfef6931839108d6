/*
 * Lists the user's requirements, one row per map, inflated from item_myrequirement and filled with
 * the map's title, time, message and state strings. Rows are reused: the holder with the four
 * bound TextViews, plus a see-more TextView, is stored as the view's tag on first inflation and
 * read back afterwards. The list must be non-null for getCount and getView. setList swaps in new
 * data without redrawing.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleza.futoubang.R;

import java.util.List;
import java.util.Map;

//我的需求
public class MyRequirementListAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	/**
	 * The new list is not shown until the caller calls notifyDataSetChanged.
	 */
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	public MyRequirementListAdapter(List<Map<String, String>> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from list in getView, so neither an item object nor a distinct
		// id is reported.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyRequirementListHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_myrequirement,
					null);
			holder = new MyRequirementListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyRequirementListHolder) convertView.getTag();
		}

		// Each value is read by key, so a map lacking a key leaves that TextView blank.
		Map<String, String> map = list.get(position);
		holder.tv_myrequirement_time.setText(map.get("time"));
		holder.tv_myrequirement_message.setText(map.get("message"));
		holder.tv_myrequirement_state.setText(map.get("state"));
		holder.tv_myrequirement_title.setText(map.get("title"));
		return convertView;
	}

	/**
	 * The see-more TextView is looked up, but getView gives it no text or listener.
	 */
	class MyRequirementListHolder {
		TextView tv_myrequirement_title;
		TextView tv_myrequirement_time;
		TextView tv_myrequirement_message;
		TextView tv_myrequirement_state;
		TextView tv_myrequirement_seemore;

		public MyRequirementListHolder(View view) {
			tv_myrequirement_title = (TextView) view
					.findViewById(R.id.tv_myrequirement_title);
			tv_myrequirement_time = (TextView) view
					.findViewById(R.id.tv_myrequirement_time);
			tv_myrequirement_message = (TextView) view
					.findViewById(R.id.tv_myrequirement_message);
			tv_myrequirement_state = (TextView) view
					.findViewById(R.id.tv_myrequirement_state);
			tv_myrequirement_seemore = (TextView) view
					.findViewById(R.id.tv_myrequirement_seemore);

		}
	}
}
