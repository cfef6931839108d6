/*
 * Shows a month calendar whose day cells and twelve hourly slot boxes are driven by a nested map
 * of dates. initView builds a header with two arrows, a day grid and a slot panel, then shows the
 * current month. setDate installs the map, and setList redraws the grid from a list of dates made
 * by getNextDate. Touching a day highlights it and fills the slots from that day's entry. Toggling
 * a slot writes CHECK or NOCHECK back into the same map, which getdate returns. Every lookup
 * relies on each day cell's tag being its "yyyy-MM-dd" string.
 */
package com.talleza.futoubang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical stack of three children, added in this order: header, day grid, slot panel. The slot
 * panel's first child holds rows of four boxes, so slot i is reached as row i/4, column i%4.
 */
public class MyRili extends LinearLayout {
	LinearLayout linearLayoutWeak;
	LinearLayout linearLayoutDay;
	LinearLayout linearLayoutClass;
	/**
	 * Keyed by "yyyy-MM-dd". Each value is a map holding ISENABLE, ISCHECK and CLASS, and CLASS
	 * maps the slot indices "0" to "11" to maps with NAME, ISENABLE and ISCHECK. It stays null
	 * until setDate, and while it is null every day cell is drawn disabled.
	 */
	Map<String, Object> map;

	
	/**
	 * Each arrow's tag acts as an enable flag. It holds CANENABLE when a click may switch months
	 * and NOENABLE otherwise.
	 */
	ImageView imageViewLift,imageViewRight;
	TextView textViewWeak;
	/**
	 * These are the key and value strings shared with whoever builds the map passed to setDate.
	 */
	public final static String TCID = "TCID";
	public final static String ISENABLE = "ISENABLE";
	public final static String CANENABLE = "CANENABLE";
	public final static String NOENABLE = "NOENABLE";
	public final static String ISCHECK = "ISCHECK";
	public final static String CHECK = "CHECK";
	public final static String NOCHECK = "NOCHECK";
	public final static String CLASS = "CLASS";
	public final static String NAME = "NAME";
	public final static String VALUE = "VALUE";
	

