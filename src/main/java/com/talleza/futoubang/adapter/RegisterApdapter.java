package com.talleza.futoubang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleza.futoubang.R;

import java.util.List;

//注册时选择城市、区域的下拉列表
public class RegisterApdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public RegisterApdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setList(List<String> list) {
		this.list = list;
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
		TextView textView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_texiview, null);
			textView = (TextView) convertView.findViewById(R.id.textview_item);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(list.get(position));
		return convertView;
	}
}
