package com.talleza.futoubang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleza.futoubang.R;

import java.util.List;
import java.util.Map;

//我的课程
public class MyClassAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	public MyClassAdapter(List<Map<String, String>> list, Context context) {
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyClassHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_myclass, null);
			holder = new MyClassHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyClassHolder) convertView.getTag();
		}

		Map<String, String> map = list.get(position);
		holder.tv_myclass_title.setText(map.get("title"));
		holder.tv_myclass_name.setText(map.get("name"));
		holder.tv_myclass_class.setText(map.get("class"));
		holder.tv_myclass_time.setText(map.get("time"));
		return convertView;
	}

	class MyClassHolder {
		TextView tv_myclass_title;
		TextView tv_myclass_name;
		TextView tv_myclass_class;
		TextView tv_myclass_time;

		public MyClassHolder(View view) {
			tv_myclass_title = (TextView) view
					.findViewById(R.id.tv_myclass_title);
			tv_myclass_name = (TextView) view
					.findViewById(R.id.tv_myclass_name);
			tv_myclass_class = (TextView) view
					.findViewById(R.id.tv_myclass_class);
			tv_myclass_time = (TextView) view
					.findViewById(R.id.tv_myclass_time);
		}
	}
}
