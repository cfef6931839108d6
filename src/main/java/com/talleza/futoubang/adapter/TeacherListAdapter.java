/*
 * Shows teachers as rows from item_teacherlist, each with a head photo, a star rating, name,
 * school, subject, hourly price and an assessment text. Views are cached in a holder kept as the
 * row's tag. The photo is cleared on every bind and then loaded through FxcTools unless the URL is
 * "undefined". The rating string is parsed, mapped through FxcTools.changeRating and set on the
 * RatingBar. Every key read here must be present, since several values are dereferenced directly.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;

import java.util.List;
import java.util.Map;

//老师Fragment--adapter
public class TeacherListAdapter extends BaseAdapter {

	Context context;// 上下文对象

	List<Map<String, String>> list;// 要填充的数据

	public TeacherListAdapter(List<Map<String, String>> list,
			Context context) {

		this.list = list;
		this.context = context;
	}

	/**
	 * The new list is not shown until the caller calls notifyDataSetChanged.
	 */
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Rows are bound by position directly from list, so no item object or distinct id is
		// given.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherListHolder holder = null;// 将声名的holder变量进行初始化
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_teacherlist, null);

			holder = new TeacherListHolder(convertView);
			// 调用holder类TeacherListHolder,将每一个convertView对象中尺寸变量与布局文件中的控件进行对应
			convertView.setTag(holder);
		} else {

			holder = (TeacherListHolder) convertView.getTag();

		}

		// 数据填充到相应控件(集合中获取下标)
		Map<String, String> map = list.get(position);
		// 网络加载图片
		String imalink = map.get("headurl");
		// A reused row drops the photo of the teacher it held before.
		holder.imageViewHead.setImageDrawable(null);
		// "headurl" must be non-null. The literal "undefined" means no photo, which leaves the
		// image empty after the clearing above. The else branch only logs the value.
		if (!map.get("headurl").equals("undefined")) {
			System.out.println("headurl---------" + map.get("headurl"));
			FxcTools.setImageViewSrc(context, holder.imageViewHead, imalink);
		} else if (map.get("headurl").equals("undefined")) {
			System.out.println("headurl---------" + map.get("headurl"));
		}
		// leveall is empty (no ratings yet, shown as 0) or must parse as a float, or a
		// NumberFormatException is thrown, and it is converted by changeRating before being shown as stars.
		float level = FxcTools.changeRating(Float.parseFloat(map.get("leveall").equals("") ? "0" : map.get("leveall")));
		holder.ratingBar.setRating(level);
		holder.textViewName.setText(map.get("name"));
		holder.textViewSchool.setText(map.get("schoole"));
		// The subject is shown behind a fixed label, and the price is shown with a per-hour
		// suffix. For example, value "80" displays as "80元/时起".
		holder.textViewClass.setText("科目:" + map.get("class"));
		holder.textViewMoney.setText(map.get("value") + "元/时起");
		holder.textViewContent.setText(map.get("assessment"));

		return convertView;
	}

	// 老师模块界面ViewHolder
	class TeacherListHolder {
		ImageView imageViewHead;
		RatingBar ratingBar;
		TextView textViewName;
		TextView textViewSchool;
		TextView textViewClass;
		TextView textViewMoney;
		TextView textViewContent;

		public TeacherListHolder(View view) {
			imageViewHead = (ImageView) view
					.findViewById(R.id.imageview_teacherlist_item_headsrc);
			ratingBar = (RatingBar) view
					.findViewById(R.id.ratingbar_teacherlist_item_star);
			textViewName = (TextView) view
					.findViewById(R.id.textview_teacherlist_item_name);
			textViewSchool = (TextView) view
					.findViewById(R.id.textview_teacherlist_item_school);
			textViewClass = (TextView) view
					.findViewById(R.id.textview_teacherlist_item_class);
			textViewMoney = (TextView) view
					.findViewById(R.id.textview_teacherlist_item_money);
			textViewContent = (TextView) view
					.findViewById(R.id.textview_teacherlist_item_content);
		}
	}
}
