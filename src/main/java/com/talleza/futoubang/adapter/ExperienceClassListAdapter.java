/*
 * Shows each map in the list as one row inflated from item_experienceclass, filling six text
 * fields from the map's keys. The row's TextViews are found once and kept in a holder set as the
 * view's tag, so a reused row skips the lookups. The list must not be null, since getCount reads
 * its size. The adapter also acts as a click listener: a click on a view with the see-more id
 * starts ExperienceClassDetailActivity.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.activity.ExperienceClassDetailActivity;

import java.util.List;
import java.util.Map;

/**
 * 体验课列表Adapter
 *
 */
public class ExperienceClassListAdapter extends BaseAdapter implements View.OnClickListener{
	Context context;
	List<Map<String, String>> list;
	
	public ExperienceClassListAdapter(List<Map<String, String>> list,Context context) {
		super();
		this.list=list;
		this.context=context;
	}
	
	/**
	 * Only the reference is replaced. The ListView keeps showing the old rows until the caller
	 * calls notifyDataSetChanged.
	 */
	public void setList(List<Map<String, String>> list){
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads rows straight from list, so no item object is given here, and every row
		// reports id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	//getView 中封装holder
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExperienceClassListHolder holder=null;
		
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_experienceclass, null);
			holder=new ExperienceClassListHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder=(ExperienceClassListHolder)convertView.getTag();
		}
		
		// A key missing from the map gives null, and that field is shown blank.
		Map<String, String>map=list.get(position);
		holder.tv_experienceclass_title.setText(map.get("title"));
		holder.tv_experienceclass_grade.setText(map.get("grade"));
		holder.tv_experienceclass_time.setText(map.get("time"));
		holder.tv_experienceclass_place.setText(map.get("place"));
		holder.tv_experienceclass_willnum.setText(map.get("willnum"));
		holder.tv_experienceclass_totalnum.setText(map.get("totalnum"));
		return convertView;
	}

	//holder 内部类
	class ExperienceClassListHolder{
		TextView tv_experienceclass_title;
		TextView tv_experienceclass_grade;
		TextView tv_experienceclass_time;
		TextView tv_experienceclass_place;
		TextView tv_experienceclass_willnum;
		TextView tv_experienceclass_totalnum;
		/**
		 * The see-more view is looked up but gets no text here. It is the id that onClick reacts
		 * to.
		 */
		TextView tv_experienceclass_seemore;
		
		public ExperienceClassListHolder(View view) {
			tv_experienceclass_title=(TextView) view.findViewById(R.id.tv_experienceclass_title);
			tv_experienceclass_grade=(TextView) view.findViewById(R.id.tv_experienceclass_grade);
			tv_experienceclass_time=(TextView) view.findViewById(R.id.tv_experienceclass_time);
			tv_experienceclass_place=(TextView) view.findViewById(R.id.tv_experienceclass_place);
			tv_experienceclass_willnum=(TextView) view.findViewById(R.id.tv_experienceclass_willnum);
			tv_experienceclass_totalnum=(TextView) view.findViewById(R.id.tv_experienceclass_totalnum);
			tv_experienceclass_seemore=(TextView) view.findViewById(R.id.tv_experienceclass_seemore);
		
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the see-more id is handled, and the Intent carries no extras, so the detail screen
		// is not told which row was clicked.
		switch (v.getId()) {
		case R.id.tv_experienceclass_seemore:
			Intent intentEclassDetail=new Intent();
			intentEclassDetail.setClass(context, ExperienceClassDetailActivity.class);
			context.startActivity(intentEclassDetail);
			break;
		}

	}

}
