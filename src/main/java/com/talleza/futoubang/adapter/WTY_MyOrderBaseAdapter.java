/*
 * Provides the shared base for the order-list adapters. It keeps the inflater, the row list, the
 * context and the context's callback, answers count, item and id queries from the list, and hands
 * view building to each subclass's createView.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public abstract class WTY_MyOrderBaseAdapter<T> extends BaseAdapter {

	LayoutInflater mInflater;
	List<T> mList;
	Context mContext;
	IInformCallback iInformCallback; 

	public WTY_MyOrderBaseAdapter(Context context, List<T> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		// The context must implement IInformCallback, or construction fails with a
		// ClassCastException.
		iInformCallback = (IInformCallback) context;
	}
 
	 public interface IInformCallback {  
		 public void update(Map<String, String> map, int iTag);  
	 }  
	 
	@Override
	public int getCount() {
		if (mList == null || mList.isEmpty()) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	/**
	 * 提供特定的布局
	 */
	public abstract View createView(int position, View convertView,
			ViewGroup parent);

	public void setData(List<T> list) {
		// Only swaps the list; callers must call notifyDataSetChanged for the view to redraw.
		mList = list;
	}

	/**
	 * 科目编号转为汉字
	 * 
	 * @return 汉字
	 */
	public String transformHanzi(String s) {
		String result = "";
		try {
			// A null or non-numeric code, or one outside 0 to 3, yields an empty string, e.g. "7"
			// or "a" both give "".
			switch (Integer.valueOf(s)) {
			case 0:
				result = "小学";
				break;
			case 1:
				result = "初中";
				break;
			case 2:
				result = "高中";
				break;
			case 3:
				result = "兴趣";
				break;
			}
		} catch (NullPointerException | NumberFormatException e) {
		}
		return result;
	}

}
