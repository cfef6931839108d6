package com.talleza.futoubang.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One day's time slots: listTime keeps insertion order and mapTime holds each slot's state.
 */
public class DayInfo {
	public List<String> listTime;
	public Map<String , TimeInfo> mapTime;
	public DayInfo(){
		listTime=new ArrayList<String>();
		mapTime=new HashMap<String , TimeInfo>();
	}
}
