/*
 * Shows a popup with three linked lists (grade category, course and price) filled from the current
 * user's course data on the server, and on OK appends the chosen combination to the caller's
 * lists. The first showPopupWindow call finds types empty and calls loadTeachCourses, whose
 * response fills types, courses and pricesU, then resets the selection and shows the popup. Each
 * adapter's setChosedPosition writes shared chosed* fields that the next adapter reads, so class
 * must be set before course and course before price. OK turns those fields into a display string
 * and a map, adds them to the caller's lists and refreshes the caller's list.
 */
package com.talleza.futoubang.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.entity.Course;
import com.talleza.futoubang.entity.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用来选择年级、课程和价格的弹出窗口
public class CQS_TEditDefinePopView {
	
	Activity activity;
	View anchor;
	/**
	 * Caller's list of display lines; OK appends the getPrice string here only when classData is
	 * also non-null.
	 */
	ArrayList<String> arr;
	/**
	 * Caller's list of selection maps with keys "class", "course" and "price". When null, OK
	 * appends to neither list but still refreshes the caller's adapter.
	 */
	ArrayList<Map<String, String>> classData;
	BaseAdapter adapter;
	ListView listViewMain;
	
	PopupWindow mPopupWindow;
	
	ListView listViewClass,listViewCourse,listViewPrice;
	ArrayList<String> types;
	/**
	 * Indexed by the stype codes parsed with Integer.valueOf in getView and getPrice, so stype
	 * values are expected to be 0 to 3; stype "2" is shown as 高中.
	 */
	String strArrClass[] = {"小学", "初中", "高中", "兴趣"};
	/**
	 * Maps each stype code to its course names in response order; a list only exists once a course
	 * was added, so it always has at least one entry.
	 */
	Map<String, ArrayList<String>> courses;
	Map<String, Map<String, ArrayList<String>>> prices;
	
	/**
	 * Holds the stype code, not the display name; the course and price adapters look up their data
	 * with it.
	 */
	String chosedType;
	String chosedCourse;
	String chosedPrice;
	int chosedClassPosition;
	int chosedCoursePosition;
	int chosedPricePosition;
	ClassSetAdapter classAdapter;
	CourseSetAdapter courseAdapter;
	PriceSetAdapter priceAdapter;
	
	float mScreenWidth ;
	float mScreenHeight;
	int yOff;
	
	ArrayList<Course> arrCourse;
	/**
	 * One Price per result entry, matched later by stype and course name.
	 */
	ArrayList<Price> pricesU;
	ArrayList<String> arrprice;
	
	/**
	 * The popup is built at once, but types stays empty until the first showPopupWindow call loads
	 * it from the server.
	 */
	public CQS_TEditDefinePopView (Activity activity, View anchor, ArrayList<String> arr, 
			ArrayList<Map<String, String>> classData, BaseAdapter adapter, ListView listViewMain) {
		this.activity = activity;
		this.anchor = anchor;
		this.arr = arr;
		this.classData = classData;
		this.adapter = adapter;
		this.listViewMain = listViewMain;
		types = new ArrayList<String>();
		courses = new HashMap<String, ArrayList<String>>();
		pricesU = new ArrayList<Price>();
	
		
		initPopupWindow();
	}
	
