/*
 * Draws one timeline entry per map, showing its title, remark and time. Three decoration views are
 * shown or hidden depending on whether the entry counts as the first or the last. In a three-entry
 * list, position 0 hides view_0, position 2 hides view_2 and view_4, and position 1 shows all
 * three. A single-entry list hides only view_0. Views are reused through a TimeLineHolder kept as
 * the tag, so visibility is reset on every bind before the first and last checks run.
 */
package com.talleza.futoubang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleza.futoubang.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * <br>
 * 功能简述:我的需求时间线Adapter
 */
public class MyRequirementTimeLineAdapter extends  BaseAdapter{
 
	private Context context;
	private List<Map<String, String>> list; 
	/**
	 * The inflater is taken from the parent's context on first inflation and kept for later rows.
	 */
	private LayoutInflater inflater; 

	public MyRequirementTimeLineAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public Object getItem(int position) {
		// The position itself, boxed, serves as both the item and its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeLineHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.myrequirement_detail_timeline, null);
			viewHolder = new TimeLineHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.timeline_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.timeline_time);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.timeline_remark); 
			viewHolder.view_0 = convertView.findViewById(R.id.view_0);
			viewHolder.view_2 = convertView.findViewById(R.id.view_2);
			viewHolder.view_4 = convertView.findViewById(R.id.view_4);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (TimeLineHolder) convertView.getTag();
		}
		//用软件渲染绘制view
		viewHolder.view_4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		viewHolder.view_2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//动态设置内容
		Map<String, String> map = list.get(position);  
		viewHolder.title.setText(map.get("title"));   
		viewHolder.remark.setText(map.get("remark"));   
		viewHolder.time.setText(map.get("time"));   
		//根据位置设置控件的可见性
		// A recycled row may come from the first or last entry: show its line and dot again first.
		viewHolder.view_0.setVisibility(View.VISIBLE);
		viewHolder.view_2.setVisibility(View.VISIBLE);
		viewHolder.view_4.setVisibility(View.VISIBLE);
		// Map.equals compares keys and values, so any entry whose contents equal the first entry's
		// is also treated as first.
		if(list.get(position).equals(list.get(0))){
			viewHolder.view_0.setVisibility(View.INVISIBLE);
		}
		// Matching by content likewise treats any entry equal to the last entry as the end of the
		// line.
		if(list.get(position).equals(list.get(list.size()-1))){
			//线2和圆角3
			viewHolder.view_2.setVisibility(View.INVISIBLE);
			viewHolder.view_4.setVisibility(View.INVISIBLE);
		}
		// When the first and last entries are equal, as with a single entry, this overrides the
		// last-row hiding above. view_2 and view_4 are shown again and only view_0 stays hidden.
		if(list.get(0).equals(list.get(list.size()-1))){
			viewHolder.view_0.setVisibility(View.INVISIBLE);
			viewHolder.view_2.setVisibility(View.VISIBLE);
			viewHolder.view_4.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holder for one row: the three decoration views and the three TextViews, filled once on
	 * inflation and read through getTag on reuse.
	 */
	public class TimeLineHolder {
		public View view_0;
		public View view_2; 
		public View view_4; 
		private TextView title;
		private TextView time;
		private TextView	remark;
	}
	
}