	/**
	 * Only the XML-inflation constructor exists. The whole tree is built here, before any map is
	 * set.
	 */
	public MyRili(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	/**
	 * Children are added before setList runs, because setList reads textViewWeak, linearLayoutDay
	 * and linearLayoutClass.
	 */
	private void initView() {
		linearLayoutWeak = (LinearLayout) View.inflate(getContext(),
				R.layout.view_rili_topchange, null);
		linearLayoutWeak.setBackgroundColor(Color.WHITE);
		imageViewLift=(ImageView) linearLayoutWeak.findViewById(R.id.imageview_rili_lift);
		imageViewRight=(ImageView) linearLayoutWeak.findViewById(R.id.imageview_rili_right);
		imageViewLift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only two months can be reached: left shows offset 0 (the current month) and
				// right shows offset 1. Each click swaps the two flags, so clicking an already
				// shown month does nothing.
				if (imageViewLift.getTag().toString().equals(CANENABLE)) {
					setList(getNextDate(0));
					imageViewLift.setTag(NOENABLE);
					imageViewRight.setTag(CANENABLE);
				}
			}
		});
		imageViewRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageViewRight.getTag().toString().equals(CANENABLE)) {
					setList(getNextDate(1));
					imageViewLift.setTag(CANENABLE);
					imageViewRight.setTag(NOENABLE);
				}
				
			}
		});
		textViewWeak = (TextView) linearLayoutWeak
				.findViewById(R.id.textview_rili_week);
		this.addView(linearLayoutWeak);
		linearLayoutDay = new LinearLayout(getContext());
		linearLayoutDay.setBackgroundColor(Color.WHITE);
		linearLayoutDay.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		linearLayoutDay.setPadding(FxcTools.dip2px(getContext(), 20), 0,
				FxcTools.dip2px(getContext(), 20), 0);
		linearLayoutDay.setOrientation(LinearLayout.VERTICAL);
		this.addView(linearLayoutDay);
		linearLayoutClass = (LinearLayout) View.inflate(getContext(),
				R.layout.view_rili_bottomclass, null);
		this.addView(linearLayoutClass);
		// map is still null here, so this first grid has every day disabled and transparent.
		setList(getNextDate(0));
		imageViewRight.setTag(CANENABLE);
		imageViewLift.setTag(NOENABLE);
	}

	/**
	 * Same as the three-argument form with isFirst false.
	 */
	public void setDate(Map<String, Object> map,boolean isClassCheck){
		setDate(map, isClassCheck, false);
	}
	/**
	 * isFirst 为真且本月没有选中的时间段时，直接显示下个月
	 * @param map
	 */
	public void setDate(Map<String, Object> map,boolean isClassCheck,boolean isFirst) {
		// Rebuilds the current month from the new map first, so the slot boxes show the remembered
		// checked day before they are counted below.
		this.map = map;
		this.setList(getNextDate(0));
		imageViewRight.setTag(CANENABLE);
		imageViewLift.setTag(NOENABLE);
		int count=0;
		for (int i = 0; i < 12; i++) {
			CheckBox radioButton = (CheckBox) (((LinearLayout) (((LinearLayout) this.linearLayoutClass
					.getChildAt(0)).getChildAt(i / 4)))).getChildAt(i % 4);
			// In selection mode, slot toggles write into map through changeListenerClass.
			// Otherwise the boxes are read-only: they are unclickable and their touches are
			// consumed.
			if (isClassCheck) {
				radioButton.setOnCheckedChangeListener(changeListenerClass);
			} else {
				radioButton.setClickable(false);
				radioButton.setOnTouchListener(onTouchListenerClass);
			}
			if (radioButton.isChecked()) {
				count++;
			}
		}
		// No slot is checked after the rebuild, so the next month is shown instead. Both arrows
		// are then locked, which keeps the view on that month.
		if (isFirst && count==0) {
			setList(getNextDate(1));
			imageViewLift.setTag(NOENABLE);
			imageViewRight.setTag(NOENABLE);
		}

	}
	/**
	 * Holds under key "checkBox" the day cell whose slots are displayed after setList. It is
	 * cleared on each rebuild because the old cells are removed.
	 */
	Map<String, Object>mapCheckBox=new HashMap<String, Object>();
	/**
	 * weeked must come from getNextDate: whole Sunday-to-Saturday weeks of "yyyy-MM-dd" strings.
	 */
	public void setList(List<String> weeked) {
		LinearLayout linearLayoutTemL;
		CheckBox checkBoxTemL;
		linearLayoutDay.removeAllViews();
		mapCheckBox.clear();
		// Index 15 always lies in the shown month, because at most six leading days belong to the
		// previous month. The first seven characters "yyyy-MM" become the header "yyyy年MM月".
		textViewWeak.setText(weeked.get(15).substring(0, 7)
				.replace("-", "年") + "月");
		for (int i = 0; i < weeked.size(); i++) {
			// A new row starts at every seventh entry. Since the list length is a multiple of
			// seven, every row holds exactly seven cells, which the seven-column loops in the
			// listeners rely on.
			if (i / 7 >= linearLayoutDay.getChildCount()) {
				linearLayoutTemL = new LinearLayout(getContext());
				linearLayoutTemL
						.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				linearLayoutDay.addView(linearLayoutTemL);
			}
			checkBoxTemL = (CheckBox) View.inflate(getContext(),
					R.layout.checkbox_radiobutton, null);
			// The label is the last two characters, the zero-padded day of the month.
			// Neighbouring-month days get labels too, but they are disabled unless map contains
			// them.
			checkBoxTemL.setText(weeked.get(i).substring(
					weeked.get(i).length() - 2, weeked.get(i).length()));
			String string=weeked.get(i);
			checkBoxTemL.setTag(string);
			// Days missing from map are disabled. Android does not call an OnTouchListener on a
			// disabled view, so these cells never reach the map lookup in onTouchListener.
			if (map==null || map.get(string)==null) {
				checkBoxTemL.setBackgroundDrawable(getContext().getResources()
						.getDrawable(R.drawable.order_rili_daytouming));
				checkBoxTemL.setEnabled(false);
			} else {
				Map<String, Object> mapTemm=(Map<String, Object>)map.get(string);
				if (!mapTemm.get(ISENABLE).equals(CANENABLE)) {
					checkBoxTemL
							.setBackgroundDrawable(getContext()
									.getResources()
									.getDrawable(
											R.drawable.order_rili_daytouming));
				}else {
					checkBoxTemL
							.setBackgroundDrawable(getContext()
									.getResources()
									.getDrawable(
											R.drawable.radiobutton_order_rili_daybg));
				}
				if (mapTemm.get(ISCHECK).equals(CHECK)) {
					// Only the first CHECK date met in this call is stored; the one remembered by
					// an earlier call was cleared above with its removed view.
					if (mapCheckBox.get("checkBox")==null) {
						mapCheckBox.put("checkBox", checkBoxTemL);
					}
					checkBoxTemL.setChecked(true);
				}else {
					checkBoxTemL.setChecked(false);
				}
			}
			
			// This listener consumes every event, so a touch only redraws backgrounds and slots.
			// The cell's own checked state changes only through setChecked calls.
			checkBoxTemL.setOnTouchListener(onTouchListener);
			// Weight 1 with equal params splits each row into seven equal columns.
			checkBoxTemL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
			checkBoxTemL.setPadding(FxcTools.dip2px(getContext(), 10), 5,
					FxcTools.dip2px(getContext(), 10), 5);
			((LinearLayout) linearLayoutDay.getChildAt(linearLayoutDay
					.getChildCount() - 1)).addView(checkBoxTemL);
		}
		// Every slot is first reset to transparent and unclickable, so slots stay inert when no
		// day is remembered.
		for (int i = 0; i < 12; i++) {
			CheckBox radioButton = (CheckBox) (((LinearLayout) (((LinearLayout) this.linearLayoutClass
					.getChildAt(0)).getChildAt(i / 4)))).getChildAt(i % 4);
			radioButton.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.order_rili_classtouming));
			radioButton.setClickable(false);
		}
		// The remembered day is drawn with the selected background, and its CLASS map fills the
		// slots exactly as a touch would.
		if (mapCheckBox.get("checkBox")!=null) {
			((CheckBox)mapCheckBox.get("checkBox")).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_daybg2));
			((CheckBox)mapCheckBox.get("checkBox")).setChecked(true);
			Map<String, Object> mapTemp = (Map<String, Object>) ((Map<String, Object>) map.get(((CheckBox)mapCheckBox.get("checkBox")).getTag())).get(CLASS);
			//激活显示对应时间段
			for (int j = 0; j < 12; j++) {
				CheckBox radioButtonC1 = (CheckBox) (((LinearLayout) (((LinearLayout) this.linearLayoutClass.getChildAt(0)).getChildAt(j / 4)))).getChildAt(j % 4);
				
				
				Map<String, Object>mapC=new HashMap<String, Object>();
				mapC.put("day", ((CheckBox)mapCheckBox.get("checkBox")).getTag());
				mapC.put("class", j);
				mapC.put("button", mapCheckBox.get("checkBox"));
				// The tag is replaced before setChecked, so any checked-change callback fired
				// below reads the day now shown rather than the previous one.
				radioButtonC1.setTag(mapC);
				
				
				if (mapTemp.get(j+"")!=null) {
					// Slot j is labelled as hour j+9 above its NAME. For example, slot 0 reads
					// "9:00" and slot 11 reads "20:00".
					radioButtonC1.setText((j+9)+":00\n" + ((Map<String, Object>)mapTemp.get(j+"")).get(NAME));
					if (!((Map<String, Object>)mapTemp.get(j+"")).get(ISENABLE).equals(CANENABLE)) {
						radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
						radioButtonC1.setClickable(false);
					} else {
						radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_classbg));
						radioButtonC1.setClickable(true);
					}
					if (((Map<String, Object>)mapTemp.get(j+"")).get(ISCHECK).equals(CHECK)) {
						radioButtonC1.setChecked(true);
					} else {
						radioButtonC1.setChecked(false);
					}
				} else {
					radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
					radioButtonC1.setClickable(false);
					radioButtonC1.setChecked(false);
				}
			}
		}
		
	}
	//拦截触摸，时间段不可点
	View.OnTouchListener onTouchListenerClass=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				// Returning true swallows every event, so a read-only slot box never toggles.
				return true;
		}
	};
	/**
	 * Syncs a day cell's checked state into map. On check, it fills the slots from that day's
	 * CLASS entries; on uncheck, it stores NOCHECK and makes all twelve slots inert.
	 */
	CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (map == null) {
				return;
			}
			if (map.get(buttonView.getTag())==null) {
				return;
			}
			if (isChecked) {
				((Map<String, Object>)map.get(buttonView.getTag())).put(ISCHECK, CHECK);
				Map<String, Object> mapTemp = (Map<String, Object>) ((Map<String, Object>) map.get(buttonView.getTag())).get(CLASS);
				for (int j = 0; j < 12; j++) {
					CheckBox radioButtonC1 = (CheckBox) (((LinearLayout) (((LinearLayout) linearLayoutClass.getChildAt(0)).getChildAt(j / 4)))).getChildAt(j % 4);
					Map<String, Object>mapC=new HashMap<String, Object>();
					mapC.put("day", buttonView.getTag());
					mapC.put("class", j);
					mapC.put("button", buttonView);
					radioButtonC1.setTag(mapC);
					if (mapTemp.get(j+"")!=null) {
						if (!((Map<String, Object>)mapTemp.get(j+"")).get(ISENABLE).equals(CANENABLE)) {
							radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
							radioButtonC1.setClickable(false);
						} else {
							radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_classbg));
							radioButtonC1.setClickable(true);
						}
						if (((Map<String, Object>)mapTemp.get(j+"")).get(ISCHECK).equals(CHECK)) {
							radioButtonC1.setChecked(true);
						} else {
							radioButtonC1.setChecked(false);
						}
					} else {
						radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
						radioButtonC1.setClickable(false);
					}
				}
			} else {
				((Map<String, Object>)map.get(buttonView.getTag())).put(ISCHECK, NOCHECK);
				for (int j = 0; j < 12; j++) {
					CheckBox radioButtonC1 = (CheckBox) (((LinearLayout) (((LinearLayout) linearLayoutClass.getChildAt(0)).getChildAt(j / 4)))).getChildAt(j % 4);
					radioButtonC1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
					radioButtonC1.setClickable(false);
				}
			}
		}
	};
	
	/**
	 * Does the same as the ACTION_DOWN branch of onTouchListener, except that it leaves slot
	 * labels unchanged.
	 */
	OnClickListener clickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < linearLayoutDay.getChildCount(); i++) {
				for (int j = 0; j < 7; j++) {
					if (map == null) {
						continue;
					}
					Map<String, Object> mapTemp = (Map<String, Object>) map.get(((LinearLayout) linearLayoutDay.getChildAt(i)).getChildAt(j).getTag());
					if (mapTemp==null) {
						continue;
					}
					if (!mapTemp.get(ISENABLE).equals(CANENABLE)) {
						continue;
					}
					((LinearLayout) linearLayoutDay.getChildAt(i)).getChildAt(j).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_daybg));
				}
			}
			// 激活状态点击时
			v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_daybg2));
			// 激活对应时间段
			Map<String, Object> mapTemp = (Map<String, Object>) ((Map<String, Object>) map.get(v.getTag())).get(CLASS);
			for (int j = 0; j < 12; j++) {
				CheckBox radioButtonClass = (CheckBox) (((LinearLayout) (((LinearLayout) linearLayoutClass.getChildAt(0)).getChildAt(j / 4)))).getChildAt(j % 4);
				Map<String, Object>mapC=new HashMap<String, Object>();
				mapC.put("day", v.getTag());
				mapC.put("class", j);
				mapC.put("button", v);
				radioButtonClass.setTag(mapC);
				if (mapTemp.get(j+"")!=null) {
					if (!((Map<String, Object>)mapTemp.get(j+"")).get(ISENABLE).equals(CANENABLE)) {
						radioButtonClass.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
						radioButtonClass.setClickable(false);
					} else {
						radioButtonClass.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_classbg));
						radioButtonClass.setClickable(true);
					}
					if (((Map<String, Object>)mapTemp.get(j+"")).get(ISCHECK).equals(CHECK)) {
						radioButtonClass.setChecked(true);
					} else {
						radioButtonClass.setChecked(false);
					}
				} else {
					radioButtonClass.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
					radioButtonClass.setClickable(false);
				}
			}
		}
	};
	/**
	 * On press, it returns every enabled day to the normal background, marks the touched one, and
	 * rebinds the twelve slots to that day.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Only the press is handled, so a single gesture redraws once. Move and up events fall
			// through to the consuming return below.
			case MotionEvent.ACTION_DOWN:
				// 此时改变别的状态
				for (int i = 0; i < linearLayoutDay.getChildCount(); i++) {
					for (int j = 0; j < 7; j++) {
						if (map == null) {
							continue;
						}
						Map<String, Object> mapTemp = (Map<String, Object>) map.get(((LinearLayout) linearLayoutDay.getChildAt(i)).getChildAt(j).getTag());
						if (mapTemp==null) {
							continue;
						}
						if (!mapTemp.get(ISENABLE).equals(CANENABLE)) {// 不可点时
							continue;
						}
						((LinearLayout) linearLayoutDay.getChildAt(i)).getChildAt(j).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_daybg));
					}
				}
				// 激活状态点击时
				v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_daybg2));
				// 激活对应时间段
				Map<String, Object> mapTemp = (Map<String, Object>) ((Map<String, Object>) map.get(v.getTag())).get(CLASS);
				for (int j = 0; j < 12; j++) {
					CheckBox radioButtonClass = (CheckBox) (((LinearLayout) (((LinearLayout) linearLayoutClass.getChildAt(0)).getChildAt(j / 4)))).getChildAt(j % 4);
					Map<String, Object>mapC=new HashMap<String, Object>();
					mapC.put("day", v.getTag());
					mapC.put("class", j);
					mapC.put("button", v);
					
					radioButtonClass.setTag(mapC);
					
					// A slot missing from the day's CLASS map is shown unchecked and unclickable,
					// so no stale check carries over from the previous day.
					if (mapTemp.get(j+"")!=null) {
						radioButtonClass.setText((j+9)+":00\n" + ((Map<String, Object>)mapTemp.get(j+"")).get(NAME));
						if (!((Map<String, Object>)mapTemp.get(j+"")).get(ISENABLE).equals(CANENABLE)) {
							radioButtonClass.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
							radioButtonClass.setClickable(false);
						} else {
							radioButtonClass.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_rili_classbg));
							radioButtonClass.setClickable(true);
						}
						if (((Map<String, Object>)mapTemp.get(j+"")).get(ISCHECK).equals(CHECK)) {
							radioButtonClass.setChecked(true);
						} else {
							radioButtonClass.setChecked(false);
						}
					} else {
						radioButtonClass.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_rili_classtouming));
						radioButtonClass.setClickable(false);
						radioButtonClass.setChecked(false);
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * 选择时间段
	 */
	CompoundButton.OnCheckedChangeListener changeListenerClass=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
			// The tag was put on the box by setList or a day listener. It carries the day string,
			// the slot index and the day cell.
			Map<String, Object>mapTag = (Map<String, Object>) buttonView.getTag();
			String day=mapTag.get("day").toString();
			String classA=mapTag.get("class").toString();
			CheckBox radioButtonO=(CheckBox) mapTag.get("button");
			// Slots absent from the day's CLASS map are ignored, which also covers
			// setChecked(false) on inert slots during a rebind.
			if (((Map<String, Object>)((Map<String, Object>)map.get(day)).get(CLASS)).get(classA)==null) {
				return;
			}
			// A checked slot marks its day CHECK and checks the day cell, so a day is checked
			// whenever any of its slots is.
			if (isChecked) {
				((Map<String, Object>)((Map<String, Object>)((Map<String, Object>)map.get(day)).get(CLASS)).
					get(classA)).put(ISCHECK, CHECK);
					radioButtonO.setChecked(true);
					((Map<String, Object>)map.get(radioButtonO.getTag())).put(ISCHECK, CHECK);
			} else {
				((Map<String, Object>)((Map<String, Object>)((Map<String, Object>)map.get(day)).get(CLASS)).
					get(classA)).put(ISCHECK, NOCHECK);
					radioButtonO.setChecked(false);
					((Map<String, Object>)map.get(radioButtonO.getTag())).put(ISCHECK, NOCHECK);
					//需遍历改DAY对应设置
					for (int i = 0; i < 12; i++) {
						CheckBox radioButtonC1 = (CheckBox) (((LinearLayout) (((LinearLayout) linearLayoutClass
								.getChildAt(0)).getChildAt(i / 4)))).getChildAt(i % 4);
						// After an uncheck, the day is first set to NOCHECK. Any slot that is
						// still checked then restores CHECK, so the day stays checked until its
						// last slot clears.
						if (radioButtonC1.isChecked()) {
							((Map<String, Object>)map.get(radioButtonO.getTag())).put(ISCHECK, CHECK);
							radioButtonO.setChecked(true);
						}
					}
			}
		}
	};

	/**
	 * Returns the same map passed to setDate, including every CHECK and NOCHECK written by the
	 * listeners.
	 */
	public Map<String, Object> getdate() {
		return map;
	}

	/**
	 * mo is a month offset from today: 0 gives the current month and 1 gives the next.
	 */
	public List<String> getNextDate(int mo) {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		// 设置成当前时间
		cal.setTime(date);
		cal.add(Calendar.MONTH, mo);
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM");
		// 获取格式化后的时间
		String nowdate = smp.format(cal.getTime());
		Calendar cal2 = Calendar.getInstance();
		// Parsing the "yyyy-MM" string gives midnight on the 1st of that month. Adding one month
		// gives the 1st of the following month.
		cal2.setTime(smp.parse(nowdate, new ParsePosition(0)));
		cal2.add(Calendar.MONTH, 1);
		// 下月初
		Date date2 = cal2.getTime();
		// Whole-day millisecond difference between the first of this month and the first of next
		// month gives the month length, e.g. 31 for a 31-day month. Rounding absorbs a
		// daylight-saving hour, so a 23- or 25-hour day still counts as one day.
		int days = (int) Math.round((date2.getTime() - smp.parse(nowdate,
				new ParsePosition(0)).getTime()) / (1000.0 * 3600 * 24));
		int a = 0;
		try {
			date = smp.parse(nowdate);
			// getDay counts from 0 for Sunday, so a is the number of previous-month days that pad
			// the first week.
			a = date.getDay();
			// A day value of zero or below rolls back into the previous month. For example, a 1st
			// on a Wednesday gives a = 3 and setDate(-2), which is the Sunday three days earlier.
			date.setDate(date.getDate() - a);// 退到本月1号所在周的周日
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		List<String> weekDate = new ArrayList<String>();
		// 实际长度days+a
		while (!(weekDate.size() >= days + a && date.getDay() == 0)) {
			// The loop stops only at a Sunday once all days + a dates are added. For a 31-day
			// month starting on a Wednesday, 34 dates are needed, and the 35th is added to reach
			// the next Sunday, giving five full weeks.
			weekDate.add(dayFormat.format(date));
			date.setDate(date.getDate() + 1);
		}
		return weekDate;
	}
}
