/*
 * Builds the class, day and time tree from flat slot records, keeping first-seen order in the
 * lists and lookup in the maps.
 */
package com.talleza.futoubang.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrideInfo {
	public List<String> listName;
	public Map<String, ClassInfo> mapClass;
	public GrideInfo(){
		listName=new ArrayList<String>();
		mapClass=new HashMap<String, ClassInfo>();
	}
	/**
	 * Example: addInfo("A","t1","v","Mon","9:00",2) then addInfo("A","t2","w","Mon","9:00",1)
	 * leaves one class A with tcid t1, value v and one slot of type 1, since tcid and Value come
	 * only from the first call while a repeated time overwrites type.
	 */
	public void addInfo(String ClassName,String tcid,String Value, String day, String time, int type){
		ClassInfo classInfo;
		if(mapClass.get(ClassName) == null){
			listName.add(ClassName);
			classInfo=new ClassInfo();
			classInfo.name=ClassName;
			classInfo.value=Value;
			classInfo.tcid=tcid;
			mapClass.put(ClassName, classInfo);
		}
		classInfo=mapClass.get(ClassName);
		DayInfo dayInfo;
		if(classInfo.mapDay.get(day) == null){
			classInfo.listDay.add(day);
			dayInfo=new DayInfo();
			classInfo.mapDay.put(day, dayInfo);
		}
		dayInfo=classInfo.mapDay.get(day);
		TimeInfo timeInfo;
		if(dayInfo.mapTime.get(time) == null){
			dayInfo.listTime.add(time);
			timeInfo=new TimeInfo();
			dayInfo.mapTime.put(time, timeInfo);
		}
		timeInfo=dayInfo.mapTime.get(time);
		timeInfo.type=type;
	}
}
