package com.talleza.futoubang.entity;

/**
 * 某学段某课程可选的价格
 */
public class Price {

	private String stype;
	private String cname;
	private String[] values;

	public Price(String stype, String cname, String[] values) {
		this.stype = stype;
		this.cname = cname;
		this.values = values;
	}

	public String getStype() {
		return stype;
	}

	public String getCname() {
		return cname;
	}

	public String[] getValues() {
		return values;
	}

}
