package com.talleza.futoubang.info;

public class TimeInfo {
	/**
	 * Any value other than 0, 1 or 2 gives an empty slot map in ClassInfo's builders.
	 */
	int type=0;//0表示未开放 1表示已预约 2表示可预约
}