	@SuppressWarnings("deprecation")
	void initPopupWindow() {
	
		mScreenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();   
		mScreenHeight = activity.getWindowManager().getDefaultDisplay().getHeight(); 
		// Example: on a 1920-pixel-high screen the popup is 480 high and yOff is -480, so
		// showAsDropDown lifts it by its own height from below the anchor.
		yOff = -(int) (mScreenHeight/4);
		
		//获取该popupWindow的布局
		View contentView = LayoutInflater.from(activity).inflate(R.layout.cqs_popupwindow_layout, null);
		
		//实例化控件
		TextView textViewOK = (TextView)contentView.findViewById(R.id.textview_tedit_ok);
		TextView textViewCancel = (TextView)contentView.findViewById(R.id.textview_tedit_cancel);
		listViewClass = (ListView)contentView.findViewById(R.id.listview_pop_class);
		listViewCourse = (ListView)contentView.findViewById(R.id.listview_pop_course);
		listViewPrice = (ListView)contentView.findViewById(R.id.listview_pop_price);
	
		//设置适配器---
		classAdapter = new ClassSetAdapter();
		listViewClass.setAdapter(classAdapter);
		courseAdapter = new CourseSetAdapter();	
		listViewCourse.setAdapter(courseAdapter);
		priceAdapter = new PriceSetAdapter();
		listViewPrice.setAdapter(priceAdapter);
		
		//添加listview(年级科类区域)选项监听器
		listViewClass.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sets chosedType first, because the course reset below reads courses for that
				// type, and the price reset reads both the type and course.
				classAdapter.setChosedPosition(position);
				classAdapter.notifyDataSetChanged();
				
				//设置课程适配器(全部初始化)
				courseAdapter.setChosedPosition(0);
				courseAdapter.notifyDataSetChanged();				
				
				//设置价格适配器(全部初始化)
				priceAdapter.setChosedPosition(0);
				priceAdapter.notifyDataSetChanged();
			}
		});
		
		//添加listview(课程)选项监听
		listViewCourse.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				courseAdapter.setChosedPosition(position);
				courseAdapter.notifyDataSetChanged();
				
				//设置价格适配器(全部初始化)
				priceAdapter.setChosedPosition(0);
				priceAdapter.notifyDataSetChanged();
			}
		});
		
		//添加listview(价格)选项监听
		listViewPrice.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				priceAdapter.setChosedPosition(position);
				priceAdapter.notifyDataSetChanged();				
			}
		});
		
		//设置取消按钮监听
		textViewCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//将3个适配器的选择量全部初始化
				classAdapter.setChosedPosition(0);
				courseAdapter.setChosedPosition(0);
				priceAdapter.setChosedPosition(0);				
				
				mPopupWindow.dismiss();
			}
		});
		
		//设置确定按钮监听
		textViewOK.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// getPrice returns null if any of the three chosen fields is null, which leads to
				// the toast below.
				if (getPrice() != null) {
					if (classData != null) {
						classData.add(getPricesToPopView());  //得到所选择的课程放map里，多个map组成了一个arrayList，以供新的项
						arr.add(getPrice());
					}					
					
					// The adapter is refreshed even when classData is null and nothing was added.
					adapter.notifyDataSetChanged();
					FxcTools.setListViewHeightBasedOnChildren(listViewMain);	
				} else {
					Toast.makeText(activity, "请选择完整的信息", Toast.LENGTH_LONG).show();
				}

				//将3个适配器的选择量全部初始化
				classAdapter.setChosedPosition(0);
				courseAdapter.setChosedPosition(0);
				priceAdapter.setChosedPosition(0);
				
				mPopupWindow.dismiss();
			}
		});
		
		
		//初始化PopupWindow ,第二个参数和第三个参数都是上面设定好了的保证大小为屏幕宽度，高度为屏幕的1/4
		mPopupWindow = new PopupWindow(contentView,
				(int)mScreenWidth, (int)(mScreenHeight/4) );
		
		//设置peopupwindow出现时是键盘弹出的模式
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		//设置该PopupWindow的背景,一个空背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		//设置点击外部区域即dismiss掉
		mPopupWindow.setOutsideTouchable(true);
		
		//获取焦点
		mPopupWindow.setFocusable(true);
	}
	
	//显示popupwindow
	public void showPopupWindow () {	
		// An empty types list means nothing has been loaded yet. The request's handler opens the
		// popup itself, so each call made while it is still empty sends another request.
		if (types.size() == 0) {
			loadTeachCourses();  //加载老师所有课的数据	
		} else {
			setInit();
			mPopupWindow.showAsDropDown(anchor, 0, yOff);
		}	
	}
	
	//弹出窗口开始时，设置顶部选项中的第一项为选定项
	private void setInit() {
		// Order matters: course and price positions read chosedType, and price also reads
		// chosedCourse.
		classAdapter.setChosedPosition(0);
		classAdapter.notifyDataSetChanged();
		courseAdapter.setChosedPosition(0);
		courseAdapter.notifyDataSetChanged();
		priceAdapter.setChosedPosition(0);
		priceAdapter.notifyDataSetChanged();
	}
	
	//弹出窗口选择好课程后，要将所选择的课程加入到主窗口视图中
	private Map<String, String> getPricesToPopView() {
		Map<String, String> map = new HashMap<String, String>();
		// Stores the stype code, not its display name.
		map.put("class", chosedType);
		// The course name is looked up again by index rather than taken from chosedCourse, so
		// classData gets the entry at chosedCoursePosition in the list for chosedType.
		map.put("course", courses.get(chosedType).get(chosedCoursePosition));
		map.put("price", chosedPrice);
		return map;	
	}
	
	//选择好课程后，点击确定后要将所选择的课程加入到主窗口视图中
	private String getPrice() {
		
		String priceStr = null;
		// Example: chosedType "2", chosedCourse "数学", chosedPrice "100" give "高中  数学  100", with
		// two spaces between parts.
		if (chosedType != null) {
			if (strArrClass[Integer.valueOf(chosedType)] != null) {
				if (chosedCourse != null && chosedPrice != null) {
					priceStr = strArrClass[Integer.valueOf(chosedType)] + "  " + chosedCourse + "  " + chosedPrice;
				}			
			}
		}
		return priceStr;
	
	}
	
	//加载老师所有课的数据
	
	private void loadTeachCourses () {
		
		// The request is asynchronous: getResult or onError runs later, and only getResult can
		// show the popup.
		FxcEngine engine =new FxcEngine(activity,new FxcPostResult<String>(){

			@Override
			public void onError(VolleyError e) {
				Toast.makeText(activity, "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String response) {
				
				Log.i("chen", "Price result:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Expects
					// {"status":{"code","msg"},"resultArray":[{"course":{"stype","cname","value"}}]};
					// a missing key throws JSONException, which is only printed.
					JSONObject status = jsonObject.getJSONObject("status");
					int code = status.getInt("code");
					if(code==200){
						// A tap before the first reply sent a second request: each reply replaces the lists.
						types.clear();
						courses.clear();
						pricesU.clear();
						JSONArray jsonarr = jsonObject.getJSONArray("resultArray");				
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject couObj = jsonarr.getJSONObject(i);
							
							JSONObject obj = couObj.getJSONObject("course");
							
							String stype = obj.getString("stype");
							// Types are deduplicated, but course names are not, so a name returned
							// twice for a type is listed twice.
							if (!types.contains(stype)) {
								types.add(stype);
							}
							String course = obj.getString("cname");
							if (courses.containsKey(stype)) {
								ArrayList<String> arrcou = courses.get(stype);								
								arrcou.add(course);
							} else {
								ArrayList<String> couarr = new ArrayList<String>();
								couarr.add(course);
								courses.put(stype, couarr);
							}
							String price = obj.getString("value");
							String p = "";
							//去掉首尾的括号后按逗号拆分价格
							if (price.length() > 2) {
								p = price.substring(1, price.length() - 1);
							}
							
							String values[] = p.split(",");
							Price pri = new Price(stype, course, values);
							pricesU.add(pri);
						}
						
						// String order, which matches numeric order for single-digit codes such as
						// "0" to "3".
						Collections.sort(types, new Comparator<String>(){

							@Override
							public int compare(String lhs, String rhs) {
								return lhs.compareTo(rhs);
							}
							
						});
						
						// The popup only appears after a code-200 reply; any other code shows the
						// server's msg instead.
						setInit();
						mPopupWindow.showAsDropDown(anchor, 0, yOff);
						
					}else{
						Toast.makeText(activity, status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
				Log.i("chen","classes:"+types.toString());
			}

			
		});
		
		// Sent as the form field "data" holding
		// {"method":"getCou","token":...,"params":{"uid":...}}.
		JSONObject params=new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			
			data.put("method", "getCou");	
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		Log.i("chen","tid:"+AppContext.getInstance().getUserInfo().getUid());
		String url=ConstantValue.BASE_IP+"course!request.action";
		Map<String,String> map =new HashMap<String,String>();
		map.put("data",data.toString());
		engine.getData(url,map,Request.Method.POST);
	}
	
	
	//将数字映射到对应的小学，初中...
	@SuppressWarnings("unused")
	private String transformHanzi (String type) {
		String hanzi = "";
		switch (Integer.valueOf(type)) {
			case 0:
				hanzi = "小学";
				break;
			case 1:
				hanzi = "初中";
				break;
			case 2:
				hanzi = "高中";
				break;
			case 3:
				hanzi = "兴趣";
				break;
			default:
				break;	
		}
		return hanzi;
	}
	
	//小学，初中..映射到对应的数字
	@SuppressWarnings("unused")
	private int transformInteger (String hanzi) {
			return hanzi.equals("小学") ? 0 : (hanzi.equals("初中") ? 1 : (hanzi.equals("高中") ? 2 : 3));		
	}
	
	//适配器-----popupwindow顶部列表区域的适配器
	class ClassSetAdapter extends BaseAdapter {
		
		/**
		 * Highlighted row index; setChosedPosition keeps it equal to chosedClassPosition.
		 */
		int cp = 0;

		@Override
		public int getCount() {
			
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(R.layout.cqs_tedit_pop_listitem, null);
			TextView text = (TextView)view.findViewById(R.id.textview_pop_listitem);
			

			// Shows the grade name for the stype code rather than the raw code.
			text.setText(strArrClass[Integer.valueOf(types.get(position))]);

			
			// The chosen row is black and the others light grey; the other two adapters use the
			// same rule.
			if (position == cp) {
				text.setTextColor(Color.parseColor("#000000"));
			} else {
				text.setTextColor(Color.parseColor("#d6d6d6"));
			}
			return view;
		}
		
		public void setChosedPosition (int chosedPosition) {
			cp = chosedPosition;
			// Updates the shared chosedType, which CourseSetAdapter and PriceSetAdapter read on
			// their next call.
			chosedType = types.get(chosedPosition);
			
			chosedClassPosition = chosedPosition;
		}
	}
	
	//适配器----popupwindow图框区域中间列的适配器
	class CourseSetAdapter extends BaseAdapter {
		
		int cp = 0;

		@Override
		public int getCount() {			
			// Returns 0 while chosedType has no entry, for example before any class is chosen,
			// since HashMap.get(null) then finds nothing.
			return courses.get(chosedType) != null ? courses.get(chosedType).size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return courses.get(chosedType) != null ? courses.get(chosedType).get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(R.layout.cqs_tedit_pop_listitem, null);			
			TextView text = (TextView)view.findViewById(R.id.textview_pop_listitem);
			
			if (courses.get(chosedType) != null) {
				text.setText(courses.get(chosedType).get(position));
			}

			if (position == cp) {
				text.setTextColor(Color.parseColor("#000000"));
			} else {
				text.setTextColor(Color.parseColor("#d6d6d6"));
			}
			return view;
		}
		
		public void setChosedPosition (int chosedPosition) {
			cp = chosedPosition;
			chosedCoursePosition = chosedPosition;
			// Throws if courses has no list for chosedType, so the class position must be set
			// first.
			chosedCourse = courses.get(chosedType).get(chosedPosition);
		}
	}
		
	//弹出窗口价格适配器
	class PriceSetAdapter extends BaseAdapter {
		
		int cp = 0;
		/**
		 * The Price for the current type and course, cached by getCount and setChosedPosition;
		 * getItem and getView read the cached value and do not search.
		 */
		Price cuPrice;

		@Override
		public int getCount() {
			int count = 0;
			// Scans the whole list, so the last matching Price sets cuPrice and the count.
			for (int i = 0; i< pricesU.size(); i++) {
				if (pricesU.get(i).getStype().equals(chosedType) && pricesU.get(i).getCname().equals(chosedCourse)) {
					cuPrice = pricesU.get(i);
					count =  cuPrice.getValues().length;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			
			return cuPrice != null ? cuPrice.getValues()[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(R.layout.cqs_tedit_pop_listitem, null);
			TextView text = (TextView)view.findViewById(R.id.textview_pop_listitem);
				
			if (cuPrice != null) {
				text.setText(cuPrice.getValues()[position]);
			}
			
			if (position == cp) {
				text.setTextColor(Color.parseColor("#000000"));
			} else {
				text.setTextColor(Color.parseColor("#d6d6d6"));
			}
			return view;
		}
		
		public void setChosedPosition (int chosedPosition) {
			cp = chosedPosition;
			chosedPricePosition = chosedPosition;
			// Stops at the first Price matching the current type and course; chosedPrice is then
			// taken from its values at the given index.
			for (int i = 0; i< pricesU.size(); i++) {
				if (pricesU.get(i).getStype().equals(chosedType) && pricesU.get(i).getCname().equals(chosedCourse)) {
					cuPrice = pricesU.get(i);
					break;
				}
			}
			chosedPrice = cuPrice.getValues()[chosedPosition];
		}
	}

}
