package com.talleza.futoubang.entity;

/**
 * 教师资料
 */
public class TeacherEntity {

	private String introduce;
	private String honor;
	private String tType;

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void settType(String tType) {
		this.tType = tType;
	}

}
