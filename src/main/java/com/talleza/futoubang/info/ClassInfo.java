/*
 * Holds one class's days and their time slots and renders them as nested maps for a schedule grid.
 * Each of the three converters walks listDay in order, looks the day up in mapDay, and turns every
 * slot's type (0, 1 or 2) into ISCHECK, NAME and ISENABLE flags; they differ only in that mapping.
 * The result maps each day to a map with ISCHECK, ISENABLE and CLASS (time to flags), next to the
 * keys NAME, TCID and VALUE.
 */
package com.talleza.futoubang.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInfo {
	public String name="";
	public String tcid="";
	public String value="";
	/**
	 * Days in first-added order; every entry needs a matching mapDay key, otherwise the converters
	 * throw a NullPointerException.
	 */
	public List<String> listDay;
	public Map<String, DayInfo> mapDay;
	public ClassInfo(){
		listDay=new ArrayList<String>();
		mapDay=new HashMap<String, DayInfo>();
	}
	
	/**
	 * Plain view: type 0 and type 1 slots are disabled, type 2 slots enabled, and no slot or day
	 * starts checked.
	 */
	public Map<String, Object> InfoToMap() {
		// This local shadows the field mapDay, which is why the day lookup below goes through
		// this.
		Map<String, Object> mapDay=new HashMap<String, Object>();
		for(int i=0;i<listDay.size();i++){			
			String day=listDay.get(i);
			Map<String, Object> mapDayDetail=new HashMap<String, Object>();
			mapDayDetail.put("ISCHECK", "NOCHECK");
			mapDayDetail.put("ISENABLE", "CANENABLE");
			Map<String, Object> mapClass=new HashMap<String, Object>();
			DayInfo dayInfo=this.mapDay.get(day);
			for(int j=0;j<dayInfo.listTime.size();j++){
				Map<String, String> mapClassDetail=new HashMap<String, String>();
				// type is TimeInfo's package-private field; a value other than 0, 1 or 2 falls to
				// default and leaves the slot's map empty.
				switch (dayInfo.mapTime.get(dayInfo.listTime.get(j)).type) {
					case 0:
						mapClassDetail.put("ISCHECK", "NOCHECK");
						mapClassDetail.put("NAME", "关闭");
						mapClassDetail.put("ISENABLE", "NOENABLE");
						break;
					case 1://已预约，不可选中，不可取消
						mapClassDetail.put("ISCHECK", "NOCHECK");
						mapClassDetail.put("NAME", "已被预约");
						mapClassDetail.put("ISENABLE", "NOENABLE");
						break;
					case 2://未预约，可选中，可取消
						mapClassDetail.put("ISCHECK", "NOCHECK");
						mapClassDetail.put("NAME", "开放");
						mapClassDetail.put("ISENABLE", "CANENABLE");
						break;
					default:
						break;
				}							
				mapClass.put(dayInfo.listTime.get(j), mapClassDetail);
			}
			mapDayDetail.put("CLASS", mapClass);
			mapDay.put(day, mapDayDetail);
			// NAME, TCID and VALUE are rewritten for each day with the same values, so they appear
			// only when listDay has at least one day; with no days the result is an empty map.
			mapDay.put("NAME", name);
			mapDay.put("TCID", tcid);
			mapDay.put("VALUE", value);
		}
		return mapDay;
	}
	/**
	 * Differs from InfoToMap in that open (type 2) slots start checked and type 0 slots are
	 * enabled.
	 */
	public Map<String, Object> InfoToMapT() {
		Map<String, Object> mapDay=new HashMap<String, Object>();
		for(int i=0;i<listDay.size();i++){			
			String day=listDay.get(i);
			Map<String, Object> mapDayDetail=new HashMap<String, Object>();
			mapDayDetail.put("ISCHECK", "NOCHECK");
			mapDayDetail.put("ISENABLE", "CANENABLE");
			Map<String, Object> mapClass=new HashMap<String, Object>();
			DayInfo dayInfo=this.mapDay.get(day);
			for(int j=0;j<dayInfo.listTime.size();j++){
				Map<String, String> mapClassDetail=new HashMap<String, String>();
				switch (dayInfo.mapTime.get(dayInfo.listTime.get(j)).type) {
					case 0:
						mapClassDetail.put("ISCHECK", "CANENABLE");
						mapClassDetail.put("NAME", "关闭");
						mapClassDetail.put("ISENABLE", "CANENABLE");
						break;
					case 1://已预约，不可选中，不可取消
						mapClassDetail.put("ISCHECK", "NOCHECK");
						mapClassDetail.put("NAME", "已被预约");
						mapClassDetail.put("ISENABLE", "NOENABLE");
						break;
					case 2://开放，已选中，可取消
						mapClassDetail.put("ISCHECK", "CHECK");
						// Marks the whole day checked as soon as one open slot is found; later
						// slots never reset it.
						mapDayDetail.put("ISCHECK", "CHECK");
						mapClassDetail.put("NAME", "开放");
						mapClassDetail.put("ISENABLE", "CANENABLE");
						break;
					default:
						break;
				}							
				mapClass.put(dayInfo.listTime.get(j), mapClassDetail);
			}
			mapDayDetail.put("CLASS", mapClass);
			mapDay.put(day, mapDayDetail);
			mapDay.put("NAME", name);
			mapDay.put("TCID", tcid);
			mapDay.put("VALUE", value);
		}
		return mapDay;
	}
	/**
	 * Differs in that booked (type 1) slots start checked and stay enabled, while type 0 slots are
	 * shown disabled as not booked.
	 */
	public Map<String, Object> InfoToMapO() {
		Map<String, Object> mapDay=new HashMap<String, Object>();
		for(int i=0;i<listDay.size();i++){			
			String day=listDay.get(i);
			Map<String, Object> mapDayDetail=new HashMap<String, Object>();
			mapDayDetail.put("ISCHECK", "NOCHECK");
			mapDayDetail.put("ISENABLE", "CANENABLE");
			Map<String, Object> mapClass=new HashMap<String, Object>();
			DayInfo dayInfo=this.mapDay.get(day);
			for(int j=0;j<dayInfo.listTime.size();j++){
				Map<String, String> mapClassDetail=new HashMap<String, String>();
				switch (dayInfo.mapTime.get(dayInfo.listTime.get(j)).type) {
					case 0:
						mapClassDetail.put("ISCHECK", "NOCHECK");
						mapClassDetail.put("NAME", "未预约");
						mapClassDetail.put("ISENABLE", "NOENABLE");
						break;
					case 1://已预约，已选中，可取消
						mapClassDetail.put("ISCHECK", "CHECK");
						// A day with any booked slot is marked checked.
						mapDayDetail.put("ISCHECK", "CHECK");
						mapClassDetail.put("NAME", "已预约");
						mapClassDetail.put("ISENABLE", "CANENABLE");
						break;
					case 2://开放，未选中，可选中
						mapClassDetail.put("ISCHECK", "NOCHECK");
						mapClassDetail.put("NAME", "开放");
						mapClassDetail.put("ISENABLE", "CANENABLE");
						break;
					default:
						break;
				}							
				mapClass.put(dayInfo.listTime.get(j), mapClassDetail);
			}
			mapDayDetail.put("CLASS", mapClass);
			mapDay.put(day, mapDayDetail);
			mapDay.put("NAME", name);
			mapDay.put("TCID", tcid);
			mapDay.put("VALUE", value);
		}
		return mapDay;
	}

}
