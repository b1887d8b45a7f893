/*
 * Wraps a class and, optionally, a student into one list row, along with a row type, red-dot
 * counters and a selection flag. Equality compares only the class and student, never the type, red
 * dots or selection.
 */
package com.midero.homeschool.main.bean;

import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.contact.bean.StudentInfo;

import java.util.List;

/**
 * 包装类信息
 */
public class ClassListItemBean {
	/** 班级信息 */
	public ClassInfo classInfo;
	/** 学生信息 */
	public StudentInfo studentInfo;
	/** 类型 */
	public int type;
	/** 红点数据 */
	public List<Long> redDot;
	/** 是否选中*/
	public boolean isSelected;

	/**
	 * Without a student, two rows match when their classes are equal, whatever the other row's
	 * student holds; with a student, both the classes and the students must be equal and non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof ClassListItemBean){
			ClassListItemBean item = (ClassListItemBean)o;
			if(studentInfo == null){
				return classInfo != null
						&& item.classInfo != null
						&& classInfo.equals(item.classInfo);
			} else {
				return classInfo != null
						&& item.classInfo != null
						&& item.studentInfo != null
						&& classInfo.equals(item.classInfo)
						&& studentInfo.equals(item.studentInfo);
			}
		}
		// Reached for null or foreign objects, where Object's identity check returns false.
		return super.equals(o);
	}
}
