package com.talleza.futoubang.entity;

/**
 * 课程
 */
public class Course {

}
