/*
 * Lists comments on a teacher, one row per map, from item_teachercomment. Each row shows the
 * commenter's name, the first ten characters of the time string and the comment text. The
 * commenter's head photo is loaded through FxcTools.setImageViewSrc. A TeacherListHolder set as
 * the row's tag keeps the four child views, so reused rows are rebound without new lookups.
 * setList replaces the data, and the caller must then notify the adapter.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;

import java.util.List;
import java.util.Map;

//个人中心-我的收藏-老师-评论详情adapter
public class TeacherCommentAdapter extends BaseAdapter {
	Context context;// 上下文对象

	List<Map<String, String>> list;// 要填充的数据

	public TeacherCommentAdapter(List<Map<String, String>> list,
			Context context) {

		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {

		// Rows are read from list by position in getView, so no item object or distinct id is
		// exposed.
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
			convertView = View.inflate(context, R.layout.item_teachercomment,
					null);

			holder = new TeacherListHolder(convertView);
			// 调用holder类TeacherListHolder,将每一个convertView对象中尺寸变量与布局文件中的控件进行对应
			convertView.setTag(holder);
		} else {

			holder = (TeacherListHolder) convertView.getTag();

		}

		// 数据填充到相应控件(集合中获取下标)
		Map<String, String> map = list.get(position);
		holder.textViewName.setText(map.get("name"));
		// "time" must be present and at least ten characters long, or substring throws. For
		// example, a date-time string is cut to its leading ten-character date part.
		holder.textViewDate.setText(map.get("time").substring(0, 10));
		holder.textViewContent.setText(map.get("content"));

		// imageview加载图片
		FxcTools.setImageViewSrc(context, holder.imageViewHead, map.get("headphoto"));

		return convertView;
	}

	// 老师模块评论界面ViewHolder
	class TeacherListHolder {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewDate;
		TextView textViewContent;

		public TeacherListHolder(View view) {
			textViewName = (TextView) view
					.findViewById(R.id.textview_teachercomment_item_name);
			textViewDate = (TextView) view
					.findViewById(R.id.textview_teachercomment_item_date);
			textViewContent = (TextView) view
					.findViewById(R.id.textview_teachercomment_item_content);
			imageViewHead = (ImageView) view
					.findViewById(R.id.imageview_teachercomment_item_commenthead);
		}

	}
}
